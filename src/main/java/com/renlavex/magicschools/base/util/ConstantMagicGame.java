/*
 * Holds the shared static state of a card-scanning word game and the asset name tables it draws
 * from. Each card has one char in game_record1 at its position, '0' for never scanned and other
 * digits counting scans; records come from preferences or a server string, are merged and counted,
 * and are saved back through CommonSharePreferences. getGameCardRecord1 collects studied card
 * positions, getGameOrder1 shuffles them into i_game_realrecord_order_1, and getGameLevelWord1
 * takes a run from num_word_studyed whose size depends on the level. All fields are static, so
 * every caller reads and overwrites the same record, count and order.
 */
package com.renlavex.magicschools.base.util;

import android.content.Context;

public class ConstantMagicGame {

	/**
	 * Sized 100 here, but each load replaces the whole array, so its length is that of the last
	 * record string.
	 */
	public static char[] game_record1 = new char[100]; // 短卡缓存
	/**
	 * Only the first i_record_length1 slots hold current data; because only positions below 78 are
	 * collected, at most 78 slots are used.
	 */
	public static int[] i_game_record1 = new int[100]; // 短卡记录
	public static int i_record_length1 = 0; // 短卡实际长度
	/**
	 * One slot per row of gamePicAndMusic_1; getGameLevelWord1 reads it from num_word_studyed
	 * onward.
	 */
	public static int[] i_game_realrecord_order_1 = new int[78]; // 进行游戏顺序
	/**
	 * Offset into i_game_realrecord_order_1; getGameOrder1 and getGameWord1 set it to 0, and
	 * getGameLevelWord1 reads it.
	 */
	public static int num_word_studyed = 0; // 记录读到第几个了
	public static boolean haveWarning = false; // 是否听到过提示音
	/**
	 * Zero-based: getGameLevelWord1 compares magic_game_level1 + 1 against 5 and 10.
	 */
	public static int magic_game_level1 = 0; // 当前关卡

	// 场景
	public static String[] gameBg_1 = { "bg_gamelevel_1_1", "bg_gamelevel_1_2",
			"bg_gamelevel_1_3" };

	// 轨道
	public static String[] gameGuidao_1 = { "gamelevel_path_1_1",
			"gamelevel_path_1_2", "gamelevel_path_1_3" };

	// 关卡数量图
	public static String[] gameGuanka_1 = { "gamelevel_count_1_1",
			"gamelevel_count_1_2", "gamelevel_count_1_3" };

	// 来来来
	public static String[] gameLailai = { "lailai_01", "lailai_02",
			"lailai_03", "lailai_04", "lailai_05", "lailai_06", "lailai_07",
			"lailai_08", "lailai_09", "lailai_10", "lailai_11", "lailai_12",
			"lailai_13", "lailai_14", "lailai_15", "lailai_16", "lailai_17",
			"lailai_18", "lailai_19", "lailai_20", "lailai_21", "lailai_22",
			"lailai_23", "lailai_24", "lailai_25", "lailai_26", "lailai_27",
			"lailai_28", "lailai_29", "lailai_30", "lailai_31", "lailai_32",
			"lailai_33", "lailai_34", "lailai_35", "lailai_36", "lailai_37",
			"lailai_38", "lailai_39", "lailai_40" };

	// 怪兽
	public static String[] gameGuaishou_1 = { "guaishou_01", "guaishou_02",
			"guaishou_03" };

	public static String[] gameGuaishou_2 = { "gs_feidie_01", "gs_feidie_02",
			"gs_feidie_03", "gs_feidie_04", "gs_feidie_05" };

	public static String[] gameGuaishou_3 = { "gs_jiqi_01", "gs_jiqi_02",
			"gs_jiqi_03", "gs_jiqi_04", "gs_jiqi_05", "gs_jiqi_06",
			"gs_jiqi_07", "gs_jiqi_08", "gs_jiqi_09", "gs_jiqi_10" };

	// 泡泡
	public static String[] gamePaopao_1 = { "paopao_01", "paopao_02",
			"paopao_03", "paopao_04", "paopao_05" };

	// 烟雾
	public static String[] gameYanwu_1 = { "yanwu_01", "yanwu_02", "yanwu_03",
			"yanwu_04", "yanwu_05", "yanwu_06", "yanwu_07" };

	// 精灵泡泡
	public static String[] gameJingling = { "paopao_1_01", "paopao_1_02",
			"paopao_1_03", "paopao_1_04", "paopao_1_05", "paopao_1_06",
			"paopao_1_07", "paopao_1_08", "paopao_1_09", "paopao_1_10",
			"kugua_1_01", "kugua_1_02", "kugua_1_03", "kugua_1_04",
			"kugua_1_05", "kugua_1_06", "kugua_1_07", "kugua_1_08",
			"kugua_1_09", "kugua_1_10", "huoqiu_1_01", "huoqiu_1_02",
			"huoqiu_1_03", "huoqiu_1_04", "huoqiu_1_05", "huoqiu_1_06",
			"huoqiu_1_07", "huoqiu_1_08", "huoqiu_1_09", "huoqiu_1_10",
			"paopao_2_01", "paopao_2_02", "paopao_2_03", "paopao_2_04",
			"paopao_2_05", "paopao_2_06", "paopao_2_07", "paopao_2_08",
			"paopao_2_09", "paopao_2_10", "kugua_2_01", "kugua_2_02",
			"kugua_2_03", "kugua_2_04", "kugua_2_05", "kugua_2_06",
			"kugua_2_07", "kugua_2_08", "kugua_2_09", "kugua_2_10",
			"huoqiu_2_01", "huoqiu_2_02", "huoqiu_2_03", "huoqiu_2_04",
			"huoqiu_2_05", "huoqiu_2_06", "huoqiu_2_07", "huoqiu_2_08",
			"huoqiu_2_09", "huoqiu_2_10", "paopao_3_01", "paopao_3_02",
			"paopao_3_03", "paopao_3_04", "paopao_3_05", "paopao_3_06",
			"paopao_3_07", "paopao_3_08", "paopao_3_09", "paopao_3_10",
			"kugua_3_01", "kugua_3_02", "kugua_3_03", "kugua_3_04",
			"kugua_3_05", "kugua_3_06", "kugua_3_07", "kugua_3_08",
			"kugua_3_09", "kugua_3_10", "huoqiu_3_01", "huoqiu_3_02",
			"huoqiu_3_03", "huoqiu_3_04", "huoqiu_3_05", "huoqiu_3_06",
			"huoqiu_3_07", "huoqiu_3_08", "huoqiu_3_09", "huoqiu_3_10" };

	/**
	 * Sorted by file name, which is not the row order of gamePicAndMusic_1: there row 1 is ant,
	 * here index 1 is apple. An index into one table is therefore not an index into the other.
	 */
	public static String[] gameMp3_1 = { "flash_a01_alligator.mp3",// 0
			"flash_a03_apple.mp3", // 1

			"flash_a05_ant.mp3", "flash_b03_bag.mp3", "flash_b07_bus.mp3",
			"flash_b13_banana.mp3", "flash_c03_cake.mp3", "flash_c05_cat.mp3",
			"flash_c11_car.mp3", "flash_d03_dog.mp3", "flash_d05_duck.mp3",
			"flash_d09_desk.mp3", "flash_e05_elephant.mp3",
			"flash_e07_elevator.mp3", "flash_e11_elk.mp3", "flash_f03_fan.mp3",
			"flash_f05_fish.mp3", "flash_f11_four.mp3", "flash_g03_gate.mp3",
			"flash_g09_gift.mp3", "flash_g11_goose.mp3", "flash_h03_hen.mp3",
			"flash_h09_hand.mp3", "flash_h13_hammer.mp3", "flash_i03_ink.mp3",
			"flash_i07_igloo.mp3", "flash_i09_insect.mp3", "flash_j03_jar.mp3",
			"flash_j07_jelly.mp3", "flash_j09_juice.mp3", "flash_k03_key.mp3",
			"flash_k09_kite.mp3", "flash_k11_king.mp3", "flash_l03_leaf.mp3",
			"flash_l05_lion.mp3", "flash_l07_lemon.mp3", "flash_m09_mouse.mp3",
			"flash_m11_moon.mp3", "flash_m13_milk.mp3", "flash_n05_nest.mp3",
			"flash_n07_net.mp3", "flash_n13_noodle.mp3", "flash_o07_ox.mp3",
			"flash_o09_osterich.mp3", "flash_o13_otter.mp3",
			"flash_p09_pizza.mp3", "flash_p11_peach.mp3", "flash_p13_pan.mp3",
			"flash_q03_queen.mp3", "flash_q07_question.mp3",
			"flash_q09_quilt.mp3", "flash_r03_rabbit.mp3",
			"flash_r05_rose.mp3", "flash_r07_rock.mp3", "flash_s03_snake.mp3",
			"flash_s09_sofa.mp3", "flash_s11_seven.mp3",
			"flash_t03_tiger.mp3", "flash_t05_turtle.mp3",
			"flash_t09_table.mp3", "flash_u03_umbrella.mp3",
			"flash_u05_underwear.mp3", "flash_u07_under.mp3",
			"flash_v03_vase.mp3", "flash_v05_van.mp3", "flash_v07_vest.mp3",
			"flash_w07_wings.mp3", "flash_w09_worm.mp3",
			"flash_w13_window.mp3", "flash_x03_box.mp3", "flash_x05_fox.mp3",
			"flash_x09_six.mp3", "flash_y03_yam.mp3", "flash_y09_yo-yo.mp3",
			"flash_y11_yellow.mp3", "flash_z05_zero.mp3",
			"flash_z07_zebra.mp3", "flash_z11_zoo.mp3", };

	/**
	 * One row per card position: the row number as text, a letter, the card image raz_NN with NN
	 * one above the row number, the word audio, and a letter sound (ends_x for box, fox and six,
	 * starts_ otherwise). The last two columns are another row number and that row's image.
	 * Example: row 0 points to row 7, and raz_08 is row 7's image.
	 */
	public static String[][] gamePicAndMusic_1 = {
			{ "0", "a", "raz_01", "flash_a01_alligator.mp3", "starts_a.mp3",
					"7", "raz_08" },
			{ "1", "a", "raz_02", "flash_a05_ant.mp3", "starts_a.mp3", "4",
					"raz_05" },
			{ "2", "a", "raz_03", "flash_a03_apple.mp3", "starts_a.mp3", "10",
					"raz_11" },
			
			{ "3", "b", "raz_04", "flash_b03_bag.mp3", "starts_b.mp3", "11",
					"raz_12" },
			{ "4", "b", "raz_05", "flash_b13_banana.mp3", "starts_b.mp3", "13",
					"raz_14" },
			{ "5", "x", "raz_06", "flash_x03_box.mp3", "ends_x.mp3", "20",
					"raz_21" },
			{ "6", "b", "raz_07", "flash_b07_bus.mp3", "starts_b.mp3", "16",
					"raz_17" },
			
			{ "7", "c", "raz_08", "flash_c03_cake.mp3", "starts_c.mp3", "1",
					"raz_02" },
			{ "8", "c", "raz_09", "flash_c11_car.mp3", "starts_c.mp3", "12",
					"raz_13" },
			{ "9", "c", "raz_10", "flash_c05_cat.mp3", "starts_c.mp3", "0",
					"raz_01" },
			
			{ "10", "d", "raz_11", "flash_d09_desk.mp3", "starts_d.mp3", "15",
					"raz_16" },
			{ "11", "d", "raz_12", "flash_d03_dog.mp3", "starts_d.mp3", "17",
					"raz_18" },
			{ "12", "d", "raz_13", "flash_d05_duck.mp3", "starts_d.mp3", "19",
					"raz_20" },
			
			{ "13", "e", "raz_14", "flash_e05_elephant.mp3", "starts_e.mp3",
					"8", "raz_09" },
			{ "14", "e", "raz_15", "flash_e07_elevator.mp3", "starts_e.mp3",
					"3", "raz_04" },
			{ "15", "e", "raz_16", "flash_e11_elk.mp3", "starts_e.mp3", "6",
					"raz_07" },
			
			{ "16", "f", "raz_17", "flash_f03_fan.mp3", "starts_f.mp3", "20",
					"raz_21" },
			{ "17", "f", "raz_18", "flash_f05_fish.mp3", "starts_f.mp3", "25",
					"raz_26" },
			{ "18", "f", "raz_19", "flash_f11_four.mp3", "starts_f.mp3", "10",
					"raz_11" },
			{ "19", "x", "raz_20", "flash_x05_fox.mp3", "ends_x.mp3", "2",
					"raz_03" },
			
			{ "20", "g", "raz_21", "flash_g03_gate.mp3", "starts_g.mp3", "4",
					"raz_05" },
			{ "21", "g", "raz_22", "flash_g09_gift.mp3", "starts_g.mp3", "11",
					"raz_12" },
			{ "22", "g", "raz_23", "flash_g11_goose.mp3", "starts_g.mp3", "12",
					"raz_13" },
			
			{ "23", "h", "raz_24", "flash_h13_hammer.mp3", "starts_h.mp3", "17",
					"raz_18" },
			{ "24", "h", "raz_25", "flash_h09_hand.mp3", "starts_h.mp3", "7",
					"raz_08" },
			{ "25", "h", "raz_26", "flash_h03_hen.mp3", "starts_h.mp3", "29",
					"raz_30" },
			
			{ "26", "i", "raz_27", "flash_i07_igloo.mp3", "starts_i.mp3", "16",
					"raz_17" },
			{ "27", "i", "raz_28", "flash_i03_ink.mp3", "starts_i.mp3", "12",
					"raz_13" },
			{ "28", "i", "raz_29", "flash_i09_insect.mp3", "starts_i.mp3",
					"20", "raz_21" },
			
			{ "29", "j", "raz_30", "flash_j03_jar.mp3", "starts_j.mp3", "35",
					"raz_36" },
			{ "30", "j", "raz_31", "flash_j07_jelly.mp3", "starts_j.mp3", "38",
					"raz_39" },
			{ "31", "j", "raz_32", "flash_j09_juice.mp3", "starts_j.mp3", "14",
					"raz_15" },
			
			{ "32", "k", "raz_33", "flash_k03_key.mp3", "starts_k.mp3", "4",
					"raz_05" },
			{ "33", "k", "raz_34", "flash_k11_king.mp3", "starts_k.mp3", "17",
					"raz_18" },
			{ "34", "k", "raz_35", "flash_k09_kite.mp3", "starts_k.mp3", "22",
					"raz_23" },
			
			{ "35", "l", "raz_36", "flash_l03_leaf.mp3", "starts_l.mp3", "32",
					"raz_33" },
			{ "36", "l", "raz_37", "flash_l07_lemon.mp3", "starts_l.mp3", "43",
					"raz_44" },
			{ "37", "l", "raz_38", "flash_l05_lion.mp3", "starts_l.mp3", "49",
					"raz_50" },
			
			{ "38", "m", "raz_39", "flash_m13_milk.mp3", "starts_m.mp3", "26",
					"raz_27" },
			{ "39", "m", "raz_40", "flash_m11_moon.mp3", "starts_m.mp3", "20",
					"raz_21" },
			{ "40", "m", "raz_41", "flash_m09_mouse.mp3", "starts_m.mp3", "28",
					"raz_29" },
			
			{ "41", "n", "raz_42", "flash_n05_nest.mp3", "starts_n.mp3", "32",
					"raz_33" },
			{ "42", "n", "raz_43", "flash_n07_net.mp3", "starts_n.mp3", "36",
					"raz_37" },
			{ "43", "n", "raz_44", "flash_n13_noodle.mp3", "starts_n.mp3",
					"18", "raz_19" },
			
			{ "44", "o", "raz_45", "flash_o09_osterich.mp3", "starts_o.mp3",
					"14", "raz_15" },
			{ "45", "o", "raz_46", "flash_o13_otter.mp3", "starts_o.mp3", "4",
					"raz_05" },
			{ "46", "o", "raz_47", "flash_o07_ox.mp3", "starts_o.mp3", "1",
					"raz_02" },
			
			{ "47", "p", "raz_48", "flash_p13_pan.mp3", "starts_p.mp3", "30",
					"raz_31" },
			{ "48", "p", "raz_49", "flash_p11_peach.mp3", "starts_p.mp3", "24",
					"raz_25" },
			{ "49", "p", "raz_50", "flash_p09_pizza.mp3", "starts_p.mp3", "15",
					"raz_16" },
			
			{ "50", "q", "raz_51", "flash_q03_queen.mp3", "starts_q.mp3", "43",
					"raz_44" },
			{ "51", "q", "raz_52", "flash_q07_question.mp3", "starts_q.mp3",
					"38", "raz_39" },
			{ "52", "q", "raz_53", "flash_q09_quilt.mp3", "starts_q.mp3", "35",
					"raz_36" },
			
			{ "53", "r", "raz_54", "flash_r03_rabbit.mp3", "starts_r.mp3", "26",
					"raz_27" },
			{ "54", "r", "raz_55", "flash_r07_rock.mp3", "starts_r.mp3", "24",
					"raz_25" },
			{ "55", "r", "raz_56", "flash_r05_rose.mp3", "starts_r.mp3", "25",
					"raz_26" },
			
			{ "56", "s", "raz_57", "flash_s11_seven.mp3", "starts_s.mp3", "35",
					"raz_36" },
			{ "57", "x", "raz_58", "flash_x09_six.mp3", "ends_x.mp3", "17",
					"raz_18" },
			{ "58", "s", "raz_59", "flash_s03_snake.mp3", "starts_s.mp3", "37",
					"raz_38" },
			{ "59", "s", "raz_60", "flash_s09_sofa.mp3", "starts_s.mp3", "44",
					"raz_45" },
			
			{ "60", "t", "raz_61", "flash_t09_table.mp3", "starts_t.mp3", "34",
					"raz_35" },
			{ "61", "t", "raz_62", "flash_t03_tiger.mp3", "starts_t.mp3", "53",
					"raz_54" },
			{ "62", "t", "raz_63", "flash_t05_turtle.mp3", "starts_t.mp3",
					"58", "raz_59" },
			
			{ "63", "u", "raz_64", "flash_u03_umbrella.mp3", "starts_u.mp3",
					"35", "raz_36" },
			{ "64", "u", "raz_65", "flash_u07_under.mp3", "starts_u.mp3", "22",
					"raz_23" },
			{ "65", "u", "raz_66", "flash_u05_underwear.mp3", "starts_u.mp3",
					"10", "raz_11" },
			
			{ "66", "v", "raz_67", "flash_v05_van.mp3", "starts_v.mp3", "3",
					"raz_04" },
			{ "67", "v", "raz_68", "flash_v03_vase.mp3", "starts_v.mp3", "41",
					"raz_42" },
			{ "68", "v", "raz_69", "flash_v07_vest.mp3", "starts_v.mp3", "37",
					"raz_38" },
			
			{ "69", "w", "raz_70", "flash_w13_window.mp3", "starts_w.mp3",
					"40", "raz_41" },
			{ "70", "w", "raz_71", "flash_w07_wings.mp3", "starts_w.mp3", "47",
					"raz_48" },
			{ "71", "w", "raz_72", "flash_w09_worm.mp3", "starts_w.mp3", "54",
					"raz_55" },
			
			{ "72", "y", "raz_73", "flash_y03_yam.mp3", "starts_y.mp3", "58",
					"raz_59" },
			{ "73", "y", "raz_74", "flash_y11_yellow.mp3", "starts_y.mp3",
					"45", "raz_46" },
			{ "74", "y", "raz_75", "flash_y09_yo-yo.mp3", "starts_y.mp3", "56",
					"raz_57" },
			
			{ "75", "z", "raz_76", "flash_z07_zebra.mp3", "starts_z.mp3", "61",
					"raz_62" },
			{ "76", "z", "raz_77", "flash_z05_zero.mp3", "starts_z.mp3", "64",
					"raz_65" },
			{ "77", "z", "raz_78", "flash_z11_zoo.mp3", "starts_z.mp3", "38",
					"raz_39" }, };

	/**
	 * Merges the server record recordStr with the locally saved one into game_record1 and reports
	 * whether the result differs from the server copy. At each position the server char is used
	 * unless it is '0', in which case the local one is taken. Example: local "0110" and server
	 * "2000" give "2110", which differs, so the result is true. With a null or empty server
	 * string, the local record is used as is and true is returned.
	 */
	public static boolean addNetAndLocalGameCardRecord1(Context context,
			String recordStr) {
		boolean isNewCard = false;
		char[] char_local_scancard = CommonSharePreferences.spGetScanCard1(
				context).toCharArray();
		if (recordStr != null && !(recordStr.equals(""))) {
			char[] char_net_scancard = recordStr.toCharArray();
			// The loop runs over the local length but indexes the server array too, so recordStr
			// must be at least as long as the local record or an ArrayIndexOutOfBoundsException
			// follows; game_record1 takes the local record's length.
			game_record1 = new char[char_local_scancard.length];
			for (int i = 0; i < char_local_scancard.length; i++) {
				if (char_net_scancard[i] != 48) {
					game_record1[i] = char_net_scancard[i];
				} else {
					game_record1[i] = char_local_scancard[i];
				}
			}
			// A server string longer than the local record also compares unequal here, because the
			// merge only covers the local length.
			if (!String.valueOf(game_record1).equals(recordStr)) {
				isNewCard = true;
			} else {
				isNewCard = false;
			}
		} else {
			game_record1 = char_local_scancard;
			isNewCard = true;
		}
		return isNewCard;
	}

	/**
	 * Replaces game_record1 with the given record when it is not blank; a blank record leaves the
	 * current one in place. record must not be null, because trim runs before any check.
	 */
	public static void gameCardRecordInt1(Context context, String record) {
		record = record.trim();
		if (record.trim() != null && !record.trim().equals("")) {
			game_record1 = record.toCharArray();
		}
	}

	/**
	 * Collects the indices of studied cards (value '1' to '7' or '9') among the first 78 positions
	 * into i_game_record1, then writes them into i_game_realrecord_order_1 in the order given by
	 * BaseCommon.shuffle. '8' and any other non-'0' char are skipped. Example: record "0120…"
	 * gives i_record_length1 = 2 with indices 1 and 2.
	 */
	public static void getGameCardRecord1(Context context, String record) {
		record = record.trim();
		// A blank record leaves game_record1, the count and the order from the previous call
		// untouched; a null record throws at the trim above.
		if (record != null && !record.equals("")) {
			game_record1 = record.toCharArray();
			// Counting restarts at zero, so the count reflects only this record, and
			// i_game_record1 is overwritten from slot 0.
			i_record_length1 = 0;
			for (int i = 0; i < game_record1.length; i++) {// 遍历short卡存档
				// Positions from 78 on are ignored, which keeps the count within the 78 slots of
				// i_game_realrecord_order_1.
				if (i < 78) {
					if (!(game_record1[i] + "").equals("0")) {// 学了
						if (!(game_record1[i] + "").equals("1")
								&& !(game_record1[i] + "").equals("2")
								&& !(game_record1[i] + "").equals("3")
								&& !(game_record1[i] + "").equals("4")
								&& !(game_record1[i] + "").equals("5")
								&& !(game_record1[i] + "").equals("6")
								&& !(game_record1[i] + "").equals("7")
								&& !(game_record1[i] + "").equals("9")
								&& !(game_record1[i] + "").equals("9")) {
							continue;
						}
						i_game_record1[i_record_length1] = i;
						i_record_length1++;
					}
				}
			}
			// temp_i[j] is used as an index into i_game_record1, so shuffle must return positions
			// below i_record_length1.
			int[] temp_i = BaseCommon.shuffle(i_record_length1);
			for (int j = 0; j < i_record_length1; j++) {// 遍历本地扫描学完的
				i_game_realrecord_order_1[j] = i_game_record1[temp_i[j]];
			}
		}
	}

	/**
	 * 得到进行游戏的单词个数
	 */
	public static int getGameCardRecordNum1(Context context, String record) {
		// Counts studied cards the same way as getGameCardRecord1 but fills neither i_game_record1
		// nor the order. After this call i_record_length1 may therefore disagree with the stored
		// indices until getGameCardRecord1 runs again. A blank record returns the previous count
		// unchanged.
		record = record.trim();
		if (record != null && !record.equals("")) {
			game_record1 = record.toCharArray();
			i_record_length1 = 0;
			for (int i = 0; i < game_record1.length; i++) {// 遍历short卡存档
				if (i < 78) {
					// 取学过的数量
					if (!(game_record1[i] + "").equals("0")) {// 学了
						if (!(game_record1[i] + "").equals("1")
								&& !(game_record1[i] + "").equals("2")
								&& !(game_record1[i] + "").equals("3")
								&& !(game_record1[i] + "").equals("4")
								&& !(game_record1[i] + "").equals("5")
								&& !(game_record1[i] + "").equals("6")
								&& !(game_record1[i] + "").equals("7")
								&& !(game_record1[i] + "").equals("9")
								&& !(game_record1[i] + "").equals("9")) {
							// Any non-'0' char other than '1' to '7' or '9' is rewritten to '0' in
							// game_record1, so a later saveScanCardRecord1 stores that position as
							// unscanned.
							game_record1[i] = '0';
							continue;
						}
						i_record_length1++;
					}
				}
			}
		}
		return i_record_length1;
	}

	/**
	 * 得到本次游戏进行中的单词顺序
	 * 
	 * 关卡1-5取5个单词，6-10取10个，之后取15个
	 */
	public static int[] getGameLevelWord1(Context context) {
		// magic_game_level1 from 0 to 4 gives 5 words, 5 to 9 gives 10, and 10 or more gives 15.
		// Example: magic_game_level1 = 7 is level 8, so 10 words.
		int word_len = 5;
		if (magic_game_level1 + 1 > 5) {
			if (magic_game_level1 + 1 > 5 && magic_game_level1 + 1 <= 10) {
				word_len = 10;
			} else if (magic_game_level1 + 1 > 10) {
				word_len = 15;
			} else {
				word_len = 15;
			}
		}
		int[] temp_i = new int[word_len];
		// When fewer than word_len words remain after num_word_studyed, the order is reshuffled
		// and the offset returns to 0. Example: with 20 studied, offset 12 and 10 needed, only 8
		// remain, so slots 0 to 9 of a new shuffle are taken.
		if ((i_record_length1 - num_word_studyed) < word_len) {
			getGameOrder1();
		}
		// num_word_studyed is only read here and never advanced, so repeated calls with no change
		// in between return the same slice.
		int start_i = num_word_studyed;
		// Reads word_len consecutive slots, so every one of them comes from the current shuffle
		// only when i_record_length1 is at least word_len.
		for (int i = 0; i < word_len; i++) {
			temp_i[i] = i_game_realrecord_order_1[start_i];
			start_i++;
		}
		return temp_i;
	}

	/**
	 * 打乱已学单词，得到本次游戏进行中的单词顺序
	 */
	public static void getGameOrder1() {
		// The offset is reset together with the new order, because an old offset would point into
		// a different permutation.
		num_word_studyed = 0;
		// Uses i_game_record1 and i_record_length1 as left by the last getGameCardRecord1 call.
		int[] temp_i = BaseCommon.shuffle(i_record_length1);
		for (int j = 0; j < i_record_length1; j++) {
			i_game_realrecord_order_1[j] = i_game_record1[temp_i[j]];
		}
	}

	/**
	 * 得到进行游戏的单词顺序
	 */
	public static void getGameWord1(Context context, String word) {
		// word must not be null. getGameCardRecord1 loads the record and shuffles once, then
		// getGameOrder1 shuffles the same indices again and resets the offset.
		word = word.trim();
		num_word_studyed = 0;
		getGameCardRecord1(context, word);
		getGameOrder1();
	}

	/**
	 * true 是开放游戏,扫描过了15张卡才开放游戏
	 */
	public static boolean getIsOpenGame(Context context, int gameId) {
		// Loading a record for the check also overwrites game_record1 and i_record_length1, even
		// for gameId 2, so the shared state then holds the second card record. Any gameId other
		// than 1 or 2 returns false.
		if (gameId == 1) {
			// Example: a record with 15 of its first 78 positions set to '1' to '7' or '9' opens
			// the game; with 14 it stays closed.
			if (getGameCardRecordNum1(context,
					CommonSharePreferences.spGetScanCard1(context)) >= 15) {
				return true;
			}
		} else if (gameId == 2) {
			if (getGameCardRecordNum1(context,
					CommonSharePreferences.spGetScanCard2(context)) >= 15) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 保存短形卡扫描
	 */
	public static void saveScanCardRecord1(Context context) {
		// Stores the whole current record, including any positions that getGameCardRecordNum1 set
		// to '0'.
		CommonSharePreferences.spSetScanCard1(context,
				String.valueOf(game_record1));
	}

	/**
	 * 合并传入的记录（取较大值）后保存短形卡扫描
	 */
	public static void saveScanCardRecord1(Context context, String card,
			int cardId) {
		// Skipped when card is null, empty or equal to the current record. Otherwise each position
		// keeps the larger char, so for digits the higher count wins. Example: current "0310" and
		// card "2100" give "2310".
		if (card != null && !(card.equals(""))
				&& !(String.valueOf(game_record1).equals(card))) {
			char[] char_net_scancard = card.toCharArray();
			// The loop follows card's length, so card must not be longer than game_record1.
			for (int i = 0; i < char_net_scancard.length; i++) {
				if (game_record1[i] < char_net_scancard[i]) {
					game_record1[i] = char_net_scancard[i];
				}
			}
		}
		// Any exception from saving is caught and dropped, and game_record1 stays updated in
		// memory only.
		try {
			CommonSharePreferences.spSetScanCard1(context,
					String.valueOf(game_record1));
		} catch (Exception e) {
		}
	}

	/**
	 * 记录短形卡临时扫描，每扫描一次计数加一，最多到7
	 */
	public static void saveScanCardRecordTemp1(String card) {
		// Maps a card name to a position: "raz_05" loses "raz_0" and becomes "5", while "raz_12"
		// loses "raz_" and becomes "12". Subtracting one gives positions 4 and 11, matching row
		// 4's raz_05 in gamePicAndMusic_1.
		String str = card.replace("raz_0", "").replace("raz_", "");
		// jihuoka is the only name not read as a number; any other non-numeric name makes parseInt
		// throw.
		if (!str.equals("jihuoka")) {
			int card_order = Integer.parseInt(str) - 1;
			// 48 to 55 are the chars '0' to '7', and each scan moves a position up one digit. A
			// position already at '7' or above is left unchanged, so at most seven scans are
			// counted.
			if (game_record1[card_order] == 48) {// 0，一次
				game_record1[card_order] = 49;
			} else if (game_record1[card_order] == 49) {// 1，二次
				game_record1[card_order] = 50;
			} else if (game_record1[card_order] == 50) {// 2，三次
				game_record1[card_order] = 51;
			} else if (game_record1[card_order] == 51) {// 3，四次
				game_record1[card_order] = 52;
			} else if (game_record1[card_order] == 52) {// 4，五次
				game_record1[card_order] = 53;
			} else if (game_record1[card_order] == 53) {// 5，六次
				game_record1[card_order] = 54;
			} else if (game_record1[card_order] == 54) {// 6，七次
				game_record1[card_order] = 55;
			}
		}
	}

}
