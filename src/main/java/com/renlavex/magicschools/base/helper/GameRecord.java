package com.renlavex.magicschools.base.helper;

/**
 * One game record of raz/cardgame_save or raz/cardgame_load.
 */
public class GameRecord {

	/** "game_id" */
	public int gameId;
	/** "stage": levels cleared */
	public int stage;
	/** "star" */
	public int stars;
}
