/*
 * Collects unrelated app helpers: progress dialogs and text styling, reflection lookups of
 * resource ids, array shuffling and random digits, date comparisons against today, phone-number
 * checks and formatting, device and manifest queries, and Base64 encoding of a file. Several
 * methods keep small state in SharedPreferences files, each with a writer and a reader:
 * "is_english" holds the language choice, "status_vip" the VIP flag and expiry date, and
 * "sp_babyInfo" the child profile. The VIP check depends on compareDate, so the stored expiry must
 * be in yyyy-MM-dd form to be compared at all.
 */
package com.renlavex.magicschools.base.util;

import codec.Base64Encoder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.renlavex.magicschools.activity.PhoneLoginActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

public class BaseCommon {

	public ProgressDialog showProgress(ProgressDialog progressDialog,
			Context context, String msg) {
		// The passed-in dialog is replaced, not reused, so callers must keep the returned one; the
		// user can cancel it with the back key.
		progressDialog = ProgressDialog.show(context, "", msg);
		progressDialog.setCancelable(true);
		return progressDialog;
	}

	public void wordBold(TextView text, float size) {
		TextPaint tp = text.getPaint();
		tp.setFakeBoldText(true);
		// The one-argument setTextSize uses sp units, and the bold comes from the paint rather
		// than from a bold typeface.
		text.setTextSize(size);
	}

	/* 是不是英文版本 */
	public static boolean getIsEg(Context context) {
		boolean isEng = false;
		SharedPreferences sp = context.getSharedPreferences("is_english",
				Context.MODE_PRIVATE);
		// Once is_set is stored, the saved choice wins over the device locale.
		if (sp.getBoolean("is_set", false)) {
			isEng = sp.getBoolean("is_eg", false);
		} else {
			Locale locale = context.getResources().getConfiguration().locale;
			String language = locale.getLanguage();
			// Only the "zh" language counts as Chinese; any other, such as "en" or "fr", yields
			// true (English).
			if (language != null && !language.equals("")
					&& language.equals("zh")) {
				isEng = false;
			} else {
				isEng = true;
			}
			// Caching the derived value with is_set true means later locale changes are ignored
			// until spIsEg is called with state false.
			spIsEg(context, isEng, true);
		}
		return isEng;
	}

	/**
	 * Writes the English flag and whether it is fixed; with state false the next getIsEg derives
	 * the flag from the locale again.
	 */
	public static void spIsEg(Context context, boolean flag, boolean state) {
		SharedPreferences sp = context.getSharedPreferences("is_english",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("is_eg", flag);
		editor.putBoolean("is_set", state);
		editor.commit();
	}

	public int getImageId(Context pContext, String pVariableName) {
		return getId(pContext, pVariableName, ".R$drawable");

	}

	/**
	 * Reads a public static int field of the generated R inner class named by typeAppendix, so
	 * ".R$drawable" with "ic_logo" gives R.drawable.ic_logo; for a static field the argument to
	 * getInt is ignored. Any failure, such as an unknown name, returns 0.
	 */
	public int getId(Context pContext, String pVariableName,
			String typeAppendix) {
		try {
			String fullName = pContext.getPackageName() + typeAppendix;
			Field field = Class.forName(fullName).getField(pVariableName);
			return field.getInt(field);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Fills each output slot from the elements not yet taken: at step j a random index in
	 * 0..length-j-1 is picked and removed from the list, so every input element appears exactly
	 * once. For {7, 8, 9}, step 0 picks among three, step 1 among the two left, and step 2 takes
	 * the last. The input array is left unchanged, and an empty array gives an empty result.
	 */
	public static int[] shuffle(int[] arr) {
		int length = arr.length;
		int[] array = new int[length];
		List<Integer> list = new LinkedList<Integer>();
		for (int i = 0; i < length; i++) {
			list.add(arr[i]);
		}
		Random rand = new Random();
		for (int j = 0; j < length; j++) {
			int index = rand.nextInt(length - j);
			array[j] = list.get(index);
			list.remove(index);
		}
		return array;
	}

	/**
	 * Returns a random permutation of 0..length-1, for example {2, 0, 3, 1} for length 4; a
	 * negative length throws NegativeArraySizeException.
	 */
	public static int[] shuffle(int length) {
		int[] arr = new int[length];
		for (int i = 0; i < length; i++) {
			arr[i] = i;
		}
		return shuffle(arr);
	}

	/**
	 * Always yields exactly ten characters, each an independent digit 0 to 9, so leading zeros are
	 * kept.
	 */
	public static String randomNumber() {
		int[] arr = new int[10];
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < arr.length; i++) {
			int j = (int) (Math.random() * 10);
			arr[i] = j;
			str.append(arr[i]);
		}
		return str.toString();
	}

	/**
	 * True only when the file under Constant.sdcard_path/raz_english/folderName/fileName does not
	 * exist yet.
	 */
	public boolean isNeedLoad(String folderName, String fileName) {
		boolean need = false;
		String str = Constant.sdcard_path + "/raz_english/" + folderName + "/"
				+ fileName;
		File file = new File(str);
		if (!file.exists()) {
			need = true;
		}
		return need;
	}

	/**
	 * Returns null after dismissing, so the caller should assign the result back to its field;
	 * when context is null, the activity is finishing or the dialog is null, the dialog comes back
	 * untouched. The cast requires context to be an Activity, and any exception, a failed cast
	 * included, is printed and the dialog is returned as passed.
	 */
	public ProgressDialog dismissProgress(Context context,
			ProgressDialog progressDialog) {
		try {
			if (context != null && !((Activity) context).isFinishing()
					&& progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return progressDialog;
	}

	/**
	 * Returns a value from 0 to len-1; len must be positive or nextInt throws.
	 */
	public static int randData(int len) {
		Random rd = new Random();
		return rd.nextInt(len);
	}

	/**
	 * Returns 1 when date is before the day given by DateUtil.getFormateCreatedDate3, 0 when equal
	 * and -1 when later, compared at day precision. A parse failure is printed and also yields 0,
	 * the same as equal dates.
	 */
	public int compareDate(String date) {
		int returnFlag = 0;
		String dateNow = DateUtil.getFormateCreatedDate3();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date dt1;
		Date dt2;
		try {
			dt1 = df.parse(date);
			dt2 = df.parse(dateNow);
			if (dt1.getTime() > dt2.getTime()) {
				returnFlag = -1;
			} else if (dt1.getTime() == dt2.getTime()) {
				returnFlag = 0;
			} else if (dt1.getTime() < dt2.getTime()) {
				returnFlag = 1;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return returnFlag;
	}

	/**
	 * Same comparison with the sign reversed and DateUtil.getToDay as today: 1 when date is later,
	 * -1 when earlier, 0 when equal or unparsable.
	 */
	public static int compareDate2(String date) {
		int returnFlag = 0;
		String dateNow = DateUtil.getToDay();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date dt1;
		Date dt2;
		try {
			dt1 = df.parse(date);
			dt2 = df.parse(dateNow);
			if (dt1.getTime() > dt2.getTime()) {
				returnFlag = 1;
			} else if (dt1.getTime() == dt2.getTime()) {
				returnFlag = 0;
			} else if (dt1.getTime() < dt2.getTime()) {
				returnFlag = -1;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return returnFlag;
	}

	/**
	 * VIP means getSharedIsVip returned a non-empty expiry string.
	 */
	public boolean JudgeIsVip(Context context) {
		boolean isVip = false;
		String vipInfo = getSharedIsVip(context);
		if (vipInfo != null && !vipInfo.equals("")) {
			isVip = true;
		}
		return isVip;
	}

	public void spNewVip(Context context, boolean isVip, String vipTime) {
		SharedPreferences sp = context.getSharedPreferences("status_vip",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("is_vip", isVip);
		editor.putString("time", vipTime);
		editor.commit();
	}

	/**
	 * Returns the stored expiry when the VIP flag is set and compareDate does not report it as
	 * past; an expiry equal to today still counts, and one that fails to parse gives 0 and is
	 * kept. Otherwise it returns "".
	 */
	public String getSharedIsVip(Context context) {
		String vipTime = "";
		SharedPreferences sp = context.getSharedPreferences("status_vip",
				Context.MODE_PRIVATE);
		if (sp.getBoolean("is_vip", false)) {
			vipTime = sp.getString("time", "");
			if (compareDate(vipTime) > 0) {
				vipTime = "";
			}
		}
		return vipTime;
	}
	
	/**
	 * Groups characters in fours counted from the right by reversing, inserting a space after
	 * every fourth character, and reversing back. For "13812345678" the reversed "87654321831"
	 * gets spaces at 4 and 9, giving "138 1234 5678". Four characters or fewer come back
	 * unchanged, and null throws from the StringBuilder constructor.
	 */
	public String splitPhoneNum(String oldPhone) {
		    StringBuilder newPhone = new StringBuilder(oldPhone);
		    int pos = 4;
		    newPhone = newPhone.reverse();
		    while(pos < newPhone.length()) {
		      newPhone.insert(pos,' ');
		      pos += 5;
		    }
		    newPhone = newPhone.reverse();
		    return newPhone.toString();
	}
	
	/**
	 * Requires context to be an Activity with a focused view, since the window token is taken from
	 * the current focus.
	 */
	public void hideSoftKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		Activity activity = (Activity) context;
		imm.hideSoftInputFromWindow(activity.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void jumpLoginActivity(Context context) {
		Intent intent = new Intent(context, PhoneLoginActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Same reflection lookup as getId on the R$anim class, returning 0 when the name is not found.
	 */
	public static int getAnimViewId(Context context, String res) {
		int resID = 0;
		try {
			String fullName = context.getPackageName() + ".R$anim";
			Field field = Class.forName(fullName).getField(res);
			resID = field.getInt(field);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resID;
	}
	
	/**
	 * Parsing is strict, so out-of-range fields such as month 13 are rejected instead of rolling
	 * over; null or empty input returns false without parsing.
	 */
	public boolean IsDateFormat(String string) {
		boolean isFormat = false;
		try {
			if(string!=null&&!string.equals("")) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				format.setLenient(false);
				format.parse(string);
				isFormat = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isFormat;
	}
	
	/**
	 * True for the release string "5.0.2" or any API level above 21.
	 */
	public static boolean versionRelease() {
		boolean isAl = false;
		String version = Build.VERSION.RELEASE; // 获得手机的版本
		int versionInt = Build.VERSION.SDK_INT;  
		if(version!=null&&!version.equals("")&&version.equals("5.0.2")) {
			isAl = true;
		}else if(versionInt>21){
			isAl = true;
		}
		return isAl;
	}

	/**
	 * The whole string must match: 11 characters starting with 1, then one from the bracketed
	 * class, then nine digits, so "13812345678" matches and a 12-digit number does not.
	 */
	public boolean isMobileNum(String mobiles) {
		Pattern pattern = Pattern.compile("^[1][3,4,5,8,7][0-9]{9}$");
		return pattern.matcher(mobiles).matches();
	}

	/**
	 * Matches only digits across the entire string, and an empty string also matches.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
	
	public String getDeviceId(Context context) {
		TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return phoneMgr.getDeviceId();
	}
	
	/**
	 * Reads one manifest meta-data entry as a string; a missing key gives null, and any exception,
	 * such as an absent meta-data block, is swallowed and also gives null.
	 */
	private String getMetaData(Context context,String metaKey) {   
		String data = null;  
		ApplicationInfo appInfo;
		try {  
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object value = appInfo.metaData.get(metaKey); 
			if(value!=null) {
				data = value.toString();
			}
		} catch (Exception e) {  }     
		return data;
	}   
	
	/**
	 * Falls back to "C_000" when the manifest has no channel entry.
	 */
	public String getChannelCode(Context context) {
		String code = getMetaData(context, "UMENG_CHANNEL");
		if(code==null) {
			code = "C_000";
		}
		return code;
	}
	
	/**
	 * Returns {name, age, sex} with sex boxed as an Integer; missing values default to "", "" and
	 * 0, matching the keys spBabyInfo writes.
	 */
	public Object[] getBabyInfo(Context context) {
		Object[] objs = new Object[3];
		SharedPreferences sp = context.getSharedPreferences("sp_babyInfo", Context.MODE_PRIVATE);
		String babyName = sp.getString("baby_name", "");
		String babyAge = sp.getString("baby_age", "");
		int babySex = sp.getInt("baby_sex", 0);
		objs[0] = babyName;
		objs[1] = babyAge;
		objs[2] = babySex;
		return objs;
	}
	
	public void spBabyInfo(Context context,String babyName,String babyAge,int babySex) {
		SharedPreferences sp = context.getSharedPreferences("sp_babyInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("baby_name", babyName);
		editor.putString("baby_age", babyAge);
		editor.putInt("baby_sex", babySex);
		editor.commit();
	}
	
	/**
	 * The buffer is sized from file.length() and filled by one read call; the stream is closed
	 * even if reading throws.
	 */
	public static String encodeBase64File(File file) throws IOException {
		FileInputStream fileInputStream = new FileInputStream(file);
	    byte[] buffer = new byte[(int)file.length()];
	    try {
	    	fileInputStream.read(buffer);
	    } finally {
	    	fileInputStream.close();
	    }
	    Base64Encoder encoder = new Base64Encoder();
	    return encoder.encode(buffer);
	}
}
