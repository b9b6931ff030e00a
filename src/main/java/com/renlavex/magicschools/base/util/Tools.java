/*
 * Static helpers read device, screen, app and storage details and convert emoji codes between
 * three forms: the [s:N] text sent to the server, an _uss_N_uee placeholder, and image spans for
 * display. emojiToString and emojiToString_base turn [s:N] tags into placeholders and cover each
 * placeholder with an ImageSpan whose drawable is named by a string resource; contentChange maps
 * the placeholders back. The remaining helpers are independent: a bounded random number, a
 * recursive file delete and free-space checks on Constant.sdcard_path.
 */
package com.renlavex.magicschools.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {

	/** Emoji codes as the text typed into a post. */
	public static class InputFaceType {
		/** The text of emoji code (116…152), e.g. "[s:116]", which emojiToString shows as face116. */
		public static String toString(int code) {
			return "[s:" + code + "]";
		}
	}

	/**
	 * 获取屏幕分辨率大小
	 * 
	 * @param context
	 * @return
	 */
	public static String getScreenSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		// Returns the display width, then the height, in pixels, for example 1080*1920.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/**
	 * 获取手机的设备号
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 获取手机的当前版本名versionName
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		// Null when the package manager does not find this app's package.
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取手机的型号
	 * 
	 * @return
	 */
	public static String getDeviceType() {
		String model = Build.MODEL;
		return model;
	}

	/**
	 * 获取当前的包名
	 * 
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context) {
		String packageName = null;
		try {
			packageName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageName;
	}

	/**
	 * 获取手机的mac
	 * 
	 * @param context
	 * @return
	 */
	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * 判断是否魅族手机，
	 * 
	 * @return 是魅族手机时为true，为其他手机时为false
	 */
	public static boolean isMeizu() {
		String type = Build.MODEL;
		// Matches the three spellings anywhere in the model name, so MX4 counts while mX does not.
		if (type.contains("MX") || type.contains("Mx") || type.contains("mx")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否有SDCard
	 * 
	 * @return
	 */
	public static boolean sdCardExists() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断剩余空间可用
	 * 
	 * @return 如果剩余空间小于400Mb则认为不可用
	 */
	public static boolean sdCard() {
		boolean enoughSpace = false;
		File file = new File(Constant.sdcard_path);
		// Requires the directory to exist and more than 400 MB free; exactly 400 counts as not
		// enough.
		if (file.exists() && getSDFreeSize() > 400) {
			enoughSpace = true;
		}
		return enoughSpace;
	}

	/**
	 * 获取SDCard的剩余空间
	 * 
	 * @return
	 */
	public static long getSDFreeSize() {
		File path = new File(Constant.sdcard_path);
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Returns whole megabytes, rounded down: 1,000,000 free blocks of 4096 bytes give
		// 4,096,000,000 bytes, which is 3906 MB.
		return (availableBlocks * blockSize) / 1024 / 1024;
	}

	/**
	 * 获取SDCard的所在路径:如mnt/sdcard等
	 * 
	 * @return
	 */
	public static String getSdCardPath() {
		if (sdCardExists()) {
			final File file = Environment.getExternalStorageDirectory();
			String filePath = file.getAbsolutePath();
			// Removes every /mnt occurrence, so /mnt/sdcard becomes /sdcard.
			filePath = filePath.replace("/mnt", "");
			return filePath;
		}
		return null;
	}

	/**
	 * 将文字转换成表情
	 * 
	 * @param context
	 *            表情图片要转换到的控件所在的界面
	 * @param text
	 *            要转换的表情内容
	 * @return
	 */
	public static SpannableString emojiToString(Context context, String text) {
		String str = text;
		// Tags such as "[s:12]" become "_uss_12_uee"; other brackets stay as typed.
		str = str.replaceAll("\\[s:([0-9]{1,3})\\]", "_uss_$1_uee");
		SpannableString spannableString = new SpannableString(str);
		// One to three digits are matched, so "[s:1234]" is left as text.
		Pattern emojiPattern = Pattern.compile("_uss_[0-9]{1,3}_uee", Pattern.CASE_INSENSITIVE);
		Matcher matcher = emojiPattern.matcher(spannableString);
		String packageName = context.getPackageName();
		Resources res = context.getResources();
		int stringId;
		int drawableId;
		while (matcher.find()) {
			// The placeholder itself, for example _uss_12_uee, is the string resource name, and
			// that string's value is the drawable name. An unknown code falls back to face116, and
			// the span is skipped only when that drawable is missing too.
			stringId = res.getIdentifier(matcher.group(), "string", packageName);
			if (stringId != 0) {
				drawableId = res.getIdentifier(context.getString(stringId),
						"drawable", packageName);
			} else {
				drawableId = res.getIdentifier("face116", "drawable",
						packageName);
			}
			if (drawableId != 0) {
				ImageSpan imageSpan = new ImageSpan(context, drawableId, ImageSpan.ALIGN_BOTTOM);
				// The span covers the placeholder characters, which stay in the text and are drawn
				// as the image, so the text behind it still holds the form that contentChange
				// turns into [s:12].
				spannableString.setSpan(imageSpan, matcher.start(),
						matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}
	
	/**
	 * 将文字转换成基础表情
	 * 
	 * @param context
	 *            表情图片要转换到的控件所在的界面
	 * @param text
	 *            要转换的表情内容
	 * @return
	 */
	public static SpannableString emojiToString_base(Context context, String text) {
		String str = text;
		str = str.replaceAll("\\[s:([0-9]{1,3})\\]", "_uss_$1_uee");
		SpannableString spannableString = new SpannableString(str);
		Pattern emojiPattern = Pattern.compile("_uss_[0-9]{1,3}_uee", Pattern.CASE_INSENSITIVE);
		Matcher matcher = emojiPattern.matcher(spannableString);
		String packageName = context.getPackageName();
		Resources res = context.getResources();
		int stringId;
		int drawableId;
		while (matcher.find()) {
			stringId = res.getIdentifier(matcher.group(), "string", packageName);
			if (stringId != 0) {
				drawableId = res.getIdentifier(context.getString(stringId),
						"drawable", packageName);
			} else {
				drawableId = res.getIdentifier("face116", "drawable",
						packageName);
			}
			if (drawableId != 0) {
				// Uses the same lookup as emojiToString; the only difference is that the image
				// sits on the text baseline instead of the line bottom.
				ImageSpan imageSpan = new ImageSpan(context, drawableId,ImageSpan.ALIGN_BASELINE);
				spannableString.setSpan(imageSpan, matcher.start(),
						matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	
	/**
	 * 将表情png图文件名换乘服务器接收的表情格式
	 * @param text 表情名称
	 * @return  服务器接收的表情格式
	 */
	public static String contentChange(String text) {
		String str = text;
		// Replaces every marker, even unpaired ones: _uss_12_uee becomes [s:12]. Neither marker
		// contains regex metacharacters, so replaceAll acts as a plain replace.
		str = str.replaceAll("_uss_", "[s:");
		str = str.replaceAll("_uee", "]");
		return str;
	}
	
	public static int createRandom(int startNum, int endNum) {
		java.util.Random random = new java.util.Random();
		// Both ends are inclusive: (3, 5) gives range 3 and a result of 3, 4 or 5. An endNum below
		// startNum makes range zero or less, and nextInt then throws IllegalArgumentException.
		int range = endNum - startNum + 1;
		return random.nextInt(range) + startNum;
	}

	/**
	 * 删除文件或者文件夹
	 * @param file
	 */
	public void deleteFile(File file) {
		// Deletes depth first, so every child goes before its directory, because a directory can
		// only be removed once it is empty; listFiles may return null, and the loop guard skips
		// that case.
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File files[] = file.listFiles(); // 声明目录下所有的文件 files[];
				for (int i = 0; files != null && i < files.length; i++) { // 遍历目录下所有的文件
					this.deleteFile(files[i]); // 把每个文件用这个方法进行迭代
				}
			}
			// Removes the directory once its contents are gone; a path that does not exist is left
			// alone.
			file.delete();
		}
	}

}
