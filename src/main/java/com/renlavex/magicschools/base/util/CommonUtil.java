/*
 * Static and instance helpers with no shared state: a string membership test, phone-number
 * masking, UTF-8 URL encoding, a timestamp for naming files, turning a Uri into a file path, and
 * downloading a URL into a file.
 */
package com.renlavex.magicschools.base.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtil {

	/**
	 * Compares with equals on each element in turn, so items and every element in it must be
	 * non-null; a null item simply gives false.
	 */
	public static boolean contains(String[] items, String item) {
		for (String s : items) {
			if (s.equals(item))
				return true;
		}
		return false;
	}

	/** "13812345678" becomes "138****5678"; shorter numbers are returned as they are. */
	public String phoneStar(String phone) {
		// Keeps the first three and last four characters, so a 7-character "1234567" becomes
		// "123****4567"; phone must not be null.
		if (phone.length() < 7)
			return phone;
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	public String urlEncode(String text) {
		try {
			// UTF-8 is a charset every Java runtime supports, so this fallback exists only to
			// satisfy the checked exception.
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	public static String getFileNameByDatetime() {
		// 17 digits in the default time zone, down to the millisecond; two calls in the same
		// millisecond give the same name.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	/** The file path of a content Uri (MediaStore DATA column) or of a file Uri; else the Uri as text. */
	public static String getRealPathFromURI(Context context, Uri uri) {
		// A file Uri already holds its path, so the content resolver is not asked.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = null;
		try {
			// Asks for the DATA column only and reads it from the first row; getColumnIndexOrThrow
			// throws when the column is absent, which the catch turns into the fallback below.
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst())
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Reached when the query gives no row or fails, so callers may get Uri text rather than a
		// path.
		return uri.toString();
	}

	/** Downloads url into filePath (creating its folder) and returns filePath. */
	public static String saveURLToFile(String filePath, String url) throws IOException {
		File file = new File(filePath);
		// A bare name such as "a.png" has no parent, so no folder is created.
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		InputStream in = new URL(url).openStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
		} finally {
			in.close();
			out.close();
		}
		return filePath;
	}
}
