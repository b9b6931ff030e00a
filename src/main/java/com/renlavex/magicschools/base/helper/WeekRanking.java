package com.renlavex.magicschools.base.helper;

import java.util.ArrayList;

/**
 * The week ranking: the baby's own entry and the ranked rows.
 */
public class WeekRanking {

	public RankingEntry self;
	/**
	 * The list starts empty and is never null; self stays null until it is set.
	 */
	public ArrayList<RankingEntry> items = new ArrayList<RankingEntry>();
}
