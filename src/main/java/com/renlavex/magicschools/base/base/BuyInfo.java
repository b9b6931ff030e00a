/*
 * Fetches the logged-in user's purchases from the "raz/purchases" endpoint and caches them through
 * CacheSp as comma-separated id lists, one list per type number. parsePurchases reads each JSON
 * array. changeType flattens it into text without brackets and joins any extra ids. saveBuyInfo
 * then writes only non-empty results.
 */
package com.renlavex.magicschools.base.base;

import android.content.Context;

import com.renlavex.magicschools.base.server.CommonInterfaces;
import com.renlavex.magicschools.base.util.CacheSp;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyInfo {

	public void getBuyInfo(Context context){
		// Without a login nothing is requested and the cache is left as it is.
		if(User.isLogin(context)){
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			String data = new CommonInterfaces().getDataFromUrlByPost(context, "raz/purchases", nameValuePairs);
			parsePurchases(context, data);
		}
	}
	
	/**
	 * 解析数据
	 * @param data
	 */
	private void parsePurchases(Context context,String data) {
		if (data == null || data.equals(""))
			return;
		JSONObject json;
		try {
			json = new JSONObject(data);
			String id_list = "";
			JSONArray purchases = json.optJSONArray("purchases");
			// Ids from the purchases objects are joined with commas, skipping empty ones; they are
			// folded into type 0 along with bundles.
			if(purchases!=null && purchases.length()>0){
				for (int i = 0; i < purchases.length(); i++) {
					JSONObject item = purchases.getJSONObject(i);
					String id = item.optString("id");
					
					if (id == null || id.equals(""))
						continue;
					if(id_list ==null || id_list.equals("")){
						id_list = id;
					}else{
						id_list += ","+id;
					}
				}
			}
			JSONArray bundles = json.optJSONArray("bundles");
			// An empty array prints as "[]" and passes the length test, but changeType reduces it
			// to empty text, which saveBuyInfo then skips. With no bundles, the purchase ids alone
			// are stored under type 0.
			if(bundles!=null && !bundles.equals("") && bundles.toString().length()>1){//购买信息存入Sp
				id_list= changeType(bundles.toString(),id_list);
				saveBuyInfo(context, id_list, 0);
			}else if(id_list!=null && !id_list.equals("")){
				id_list= changeType("",id_list);
				saveBuyInfo(context, id_list, 0);
			}
			// Reviews, courses, books and cards are stored under types 1 to 4; a missing array
			// leaves its stored list unchanged.
			JSONArray reviews = json.optJSONArray("reviews");
			if(reviews!=null && !reviews.equals("") && reviews.toString().length()>1){//购买信息存入Sp
				String r = changeType(reviews.toString(),"");
				saveBuyInfo(context, r, 1);
			}
			JSONArray courses = json.optJSONArray("courses");
			if(courses!=null && !courses.equals("") && courses.toString().length()>1){//购买信息存入Sp
				String r = changeType(courses.toString(),"");
				saveBuyInfo(context, r, 2);
			}
			JSONArray books = json.optJSONArray("books");
			if(books!=null && !books.equals("") && books.toString().length()>1){//购买信息存入Sp
				String r = changeType(books.toString(),"");
				saveBuyInfo(context, r, 3);
			}
			JSONArray cards = json.optJSONArray("cards");
			if(cards!=null && !cards.equals("") && cards.toString().length()>1){//购买信息存入Sp
				String r = changeType(cards.toString(),"");
				saveBuyInfo(context, r, 4);
			}
		} catch (JSONException e) {
			// A malformed reply stops parsing, and any lists already saved stay written.
			e.printStackTrace();
		}
	}
	/**
	 * 合并 status
	 * @param status JSON 数组字符串
	 * @param arr 要追加的 id 列表
	 * @return
	 */
	private String changeType(String status,String arr){
		// Strips the outer brackets of a JSON array text and appends arr; for example, "[3,7]"
		// with "12,15" gives "3,7,12,15", and string elements keep their quotes. Input not
		// starting with "[" is dropped and only arr is returned.
		String data = "";
		if(status!=null && !status.equals("") && status.toString().substring(0, 1).equals("[")){
			data = status.toString();
			data = data.substring(data.indexOf("[")+1,data.lastIndexOf("]"));
			if(arr!=null && !arr.equals("")){
				data +=","+arr;
			}
		}else{
			if(arr!=null && !arr.equals("")){
				data = arr;
			}
		}
		return data;
	}
	/**
	 * 数据存入 sp
	 * @param context
	 * @param id_list
	 * @param type
	 */
	private void saveBuyInfo(Context context,String id_list,int type){
		// Empty lists are never written, so an earlier value for that type survives.
		if(id_list!=null && id_list.length()>0){
			String str_id_list = id_list.toString();
			if(str_id_list!=null && str_id_list.length()>0)
				new CacheSp().spSetBuyStatus(context, type, str_id_list);
		}
	}
}
