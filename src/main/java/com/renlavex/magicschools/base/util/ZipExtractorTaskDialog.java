/*
 * The work follows the AsyncTask order: onPreExecute shows the dialog on the UI thread,
 * doInBackground unpacks and posts progress, and onPostExecute closes the dialog and reports the
 * outcome. Progress messages come in two shapes. A two-value message carries the entry total and
 * sets the bar's maximum; a one-value message carries the count of entries handled and moves the
 * bar. Without a Context there is no dialog, and every dialog step is skipped.
 */
package com.renlavex.magicschools.base.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.renlavex.magicschools.base.helper.EventTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a downloaded zip into its folder (sdcard/raz_english/<gameName>/) behind a progress
 * dialog; entries keep their paths inside the zip. Existing files are overwritten only when
 * replaceAll. The result is the number of files written, or -1 when the zip could not be read.
 */
public class ZipExtractorTaskDialog extends AsyncTask<Void, Integer, Long> {
	private final String TAG = "ZipExtractorTask";
	private final File mInput;
	private final File mOutput;
	private final boolean mReplaceAll;
	private final String downloadName;
	private final Context mContext;
	ProgressDialog mDialog;

	public ZipExtractorTaskDialog(String in, String out, String gameid, String gameTitle,
			Context context, boolean replaceAll) {
		mInput = new File(in);
		mOutput = new File(out);
		mReplaceAll = replaceAll;
		// The event name is worked out once here, so onPostExecute can report under it.
		downloadName = EventTracker.downloadEventName(gameTitle);
		mContext = context;
		mDialog = context != null ? new ProgressDialog(context) : null;
	}

	@Override
	protected void onPreExecute() {
		if (mDialog != null) {
			mDialog.setCanceledOnTouchOutside(false);
			if (Constant.languageType == Constant.LANGUAGE_CHINESE) {
				mDialog.setTitle("解压中...");
				mDialog.setMessage("请耐心等待！");
			} else {
				mDialog.setTitle("Unzipping...");
				mDialog.setMessage("Please be patient！");
			}
			mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// The dialog can't be dismissed by back or by touch, so it stays up until
			// onPostExecute.
			mDialog.setCancelable(false);
			mDialog.show();
		}
	}

	@Override
	protected Long doInBackground(Void... params) {
		long count = 0;
		ZipFile zip = null;
		try {
			zip = new ZipFile(mInput);
			// Sends the total first, so a zip of 120 entries sets the bar to 0 of 120 before any
			// entry is handled.
			publishProgress(0, zip.size());
			if (!mOutput.exists())
				mOutput.mkdirs();
			int done = 0;
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				// Entry names are paths relative to the zip, so "img/a.png" lands in
				// mOutput/img/a.png.
				File file = new File(mOutput, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else if (mReplaceAll || !file.exists()) {
					// A file entry can come before its folder's entry, or with none, so the parent
					// is created every time.
					file.getParentFile().mkdirs();
					InputStream in = zip.getInputStream(entry);
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8 * 1024];
					for (int n; (n = in.read(buffer)) != -1;)
						out.write(buffer, 0, n);
					out.close();
					in.close();
					count++;
				}
				// Every entry counts here, folders and skipped files included, so the bar ends at
				// its maximum.
				publishProgress(++done);
			}
		} catch (IOException e) {
			Log.e(TAG, "unzip " + mInput + " failed", e);
			// Any read or write error makes the whole result -1, even when some files were already
			// written.
			count = -1;
		} finally {
			try {
				if (zip != null)
					zip.close();
			} catch (IOException e) {
			}
		}
		return count;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (mDialog != null) {
			// A single-value message moves the bar; only the first one from doInBackground has two
			// values.
			if (values.length > 1)
				mDialog.setMax(values[1]);
			else
				mDialog.setProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Long result) {
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		// A negative result is logged as an unzip error, anything else (zero included) as a
		// finished unzip.
		EventTracker.trackDownload(mContext, result < 0 ? "解压错误" : "解压完成", downloadName);
	}
}
