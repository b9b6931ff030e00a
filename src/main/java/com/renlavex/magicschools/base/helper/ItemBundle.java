package com.renlavex.magicschools.base.helper;

import java.util.ArrayList;

/**
 * The week ranking: the baby's own entry and the ranked rows.
 */
public class ItemBundle {

	public ItemInfo root;
	public ArrayList<ItemInfo> children = new ArrayList<ItemInfo>();
}
