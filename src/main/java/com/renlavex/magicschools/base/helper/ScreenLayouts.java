package com.renlavex.magicschools.base.helper;

/**
 * View places of the game, result and ranking screens, in pixels of a 1280x720 design screen.
 * Rows of the view tables are {width, height, left, top}. Rows of the path tables
 * (game1Path, game2Path, game3Path) are
 * {width, height, x, y, direction, steps, dx, dy, time}: row 0 is the start (the slot of row 8 of
 * the game's view table), row k the end of leg k; direction 0 = right, 1 = down, 2 = up; a leg
 * is |steps| pixels walked in |steps| x 30 ms; dx, dy = offset from the start, time = ms from the
 * start, both at the end of the leg.
 */
public class ScreenLayouts {

	/**
	 * Game 1; rows: 0 replay word, 1 mode toggle, 2 path, 3 monster, 4 lailai, 5 score,
	 * 6 progress, 7 level, 8 start slot of the walking monsters, 9 left and 10 right answer
	 * picture, 11 arrow. game2Views and game3Views have the same rows.
	 */
	public static int[][] game1Views = { { 100, 100, 130, 4 }, { 100, 100, 254, 4 },
			{ 1060, 470, 140, 120 }, { 150, 150, 10, 110 }, { 170, 200, 1100, 500 },
			{ 150, 64, 1110, 20 }, { 150, 64, 940, 20 }, { 200, 72, 540, 16 },
			{ 114, 114, 160, 140 }, { 220, 200, 380, 490 }, { 220, 200, 680, 490 },
			{ 60, 60, 1150, 520 } };

	/**
	 * Same rows as game1Views. Row 8 (160, 150) is game2Path's start. Its first leg is 200 steps,
	 * so 200 x 30 = 6000 ms and dx 200. In game1Path, leg 4 has steps -160: it walks 160 px up in
	 * 4800 ms, ending at 18600 + 4800 = 23400.
	 */
	public static int[][] game2Views = { { 100, 100, 130, 4 }, { 100, 100, 254, 4 },
			{ 1080, 440, 120, 130 }, { 160, 120, 10, 120 }, { 170, 200, 1100, 480 },
			{ 150, 64, 1110, 20 }, { 150, 64, 940, 20 }, { 200, 72, 540, 16 },
			{ 114, 114, 160, 150 }, { 220, 200, 360, 500 }, { 220, 200, 700, 500 },
			{ 60, 60, 1150, 500 } };

	/**
	 * Row 8 (140, 140) is game3Path's start. Its last leg is 300 steps down, adding 300 x 30 =
	 * 9000 ms: 48600 + 9000 = 57600, with dy 300 giving y 440.
	 */
	public static int[][] game3Views = { { 100, 100, 130, 4 }, { 100, 100, 254, 4 },
			{ 1040, 420, 120, 120 }, { 140, 160, 0, 100 }, { 170, 200, 1100, 500 },
			{ 150, 64, 1110, 20 }, { 150, 64, 940, 20 }, { 200, 72, 540, 16 },
			{ 114, 114, 140, 140 }, { 220, 200, 400, 500 }, { 220, 200, 700, 500 },
			{ 60, 60, 1150, 520 } };

	/** Path of game 1: 8 legs, 45.9 s. */
	public static int[][] game1Path = { { 114, 114, 160, 140, 0, 0, 0, 0, 0 },
			{ 114, 114, 320, 140, 0, 160, 160, 0, 4800 },
			{ 114, 114, 320, 300, 1, 160, 160, 160, 9600 },
			{ 114, 114, 620, 300, 0, 300, 460, 160, 18600 },
			{ 114, 114, 620, 140, 2, -160, 460, 0, 23400 },
			{ 114, 114, 920, 140, 0, 300, 760, 0, 32400 },
			{ 114, 114, 920, 300, 1, 160, 760, 160, 37200 },
			{ 114, 114, 1060, 300, 0, 140, 900, 160, 41400 },
			{ 114, 114, 1060, 450, 1, 150, 900, 310, 45900 } };

	/** Path of game 2: 7 legs, 45 s. */
	public static int[][] game2Path = { { 114, 114, 160, 150, 0, 0, 0, 0, 0 },
			{ 114, 114, 360, 150, 0, 200, 200, 0, 6000 },
			{ 114, 114, 360, 350, 1, 200, 200, 200, 12000 },
			{ 114, 114, 610, 350, 0, 250, 450, 200, 19500 },
			{ 114, 114, 610, 150, 2, -200, 450, 0, 25500 },
			{ 114, 114, 860, 150, 0, 250, 700, 0, 33000 },
			{ 114, 114, 860, 350, 1, 200, 700, 200, 39000 },
			{ 114, 114, 1060, 350, 0, 200, 900, 200, 45000 } };

	/** Path of game 3: 10 legs, 57.6 s. */
	public static int[][] game3Path = { { 114, 114, 140, 140, 0, 0, 0, 0, 0 },
			{ 114, 114, 290, 140, 0, 150, 150, 0, 4500 },
			{ 114, 114, 290, 320, 1, 180, 150, 180, 9900 },
			{ 114, 114, 440, 320, 0, 150, 300, 180, 14400 },
			{ 114, 114, 440, 140, 2, -180, 300, 0, 19800 },
			{ 114, 114, 590, 140, 0, 150, 450, 0, 24300 },
			{ 114, 114, 590, 320, 1, 180, 450, 180, 29700 },
			{ 114, 114, 740, 320, 0, 150, 600, 180, 34200 },
			{ 114, 114, 740, 140, 2, -180, 600, 0, 39600 },
			{ 114, 114, 1040, 140, 0, 300, 900, 0, 48600 },
			{ 114, 114, 1040, 440, 1, 300, 900, 300, 57600 } };

	/** Result screen: 0 badge, 1 next, 2 home, 3 level, 4 stars, 5 rank. */
	public static int[][] resultViews = { { 360, 260, 460, 110 }, { 200, 110, 720, 480 },
			{ 200, 110, 360, 480 }, { 300, 70, 490, 30 }, { 340, 50, 260, 400 },
			{ 340, 50, 680, 400 } };

	/**
	 * Ranking screen: 0 week tab, 1 all-time tab, 2 prize, 3 rank, 4 baby name, 5 baby info,
	 * 6 stars, 7 level, 8 crown, 9 medal, 10 win-prize hint beside the prize.
	 */
	public static int[][] rankingViews = { { 200, 76, 140, 14 }, { 200, 76, 350, 14 },
			{ 150, 150, 1090, 540 }, { 220, 60, 910, 150 }, { 250, 60, 820, 440 },
			{ 70, 70, 1080, 435 }, { 220, 60, 910, 250 }, { 320, 60, 820, 340 },
			{ 80, 80, 820, 140 }, { 80, 80, 820, 240 }, { 270, 100, 820, 540 } };

	/** Prize panel of the ranking screen: row 27 buy button, row 28 close button. */
	public static int[][] prizeViews = new int[29][4];
	static {
		// Only rows 27 and 28 are set; rows 0 to 26 stay {0, 0, 0, 0}. There are 29 rows, so 28 is
		// the last index.
		prizeViews[27] = new int[] { 260, 90, 510, 520 };
		prizeViews[28] = new int[] { 90, 90, 900, 110 };
	}
}
