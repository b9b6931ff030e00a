/*
 * Tracks purchases in the "sp_buy_status" preferences as five comma-separated id lists, keyed by
 * type 0 (overall) through 4 (cards). An item id's first character picks its list via
 * getTypeValue, and a purchase counts when the id is in that list or, for buyOverall, when a
 * derived collection key is in the type 0 list. spItemValues only builds a new list, and
 * spSetBuyStatus must be called with it to save, as unlockCardIds does. The class also keeps a
 * pending push notification in "sp_push_data" and a recorded card id in "sp_record_card".
 */
package com.renlavex.magicschools.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.List;

public class CacheSp {
	/**
	 * Splits on commas and checks membership with CommonUtil.contains; an empty list string yields
	 * one empty element.
	 */
	public boolean judgeStatus(String itemIds,String itemId) {
		String[] items = itemIds.split(",");
		return CommonUtil.contains(items,itemId);
	}
	
	/**
	 * Only ids longer than three characters whose first character is 1 to 4 get a type, so
	 * "2031234" gives 2; everything else gives -1, and type 0 is never produced here.
	 */
	public int getTypeValue(String id) {
		int type = -1;
		if(id!=null&&!id.equals("")&&id.length()>3) {
			String currentBuyType = id.substring(0, 1);
			if(currentBuyType.equals("1")) {
				type = 1;
			}else if(currentBuyType.equals("2")) {
				type = 2;
			}else if(currentBuyType.equals("3")) {
				type = 3;
			}else if(currentBuyType.equals("4")) {
				type = 4;
			}
		}
		return type;
	}
	
	/**
	 * 获取对应类型的id 的字符串
	 * **/
	public String currentBuyIdsString(Context pContext,String structionId) {
		String currentTypeValues = "";
		// An id without a type gives -1 and leaves the result empty.
		int currentType = getTypeValue(structionId);
		if(currentType>=0&&currentType<5) {
			currentTypeValues = spItemValues(pContext, currentType,"");
		}
		return currentTypeValues;
	}
	
	/**
	 * 针对单个key的value进行更改and也可以进行key的value读取
	 * **/
	public String spItemValues(Context context,int typeKey,String newItemValue) {
		// Any typeKey outside 0 to 4 reads as "".
		SharedPreferences sp = context.getSharedPreferences("sp_buy_status", Context.MODE_PRIVATE);
		String oldItemValues = "";
		if(typeKey==0) {
			oldItemValues = sp.getString("buyOverall", "");
		}else if(typeKey==1) {
			oldItemValues = sp.getString("buySingleQuiz", "");
		}else if(typeKey==2){
			oldItemValues = sp.getString("buySingleCountry","");
		}else if(typeKey==3) {
			oldItemValues = sp.getString("buySingleBook","");
		}else if(typeKey==4) {
			oldItemValues = sp.getString("buyCards","");
		}
		// With a non-empty newItemValue the old list plus the new id is returned but not stored,
		// so old "a,b" and new "c" give "a,b,c"; duplicates are not checked. An empty newItemValue
		// makes this a plain read.
		if(newItemValue!=null&&!newItemValue.equals("")) {
			if(oldItemValues!=null&&!oldItemValues.equals("")) {
				newItemValue = oldItemValues + "," + newItemValue;
			}
			return newItemValue;
		}else {
			return oldItemValues;
		}
	}
	
	/**
	 * Overwrites the whole list for the type; an unknown type writes nothing but still commits.
	 */
	public void spSetBuyStatus(Context context,int type,String value) {
		SharedPreferences sp = context.getSharedPreferences("sp_buy_status", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(type==0) {
			editor.putString("buyOverall", value);
		}else if(type==1) {
			editor.putString("buySingleQuiz", value);
		}else if(type==2){
			editor.putString("buySingleCountry", value);
		}else if(type==3) {
			editor.putString("buySingleBook", value);
		}else if(type==4) {
			editor.putString("buyCards", value);
		}
		editor.commit();
	}
	
	/**
	 * True only when studyId is in the list its first character selects; short or untyped ids
	 * return false.
	 */
	public boolean spGetBuyStatus(Context context,String studyId) {
		boolean isSuccess = false;
		if(studyId!=null&&!studyId.equals("")&&studyId.length()>3) {
			String oldValue = spItemValues(context, 0, "");
			int currentType = getTypeValue(studyId);
			if(currentType>=0&&currentType<5) {
				oldValue = spItemValues(context, currentType, "");
				if(oldValue!=null&&!oldValue.equals("")) {
					isSuccess = judgeStatus(oldValue,studyId);
				}
			}
		}
		return isSuccess;
	}
	
	/**
	 * Checks the overall (type 0) list for a collection key derived from the id: ids starting with
	 * "1" map to "4", others to their first three characters plus "0000", so "2031234" becomes
	 * "2030000".
	 */
	public boolean buyOverall(Context context,String karToolTypeId) {
		boolean isSuccess = false;
		if(karToolTypeId!=null&&!karToolTypeId.equals("")&&karToolTypeId.length()>3) {
			String overallItemValuesString = spItemValues(context, 0, ""); //全集购买状态
			String tempType = "";
			String currentBuyType = karToolTypeId.substring(0, 1);
			if(currentBuyType.equals("1")) {//选择题
				tempType = "4";
			}else{
				tempType = karToolTypeId.substring(0, 3) + "0000";
			}
			if(overallItemValuesString!=null&&!overallItemValuesString.equals("")) {
				boolean hasBuy = judgeStatus(overallItemValuesString,tempType); //有购买
				if(hasBuy) {//有购买
					isSuccess = hasBuy;
					return isSuccess;
				}else{
					// Ids starting with "21" or "31" are also covered when "5" is in the overall
					// list.
					String list = karToolTypeId.substring(0, 2);
					if(list.equals("21")||list.equals("31")) {
						boolean tempSuccess = judgeStatus(overallItemValuesString, "5");
						if(tempSuccess) {
							isSuccess = tempSuccess;
							return isSuccess;
						}
					}
				}
			}
		}
		return isSuccess;
	}
	
	/**
	 * The type is always written, but the tid only for news or bbs, so other types leave any
	 * earlier tid in place.
	 */
	public void spPushData(Context context,String type,String newsOrThreadId) {
		SharedPreferences sp = context.getSharedPreferences("sp_push_data",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("type", type);
		if(type!=null&&!type.equals("")) {
			if(type.equals("news")||type.equals("bbs")) {
				editor.putString("tid", newsOrThreadId);
			}
		}
		editor.commit();
	}
	
	/**
	 * Returns an empty list when no type is stored, [type] for other types, and [type, tid] for
	 * news and bbs.
	 */
	public List<String> getPushData(Context context) {
		List<String> dataList = new ArrayList<String>();
		SharedPreferences sp = context.getSharedPreferences("sp_push_data",
				Context.MODE_PRIVATE);
		String type = sp.getString("type", "");
		if(type!=null&&!type.equals("")) {
			dataList.add(type);
			// The id stored with a news or bbs push follows its type.
			if(type.equals("news")||type.equals("bbs")) {
				String tid = sp.getString("tid", "");
				dataList.add(tid);
			}
		}
		return dataList;
	}
	
	/**
	 * Blank values make getPushData return an empty list.
	 */
	public void clearPushData(Context context) {
		SharedPreferences sp = context.getSharedPreferences("sp_push_data",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("type", "");
		editor.putString("tid", "");
		editor.commit();
	}
	
	/**
	 * Appends the card id to the type 4 list and saves it; both steps are needed because
	 * spItemValues does not write.
	 */
	public void unlockCardIds(Context context,String cardId) {
		String newIds = spItemValues(context,4, cardId);
		spSetBuyStatus(context, 4, newIds);
	}
	
	/**
	 * Empties the record-card file, after which getRecordCardData returns "0".
	 */
	public void clearRecordStatusInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("sp_record_card",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
	
	public void clearBuyStatusInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("sp_buy_status",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
	
	public void clearUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
	
	public void setRecordCardData(Context context,String cardId) {
		SharedPreferences sp = context.getSharedPreferences("sp_record_card",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("type", cardId);
		editor.commit();
	}
	
	/**
	 * Reads the card id setRecordCardData stored under "type", or "0" when none is stored.
	 */
	public String getRecordCardData(Context context) {
		SharedPreferences sp = context.getSharedPreferences("sp_record_card",
				Context.MODE_PRIVATE);
		return sp.getString("type", "0");
	}
	
}
