/*
 * Holds one baby profile and keeps it in the "baby_info" SharedPreferences file. The constructor
 * reads the stored fields back. createBaby, getBabyList and saveBabyInfo post to the server, parse
 * the reply with ParseJson and, on success, overwrite the stored fields through spBaby. createBaby
 * and getBabyList also pass the name, formatted birthday and numeric gender to
 * BaseCommon.spBabyInfo. saveBabyInfo takes the baby_id from what an earlier create or list call
 * stored. getAge and getBabyAgeOfMonth are static and work only on date strings, turning a
 * birthday and a current date into display text, day counts and month counts.
 */
package com.renlavex.magicschools.base.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlavex.magicschools.base.server.InteractingWithServer;
import com.renlavex.magicschools.base.server.ParseJson;
import com.renlavex.magicschools.base.util.BaseCommon;
import com.renlavex.magicschools.base.util.Constant;
import com.renlavex.magicschools.base.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Baby {
	private String id;
	private String name;
	private String gender;
	private String birthday;
	private String avatar;
	private String intimacy;
	private String is_current;
	/**
	 * Each field is read back as spBaby wrote it; any key never stored leaves its field null.
	 */
	public Baby(Context context) {
			SharedPreferences preferences = getSharedPreferences(context);
			id = preferences.getString("id", null);
			name = preferences.getString("name", null);
			avatar = preferences.getString("avatar", null);
			gender = preferences.getString("gender", null);
			birthday = preferences.getString("birthday", null);
			intimacy = preferences.getString("intimacy", null);
			is_current = preferences.getString("is_current", null);
	}
	
	public boolean createBaby(Context context,String name,String gender,String birthday){
		String url = new Constant().serverName(context)+"babies/create?";
		// The access token goes in the query string, while the profile values travel as POST form
		// pairs.
		url += "access_token="+new AccessToken().getAccessToken(context);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The birthday is sent as the millisecond value from DateUtil.timeInMillis, not as the
		// text the caller passed.
		long time = new DateUtil().timeInMillis(birthday);
		System.out.println("time :"+time);
		// A null or empty name is replaced, so the server always receives a name.
		if(name==null || name.equals("")){
			name = "baby";
		}
		nameValuePairs.add(new BasicNameValuePair("name",name));
		nameValuePairs.add(new BasicNameValuePair("sex",gender));
		nameValuePairs.add(new BasicNameValuePair("birthday",""+time));
		String result = new InteractingWithServer().postData(url, nameValuePairs);
		boolean flag = false;
		Baby baby = new ParseJson().parseBaby(context,result);
		// A null parse result means the call failed; nothing is stored and false is returned.
		if(baby!=null){
			flag = true;
			spBaby(context,baby);
			String nameSp = baby.getName();
			String genderSp = baby.getGender();
			String birthdaySp = baby.getBirthday();
			DateUtil dateUtil = new DateUtil();
			String dataSp = dateUtil.dateFormat(birthdaySp);
			// Integer.valueOf needs the gender returned by the server to be numeric text;
			// otherwise a NumberFormatException leaves this method after spBaby has already saved
			// the profile.
			new BaseCommon().spBabyInfo(context, nameSp, dataSp, Integer.valueOf(genderSp));
		}
		return flag;
	}
	/**
	 * 保存信息到 SharedPreferences
	 * @param context
	 * @param baby
	 */
	private void  spBaby(Context context,Baby baby){
		SharedPreferences.Editor e = getSharedPreferences(context).edit();
		e.putString("id", baby.getId());
		e.putString("name", baby.getName());
		e.putString("avatar", baby.getAvatar());
		e.putString("gender", baby.getGender());
		e.putString("birthday", baby.getBirthday());
		e.putString("intimacy", baby.getIntimacy());
		e.putString("is_current", baby.getIs_current());
		e.commit();	
	}
	/**
	 * 获取 SharedPreferences
	 * @param context
	 * @return
	 */
	public static SharedPreferences getSharedPreferences(Context context){
		return context.getSharedPreferences("baby_info", Context.MODE_PRIVATE);
	}
	/**
	 * 获取 baby_list 信息
	 * @param context
	 */
	public Baby getBabyList(Context context){
		String url = new Constant().serverName(context)+"babies/list?";
		url += "access_token="+new AccessToken().getAccessToken(context);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The list call sends no form pairs; only the token in the URL identifies the user.
		String result = new InteractingWithServer().postData(url, nameValuePairs);
		Baby baby = null;
		// parseBabyList yields a single Baby, which is stored exactly as in createBaby; a null
		// result leaves stored data untouched and is returned as is.
		baby = new ParseJson().parseBabyList(result);
		if(baby!=null){
			spBaby(context,baby);
			String name = baby.getName();
			String gender = baby.getGender();
			String birthday = baby.getBirthday();
			DateUtil dateUtil = new DateUtil();
			String data = dateUtil.dateFormat(birthday);
			new BaseCommon().spBabyInfo(context, name, data, Integer.valueOf(gender));
		}
		return baby;
	}
	
	/**
	 * 保存宝宝信息(名字)
	 * @param context
	 */
	public void saveBabyInfo(Context context, String name){
		String url = new Constant().serverName(context)+"babies/update_profile?";
		url += "access_token="+new AccessToken().getAccessToken(context);
		// The id comes from the stored profile, not from this instance, so it is null if nothing
		// was saved yet.
		Baby storedBaby = new Baby(context);
		String baby_id = storedBaby.getId();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("baby_id", baby_id));
		nameValuePairs.add(new BasicNameValuePair("name",name));
		String result = new InteractingWithServer().postData(url, nameValuePairs);
		Baby baby = null;
		baby = new ParseJson().parseBaby(context,result);
		// Only the stored profile is refreshed here; unlike createBaby, BaseCommon.spBabyInfo is
		// not updated.
		if(baby!=null){
			spBaby(context,baby);
		}
	}
	
	/**
	 * 计算宝宝年龄
	 * @param inputDay
	 * @param newDay
	 * @param returnDays
	 * @return
	 */
	public static Object[] getAge(String inputDay,String newDay,boolean returnDays){
		
		// Returns four slots: [0] display text such as years岁months月days天, [1] a total day count,
		// [2] the day count or the years depending on returnDays, [3] total months. Both dates are
		// year, month, day strings, split on "/" if present and on "-" otherwise. Example:
		// birthday 2020-03-15 and today 2021-05-10 borrow 30 days from April, giving 1岁1月26天, 422
		// total days and 13 months.
		Object[] string_array = new Object[4];
		// These are the months of 31 and 30 days, used when borrowing days from the previous
		// month; February is handled by a leap-year test.
		int[] longMonths = {1,3,5,7,8,10,12};
		int[] shortMonths = {4,6,9,11};
		if(inputDay !=null && !inputDay.equals("")){
			int c_year = 0, c_month = 0, c_date = 0;//将用户输入的日拆开存放
			int n_year = 0, n_month = 0, n_date = 0;//将现在系统日拆开存放
			int years = 0, month = 0, date = 0;
			String[] input_date = null;
			String[] new_date = null;
			// A birthday with neither separator splits into one element and ends in the all-zero
			// result below.
			if(inputDay.indexOf("/") == -1){
				input_date = inputDay.split("-");//split方法，使用-拆分
			}else{
				input_date = inputDay.split("/");//split方法，使用/拆分
			}
			if(newDay.indexOf("/") == -1){
				new_date = newDay.split("-");//split方法，使用-拆分
			}else{
				new_date = newDay.split("/");//split方法，使用/拆分
			}
			//宝宝生日没设置
			if(input_date==null || input_date.equals("") || input_date.length<=1){
				string_array[0] = 0;
				string_array[1] = 0;
				string_array[2] = 0;
				string_array[3] = 0;
			//已经设置宝宝生日
			}else{
				// Index 0 is the year, 1 the month and 2 the day; a non-numeric part throws
				// NumberFormatException.
				c_date = Integer.parseInt(input_date[2].trim());//trim（）方法为去除首尾的空格
				c_month = Integer.parseInt(input_date[1].trim());
				c_year = Integer.parseInt(input_date[0].trim());
				n_date = Integer.parseInt(new_date[2].trim());
				n_month = Integer.parseInt(new_date[1].trim());
				n_year = Integer.parseInt(new_date[0].trim());
				//未出生
				if(c_year>n_year || (c_year==n_year&&c_month>n_month) || (c_year==n_year&&c_month==n_month&&c_date>n_date)){
					// A birthday after newDay yields the text 未出生 with zero counts.
					string_array[0] = "未出生";
					string_array[1] = 0;
					string_array[2] = 0;
					string_array[3] = 0;
				}else{
					// No borrowing is needed here, so days are a plain difference, and months wrap
					// across the year end when the birth month is later; for example, 2020-11-05
					// to 2021-02-10 gives 0 years, 3 months and 5 days.
					if(c_date<=n_date){//现在日大于或等于用户所输入的
						date = n_date - c_date;//当月天数=现在日-用户输入日
						if(c_month<=n_month){
							years = n_year - c_year;
							month = n_month - c_month;
						}else{
							years = n_year - 1 - c_year;
							month = n_month + 12 - c_month;
						}
					}
					else{//用户输入的日大于现在系统的日
						// Days are borrowed from the month before newDay, with January wrapping to
						// December, and one month is taken off below.
						int lastMonth = n_month - 1;//月份减一
						if(lastMonth==0){
							lastMonth = 12;
						}
						if(isHave(longMonths, lastMonth)){
							date = 31+n_date-c_date;//当月天数=（天数31）+现在日-用户输入日
						}else if(isHave(shortMonths, lastMonth)){
							date = 30+n_date-c_date;//当月天数=（天数30）+现在日-用户输入日
						}else if(lastMonth == 2){//闰年判断
							// A borrowed February always lies in newDay's year, so that year
							// decides between 28 and 29 days.
							int y = n_year;
							if(y%4==0&&y%100!=0 || y%400==0){
								date = 29+n_date-c_date;
							}else{
								date = 28+n_date-c_date;
							}
						}
						if(c_month<n_month){
							years = n_year - c_year;
							month = n_month - 1 - c_month;
						}else{
							years = n_year - 1 - c_year;
							month = n_month + 12 - 1 - c_month;
						}
					}
					// The shown day count is date+1, so the day of birth counts as day 1: a baby
					// born today gives 1天.
					String stringDay = "";
					if(years==0 ){
						if(month==0){
							stringDay = (date+1)+"天";
						}else{
								// date+1 is 0 only when the borrowed days came out as -1.
								if(date+1==0){
									stringDay = month+"月";
								}else{
									stringDay = month+"月"+(date+1)+"天";
								}
						}
					}else{
						stringDay = years+"岁"+month+"月"+(date+1)+"天";
					}
					
					// Total whole months, which is the value getBabyAgeOfMonth returns.
					int mm = years*12+month;
					
					int totalDays;
					// Within the first month the total is exact. Past it, months count as 31 days
					// and years as 365, so 1 year, 1 month and 25 days gives 365+31+25+1 = 422.
					if(years == 0 && month == 0){
						totalDays = date + 1;
					}else{
						totalDays = years*365+month*31+date+1;
					}
					
					string_array[0] = stringDay;
					string_array[1] = totalDays;
					// returnDays puts into slot 2 the same date+1 day count shown in the text;
					// otherwise slot 2 holds the years.
					if(returnDays){
						date += 1;
						string_array[2] = date;
					}else{
						string_array[2] = years;
					}
					string_array[3] = mm;
				}
			}
		}else{
			// A null or empty birthday gives all zeros.
			string_array[0] = 0;
			string_array[1] = 0;
			string_array[2] = 0;
			string_array[3] = 0;
		}

		return string_array;
	}
    
    /** 
     * 判断整数数组是否包含指定的值 
     * @param data 整数数组 
     * @param value 要查找的值 
     * @return 包含则返回true，否则返回false 
     */ 
    public static boolean isHave(int[] data,int value){  
        // A linear scan that stops at the first match; an empty array gives false.
        boolean boo = false;  
        for(int i=0;i<data.length;i++){ 
        	if(data[i]==value){
            	boo = true;  
                break;
            }
        }
        return boo;  
    }
    /**
     * 获取 babyAge
     * @param context
     * @param birthday
     * @return
     */
    public static int getBabyAgeOfMonth(Context context,String birthday)
	{
		String nowDate=null;
		// Today is formatted as yyyy-MM-dd, so it splits on "-" the way getAge expects.
		SimpleDateFormat sd=new SimpleDateFormat("yyyy-MM-dd");
		Date date=new Date();
		nowDate=sd.format(date);
		
		Object[] objectTime=null;
		// -1 marks a missing birthday. Otherwise the result is slot 3 of getAge, the total months,
		// which is 0 for a future birthday.
		int babyAge=-1;
		if(birthday!=null && !birthday.equals(""))
		{
			objectTime=Baby.getAge(birthday, nowDate, false);
			if(!objectTime[3].toString().equals(""))
			{
				babyAge=Integer.valueOf(objectTime[3].toString());
			}
		}
		
		return babyAge;
	}
	/**
	 * 保存宝宝id
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * 保存宝宝name
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 保存宝宝avatar
	 * @param avatar
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	/**
	 * 保存宝宝gender
	 * @param gender
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}
	/**
	 * 保存宝宝birthday
	 * @param birthday
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	/**
	 * 保存宝宝intimacy
	 * @param intimacy
	 */
	public void setIntimacy(String intimacy) {
		this.intimacy = intimacy;
	}
	/**
	 * 保存宝宝is_current
	 * @param is_current
	 */
	public void setIs_current(String is_current) {
		this.is_current = is_current;
	}
	/**
	 * 获得宝宝的id
	 * @return
	 */
	public String getId() {
		return id;
	}
	/**
	 * 获得宝宝的name
	 * @return
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * 获得宝宝的avatar
	 * @return
	 */
	public String getAvatar() {
		return avatar;
	}
	/**
	 * 获得宝宝的gender
	 * @return
	 */
	public String getGender() {
		return gender;
	}
	/**
	 * 获得宝宝的birthday
	 * @return
	 */
	public String getBirthday() {
		return birthday;
	}
	/**
	 * 获得宝宝的intimacy
	 * @return
	 */
	public String getIntimacy() {
		return intimacy;
	}
	/**
	 * 获得宝宝的 isCurrent
	 * @return
	 */
	public String getIs_current() {
		return is_current;
	}
	
	
	
}
