/*
 * Serves both as one goods item and as the loader of the goods list. getMallList fetches
 * "raz/goods_list" by GET, and parseMall turns the reply into a two-slot array: slot 0 holds the
 * list of goods and slot 1 an error message. Gson fills the item fields by matching their names to
 * the JSON keys, so renaming a field breaks that mapping.
 */
package com.renlavex.magicschools.base.base;

import android.content.Context;

import com.renlavex.magicschools.base.server.CommonInterfaces;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallBase {
	
	private String id;
	private String name;
	private String pic;
	private String price;
	private String original_price;
	private String description;
	private String url;
	/**
	 * 返回商品列表
	 * 解析数据
	 * @return
	 */
	private Object[] parseMall(String data)
	{
		// Null or empty input, like unparseable JSON below, returns null rather than the array.
		if (data == null || data.equals(""))
			return null;
		Object[] object=new Object[2];
		List<MallBase> mallList=new ArrayList<MallBase>();
		
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(data);
			String error_code=jsonObject.optString("error_code");
			// optString returns empty text for a missing key, so any non-empty error_code means
			// failure, and slot 1 gets the error text.
			if(error_code!=null&&!error_code.equals(""))
			{
				String error=jsonObject.optString("error");
				object[0]=null;
				object[1]=error;
			}else{
				Gson gson=new Gson();
				JSONArray jsonArray=jsonObject.optJSONArray("goods");
				// A missing or empty goods array leaves both slots null.
				if(jsonArray!=null &&jsonArray.length()>0)
				{
					// The TypeToken keeps the LinkedList<MallBase> element type so Gson builds
					// MallBase objects, which are then copied into an ArrayList.
					Type type=new TypeToken<LinkedList<MallBase>>(){}.getType();
					for(MallBase goods:((LinkedList<MallBase>)gson.fromJson(jsonArray.toString(), type)))
					{
						mallList.add(goods);
					}
					object[0]=mallList;
					object[1]=null;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}		
		return object;

	}
	public Object[] getMallList(Context context)
	{
		String url="raz/goods_list";
		// The empty string is the query part, so no parameters are sent.
		String mallData=new CommonInterfaces().getDataFromUrlByGet(context, url, "");
		return parseMall(mallData);
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getOriginal_price() {
		return original_price;
	}
	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
	

}
