package com.renlavex.magicschools.base.helper;

import java.util.ArrayList;

/**
 * The all-time ranking: the baby's own entry and the ranked rows.
 */
public class ItemGroup {

	public ItemInfo root;
	public ArrayList<ItemInfo> children = new ArrayList<ItemInfo>();
}
