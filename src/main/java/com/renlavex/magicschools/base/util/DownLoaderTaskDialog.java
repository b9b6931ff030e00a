/*
 * Downloads a URL to a local file on a background thread, with a horizontal progress dialog when a
 * context is given, then records start, error or finish events and passes zip files on to an
 * extraction task. The constructor builds the target file from the last segment of the URL path
 * inside the output directory. doInBackground runs download, which streams the response through
 * copy into ProgressReportingOutputStream. Each write to that stream adds to mProgress and
 * publishes it to onProgressUpdate. onPostExecute compares the count stored in len with mProgress
 * to decide whether the download succeeded.
 */
package com.renlavex.magicschools.base.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.renlavex.magicschools.base.helper.EventTracker;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownLoaderTaskDialog extends AsyncTask<Void, Integer, Long> {
	private final String TAG = "DownLoaderTask";
	private File mFile;
	private URL mUrl;
	private ProgressReportingOutputStream mOutputStream;
	ProgressDialog mDialog;
	private String gameName, outpath, gameid;
	private String gameTitle;
	/**
	 * Bytes copied by the last download, or -1 on failure; set on the background thread and read
	 * in onPostExecute.
	 */
	private long len;
	/**
	 * Running total of bytes written to the file, updated only by
	 * ProgressReportingOutputStream.write.
	 */
	int mProgress = 0;
	/**
	 * Length reported by the server, or -1 when none is sent; both onProgressUpdate and download
	 * use it.
	 */
	private double contentLength;
	private Context mContext;
	private String downloadName;

	public DownLoaderTaskDialog(String url, String out, String gamename,
			String gameid, String gameTitle, Context context) {
		Constant.isDownload = false;
		if (context != null) {
			mDialog = new ProgressDialog(context);
			mContext=context;
		} else {
			mDialog = null;
		}
		this.gameid = gameid;
		gameName = gamename;
		outpath = out;
		this.gameTitle = gameTitle;
		downloadName = EventTracker.downloadEventName(gameTitle);

		EventTracker.trackDownload(mContext, "下载开始", downloadName);
		try {
			mUrl = new URL(url);

			String name = new File(mUrl.getFile()).getName();

			mFile = new File(out, name);

			Log.d("DownLoaderTask", "out=" + out + ", name=" + name
					+ ",mUrl.getFile()=" + mUrl.getFile());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the number of bytes written. That is less than the full length when the task is
	 * cancelled, since isCancelled is checked after each chunk of up to 8 KB, or when a read or
	 * write fails, in which case the count so far is returned. Both streams are closed in finally
	 * either way.
	 */
	private int copy(InputStream input, OutputStream output) {
		final byte[] buffer = new byte[8 * 1024];
		int count = 0;
		final BufferedInputStream bufferedInput = new BufferedInputStream(
				input, buffer.length);
		final BufferedOutputStream bufferedOutput = new BufferedOutputStream(
				output, buffer.length);

		try {
			for (int n; (n = bufferedInput.read(buffer, 0,
					buffer.length)) != -1;) {
				bufferedOutput.write(buffer, 0, n);
				count += n;

				if (isCancelled()) {
					break;
				}
			}

			// Pushes the last partly filled buffer through the reporting stream, so mProgress
			// counts it before count is returned.
			bufferedOutput.flush();
		} catch (IOException e) {
			e.printStackTrace();

			return count;
		} finally {
			try {
				bufferedOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				bufferedInput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return count;
	}

	private long download() {
		int resCode = 0;

		InputStream inputStream = null;

		try {
			final URLConnection connection = mUrl.openConnection();
			contentLength = connection.getContentLength();

			// A file that already exists with the server's length is not fetched again. The method
			// returns 0, which onPostExecute treats as success. For example, a server length of
			// 2048 and a 2048-byte file give 0.
			if (mFile.exists() && (contentLength == mFile.length())) {
				Log.d(TAG, "file " + mFile.getName() + " already exits!!");

				return 0;
			}

			// Opening the stream creates the file or empties an existing one. The two-value
			// publishProgress call that follows sets up the dialog before any bytes arrive.
			mOutputStream = new ProgressReportingOutputStream(this, mFile);

			// THIS IS NEED FRO PROGRESS DIALOG INITIALIZATION THE MAX VALUE
			publishProgress(0, (int) contentLength);
			inputStream = connection.getInputStream();

			resCode = copy(inputStream, mOutputStream);

			// getContentLength() gives -1 when the server sends no length, so a short copy is
			// caught only when a length is known; it is then reported as a failure.
			if (resCode != contentLength && contentLength != -1) {
				Log.e(TAG, "Download incomplete bytesCopied=" + resCode
						+ ", length" + contentLength);
				resCode = -1;
			}

			mOutputStream.close();
			// Stored so that onPostExecute can check it against mProgress. A complete copy of 5000
			// bytes leaves both at 5000.
			len = resCode;
		} catch (IOException e) {
			e.printStackTrace();
			// No connection or no file: reported as a failure, not as the "already there" 0.
			len = resCode = -1;
			if (mOutputStream != null) {
				try {
					mOutputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		return resCode;
	}

	@Override
	protected Long doInBackground(Void... params) {
		return download();
	}

	@Override
	protected void onPostExecute(Long result) {
		if ((mDialog != null) && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		if (isCancelled()) {
			Log.e(TAG, "-------cancel=true");
		} else {
			// Extraction target under the shared storage path, one directory per gameName, created
			// before the zip task writes to it.
			String path = Constant.sdcard_path + "/raz_english/" + gameName
					+ "/";
			File file = new File(path);

			if (!file.exists()) {
				file.mkdirs();
			}

			Log.e(TAG, "mProgress=" + mProgress + "------len=" + len
					+ "------result=" + result);

			// A zero result counts as success, covering the already-downloaded case; otherwise the
			// bytes copied, -1 for a failed or incomplete download, must match the bytes written
			// to the file.
			if (((result != 0) && (len != mProgress))) {
				EventTracker.trackDownload(mContext, "下载错误", downloadName);
			} else {
				EventTracker.trackDownload(mContext, "下载完成", downloadName);

				// 下载完成之后，解压
				if ((outpath + mFile.getName()).contains(".zip")) {
					new com.renlavex.magicschools.base.util.ZipExtractorTaskDialog(outpath
							+ mFile.getName(), path, gameid, gameTitle, mContext,
							true).execute();
				}
			}
		}
	}

	@Override
	protected void onPreExecute() {
		if (mDialog != null) {
			mDialog.setCanceledOnTouchOutside(false);
			if(Constant.languageType==Constant.LANGUAGE_CHINESE){
				mDialog.setTitle("下载中...");
				mDialog.setMessage("请耐心等待！");
			}else{
				mDialog.setTitle("Download...");
				mDialog.setMessage("Please be patient！");
			}
			
			mDialog.setIcon(android.R.drawable.stat_sys_download);
			mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					try {
						// cancel(true) stops copy after its current chunk; the dialog is then
						// dismissed.
						cancel(true);
						mDialog.dismiss();
					} catch (Exception e) {
					}

				}
			});
			mDialog.show();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... i) {
		if (mDialog != null) {
			// Two values come only from download's setup call. A length of -1 makes the bar
			// indeterminate; any other length sets a 0 to 100 scale, because later updates are
			// percentages.
			if (i.length > 1) {
				if (i[1] == -1) {
					mDialog.setIndeterminate(true);
				} else {
					mDialog.setMax(100);
				}

			} else {
				// A single value is the byte total so far, turned into a percentage. For example,
				// 2500 of 10000 bytes gives 25.
				double j = (double) i[0] / (double) contentLength;
				int progress = (int) ((double) i[0] / (double) contentLength * 100);
				Logger.d("progress:"+progress+" index:"+(double) i[0]+" j:"+j+" contentLength:"+contentLength);
				mDialog.setProgress(progress);
			}

		}
	}

	// File stream that reports every written chunk as download progress
	static final class ProgressReportingOutputStream extends FileOutputStream {
		private final DownLoaderTaskDialog downloader;

		public ProgressReportingOutputStream(DownLoaderTaskDialog downloader, File file)
				throws FileNotFoundException {
			super(file);
			this.downloader = downloader;
		}

		@Override
		public void write(byte[] buffer, int offset, int count) throws IOException {
			// Each buffered chunk that reaches this stream is counted only after it has been
			// written, so mProgress tracks bytes actually in the file.
			super.write(buffer, offset, count);
			downloader.mProgress += count;
			downloader.publishProgress(downloader.mProgress);
		}
	}
}
