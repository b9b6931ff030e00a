package com.renlavex.magicschools.base.helper;

/**
 * One game record of raz/cardgame_save or raz/cardgame_load.
 */
public class IndexTriple {

	/** "game_id" */
	public int groupId;
	/** "stage": levels cleared */
	public int slotIndex;
	/** "star" */
	public int sortOrder;
}
