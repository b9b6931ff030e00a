package com.renlavex.magicschools.base.helper;

/**
 * One ranking entry of raz/toplist: the baby's own "self" entry or a row of "items".
 */
public class RankingEntry {

	/** Baby name (rows only). */
	public String name;
	/** Stars ("star"). */
	public int score;
	/** Game level reached ("stage"). */
	public int level;
	/** Place in the ranking ("rank", self entry only). */
	public int rank;
}
