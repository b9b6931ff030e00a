/*
 * Wraps CommonInterfaces calls to the raz endpoints for rankings, the magic card game and scanned
 * cards. Each method builds a fresh CommonInterfaces, reads the baby id from a new Baby(context)
 * where it needs one, and returns the raw response string. Loads use GET with a hand-built query
 * string, and saves use POST form fields.
 */
package com.renlavex.magicschools.base.server;

import android.content.Context;

import com.renlavex.magicschools.base.base.Baby;
import com.renlavex.magicschools.base.base.User;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommonHTTP {
	
	/**
	 * 获取游戏排行榜
	 */
	public static String getGameRanking(Context context, String range){
		String data = "";
		// A logged-out caller sends no baby_id. For range week the query is just range=week; when
		// logged in it becomes range=week&baby_id= followed by the id.
		if (User.isLogin(context)) {
			Baby baby = new Baby(context);
			String baby_id = baby.getId();
			// range is concatenated as is, so it must already be safe in a query string.
			data = new CommonInterfaces().getDataFromUrlByGet(context, "raz/" + "toplist", "range=" + range + "&baby_id=" + baby_id);
		} else {
			data = new CommonInterfaces().getDataFromUrlByGet(context, "raz/" + "toplist", "range=" + range);
		}
		
		return data;
	}
	
	/**
	 * 获取游戏排行榜，限制条数
	 */
	public static String getGameRankingLimit(Context context, String range, int limit){
		String data = "";
		if (User.isLogin(context)) {
			Baby baby = new Baby(context);
			String baby_id = baby.getId();
			// limit goes between range and baby_id; a limit of 10 gives range=...&limit=10.
			data = new CommonInterfaces().getDataFromUrlByGet(context, "raz/" + "toplist", "range=" + range + "&limit=" + limit + "&baby_id=" + baby_id);
		} else {
			data = new CommonInterfaces().getDataFromUrlByGet(context, "raz/" + "toplist", "range=" + range + "&limit=" + limit);
		}
		
		return data;
	}
	
	
	/**
     * 获取魔法游戏数据
     */
    public static String getMagicGameData(Context context) {
		// Unlike the ranking calls, this reads the baby id without checking login.
		Baby baby = new Baby(context);
		String baby_id = baby.getId();
        return new CommonInterfaces().getDataFromUrlByGet(context, "raz/cardgame_load", "baby_id=" + baby_id);
    }
    
    /**
     * 保存魔法游戏数据 
     */
    public static String saveMagicGameData(Context context, int gameId, int stage, int star) {
    	Baby baby = new Baby(context);
		String baby_id = baby.getId();
    	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
    	// Numbers are sent as decimal strings, and a null baby id becomes the text "null" through
    	// string concatenation.
    	params.add(new BasicNameValuePair("game_id", gameId+""));
    	params.add(new BasicNameValuePair("stage", stage+""));
    	params.add(new BasicNameValuePair("star", star+""));
    	params.add(new BasicNameValuePair("baby_id", baby_id+""));
    	return new CommonInterfaces().getDataFromUrlByPost(context, "raz/cardgame_save", params);
    }
    
    
    public static String getScanCardData(Context context) {
		Baby baby = new Baby(context);
		String baby_id = baby.getId();
        return new CommonInterfaces().getDataFromUrlByGet(context, "raz/scancard_load", "baby_id=" + baby_id);
    }
    
    public static String saveScanCardData(Context context, int card_id, String state) {
    	Baby baby = new Baby(context);
		String baby_id = baby.getId();
    	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("card_id", card_id+""));
    	params.add(new BasicNameValuePair("state", state));
    	params.add(new BasicNameValuePair("baby_id", baby_id+""));
    	return new CommonInterfaces().getDataFromUrlByPost(context, "raz/scancard_save", params);
    }
    
    /**
     * Sends range and baby_id to raz/toplist, reading the baby id without checking login.
     */
    public static String getScanCardRecord(Context context, String range, int limit) {
		Baby baby = new Baby(context);
		String baby_id = baby.getId();
    	if (limit == 1) {
    		return new CommonInterfaces().getDataFromUrlByGet(context, "raz/toplist", "range=" + range +  "&baby_id=" + baby_id);
		} else {
			return new CommonInterfaces().getDataFromUrlByGet(context, "raz/toplist", "range=" + range + "&baby_id=" + baby_id);
		}
    	
    }
}
