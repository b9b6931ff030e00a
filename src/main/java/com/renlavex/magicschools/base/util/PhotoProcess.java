/*
 * Static helpers load a picture from a content URI, a file path, a Bitmap or an HTTP URL, shrink
 * it to fit a width and height bound, and can rotate it or write it as JPEG under
 * Constant.CACHE_PATH. The shrinking helpers share one two-pass pattern. A bounds-only decode
 * reads the size, an integer inSampleSize cuts memory during the real decode, and
 * Bitmap.createScaledBitmap brings the limiting side to its bound. EXIF helpers report the shot
 * date and rotation, and pathChangeToUri maps a file path back to a media-store URI. The instance
 * methods start the camera or the gallery picker from an Activity, and the camera's target file is
 * kept in mCurrentPhotoFile so the result handler can read it through getPhotoFile.
 */
package com.renlavex.magicschools.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import com.renlavex.magicschools.base.helper.PhotoHelper;
import com.renlavex.magicschools.base.cache.ImageFileLoader;
import com.renlavex.magicschools.base.data.ThreadImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PhotoProcess {
	
	/**
	 * File the camera writes its picture to; doPhoto and the camera choice in setHead set it just
	 * before the intent starts, and getPhotoFile reads it back.
	 */
	protected File mCurrentPhotoFile;
	protected File mCurrentPhotoFile2;
    public static final int MAX_IMAGE_WIDTH = 1280; //图片的最大宽度。
    public static final int MAX_IMAGE_HEIGHT = 1200; //图片的最大高度。
	
    public static final int UPDATEDIARY = 100;
    
    public static int width_general=640;
	public static int height_general = 1000;
	public static int width_hd=1280;
	public static int height_hd = 1200;

	/**
	 * These bounds are mutable statics; compressPhoto reads width_photo and height_photo, so
	 * changing them alters every later call.
	 */
	public static int width_photo = 1280;
	public static int height_photo = 1200;
	
	/**
	 * Decodes the image at uri to fit within maxWidth by maxHeight while keeping its aspect ratio,
	 * and returns the bitmap with its final width and height in a ThreadImage. An image already
	 * inside the bounds is decoded at full size and left unscaled. Any exception, including an
	 * unreadable URI, is printed, and the ThreadImage is returned with whatever fields were set
	 * before the failure.
	 */
	public static ThreadImage ResizedImage(Uri uri, int maxWidth,int maxHeight,Context context){
		ThreadImage bitmapAndImageSize = new ThreadImage();
		try {
			ContentResolver cr = context.getContentResolver();
			BitmapFactory.Options options = new BitmapFactory.Options();  
			// The first pass fills only outWidth and outHeight; the returned bitmap is null and
			// the stream is used up, so the URI is opened again for the real decode.
			options.inJustDecodeBounds = true;  
		    options.inPreferredConfig = Bitmap.Config.RGB_565;
			InputStream in = cr.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(
					in, null, options);
			in.close();
			
			// The ratios are compared exactly, cross-multiplied: 2048x1536 into 1280x1200 is 1.6
			// against 1.28, so the width branch applies.
			if(options.outWidth * maxHeight > options.outHeight * maxWidth){
				//宽度比例大
				if(options.outWidth > maxWidth){
					// Integer division rounds down, so the sampled image stays at least as large
					// as the bound and the final scale step only shrinks. For example, 4000 wide
					// into 1280 gives a sample size of 3, which the decoder may lower to a power
					// of two.
					options.inSampleSize = options.outWidth / maxWidth;
				}
			}else{
				//高度比例大
				if(options.outHeight > maxHeight){
					options.inSampleSize = options.outHeight / maxHeight;
				}
			}
			// Values below 1 are raised to 1, which means the decoder keeps the full size.
			if (options.inSampleSize < 1) {
				options.inSampleSize = 1;
			} 
			options.inJustDecodeBounds = false;  
			in = cr.openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(
					in, null, options);
			in.close();
			
			// After the full decode, outWidth and outHeight hold the sampled size, so the ratio
			// test and target size below work from the decoded bitmap rather than the file.
			bitmapAndImageSize.width = options.outWidth;
			bitmapAndImageSize.height = options.outHeight;
			bitmapAndImageSize.bitmap = bitmap;
			if(options.outWidth * maxHeight > options.outHeight * maxWidth){
				//宽度比例大
				if(options.outWidth > maxWidth){
					// The height keeps the decoded bitmap's aspect ratio: 2048x1536 into 1280x1200
					// gives 1536*1280/2048 = 960, so the result is 1280x960.
					int height = options.outHeight * maxWidth / options.outWidth;
					bitmapAndImageSize.width = maxWidth;
					bitmapAndImageSize.height = height;
					bitmapAndImageSize.bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
				}
			}else{
				//高度比例大
				if(options.outHeight > maxHeight){
					int width = options.outWidth * maxHeight / options.outHeight;
					bitmapAndImageSize.width = width;
					bitmapAndImageSize.height = maxHeight;
					bitmapAndImageSize.bitmap = Bitmap.createScaledBitmap(bitmap, width, maxHeight, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmapAndImageSize;
	}
	
	/**
	 * Runs the same two-pass decode and scale as ResizedImage but returns only the Bitmap. The
	 * result is null when the work fails before the second decode, and it is the unscaled decode
	 * when the scaling step fails.
	 */
	public static Bitmap ResizedImageToBitmap(Uri uri, int maxWidth,int maxHeight,Context context){
		Bitmap bitmap = null;
		try {
			ContentResolver cr = context.getContentResolver();
			BitmapFactory.Options options = new BitmapFactory.Options();  
			options.inJustDecodeBounds = true;  
		    options.inPreferredConfig = Bitmap.Config.RGB_565;
			InputStream in = cr.openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(
					in, null, options);
			in.close();
			
			if(options.outWidth * maxHeight > options.outHeight * maxWidth){
				//宽度比例大
				if(options.outWidth > maxWidth){
					options.inSampleSize = options.outWidth / maxWidth;
				}
			}else{
				//高度比例大
				if(options.outHeight > maxHeight){
					options.inSampleSize = options.outHeight / maxHeight;
				}
			}
			if (options.inSampleSize < 1) {
				options.inSampleSize = 1;
			} 
			options.inJustDecodeBounds = false;  
			in = cr.openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(
					in, null, options);
			in.close();
			if(options.outWidth * maxHeight > options.outHeight * maxWidth){
				//宽度比例大
				if(options.outWidth > maxWidth){
					int height = options.outHeight * maxWidth / options.outWidth;
					bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
				}
			}else{
				//高度比例大
				if(options.outHeight > maxHeight){
					// For example, 1000x1800 into 1280x1200 goes by height, samples at 1800/1200 =
					// 1 and is scaled to 1000*1200/1800 = 666 by 1200.
					int width = options.outWidth * maxHeight / options.outHeight;
					bitmap = Bitmap.createScaledBitmap(bitmap, width, maxHeight, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * 对bitmap进行质量压缩
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap compress(Bitmap bitmap,int widthMax,int heightMax) {
		// Re-encodes the bitmap as JPEG at quality 75 in memory, then decodes those bytes back
		// with sampling and scaling so the result fits within widthMax by heightMax. The returned
		// bitmap therefore carries the JPEG loss, and the input bitmap is not recycled.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 质量压缩方法，这里75表示压缩质量，把压缩后的数据存放到baos中
		bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		// 把ByteArrayInputStream数据生成图片
		BitmapFactory.Options newOpts = new BitmapFactory.Options();  
		newOpts.inJustDecodeBounds = true;  
	    
		// This is a bounds-only decode that consumes the stream, so a new ByteArrayInputStream
		// over the same bytes is built before the real decode.
		bitmap = BitmapFactory.decodeStream(bais, null, newOpts);
		newOpts.inJustDecodeBounds = false;  
		int w = newOpts.outWidth;  
		int h = newOpts.outHeight;  
		int ratio = 0;
		//缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可  
		int scale = 1;//be=1表示不缩放  
		// The larger exact ratio decides: 1440x2560 with bounds 1280x1200 goes by its height and
		// samples by 2560/1200 = 2; 1000x3000 by 3000/1200 = 2.
		if (w > widthMax && w * heightMax >= h * widthMax) {     
			ratio = w / widthMax;  
		}else if(h > heightMax){  
			ratio = h / heightMax;  
		}
		// ratio stays 0 when the image is within both bounds, and that falls back to a sample size
		// of 1.
		if(ratio <= 0){  
		    scale = 1;  
		}else{  
		    scale = ratio ;  
		}  
		newOpts.inSampleSize = scale;//设置缩放比例  
		//重新读入图片，注意此时已经把options.inJustDecodeBounds设回false了  
		bais = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(bais, null, newOpts);
		
		// w and h are the pre-sampling size, so the target follows the original proportions:
		// 1440x2560 ends as 1440*1200/2560 = 675 by 1200.
		if(w > widthMax && w * heightMax >= h * widthMax){  
            int height = h * widthMax / w;  
            bitmap = Bitmap.createScaledBitmap(bitmap, widthMax, height, true);  
        }else if(h > heightMax){  
            int width = w * heightMax / h;  
            bitmap = Bitmap.createScaledBitmap(bitmap, width, heightMax, true);       
        }

		return bitmap;
	}
	
	/**
	 * 压缩图片并保存在SDcard上
	 * @param path
	 * @param fileName 压缩后的图片名字
	 * @return
	 */
	public static boolean compressPhoto(String path, String fileName){
		// Downsamples the image file at path toward the width_photo by height_photo bounds and
		// writes it as a quality-100 JPEG to Constant.CACHE_PATH plus fileName, returning true on
		// success. It stops after sampling and does no exact scaling, so the saved size is
		// whatever the decoder produced.
		BitmapFactory.Options options = new BitmapFactory.Options();  
		options.inJustDecodeBounds = true;  
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		
		// The ratios are compared after integer division. 2048x1536 gives 1 against 1, which is
		// not greater, so the height branch runs, and because 1536/1200 leaves 336 over, the
		// sample size is rounded up to 2.
		if(options.outWidth / width_photo > options.outHeight / height_photo){
			//宽度比例大
			if(options.outWidth > width_photo){
				if(options.outWidth % width_photo > 0){ //余数大于0
					options.inSampleSize = options.outWidth / width_photo + 1;
				}else{
					options.inSampleSize = options.outWidth / width_photo;
				}
			}
		}else{
			//高度比例大
			if(options.outHeight > height_photo){
				if(options.outHeight % height_photo > 0){
					options.inSampleSize = options.outHeight / height_photo + 1;
				}else{
					options.inSampleSize = options.outHeight / height_photo;
				}
			}
		}
		// An image within the bounds is written at sample size 1; a failed write returns false.
		if (options.inSampleSize < 1) {
			options.inSampleSize = 1;
		}
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, options);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// fileName is appended to Constant.CACHE_PATH as it is, and an existing file of that name
		// is overwritten.
		File f = new File(Constant.CACHE_PATH + fileName);
		try {
			f.createNewFile();
			FileOutputStream fOut;
			fOut = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.close();
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
			bitmap.recycle();
			return false;
		}
		bitmap.recycle();
		return true;
	}

	
	/**
	 * 将相册的文件路径转换为URI
	 * 
	 * @param context
	 * @param path
	 *            文件路径
	 * @return URI
	 */
	public static Uri pathChangeToUri(Context context, String path) {
		// Scans every external image row, sorted by bucket name, for one whose DATA column equals
		// path exactly, and returns a URI made of the base media path and that row's _ID. It
		// returns null when nothing matches or the cursor is empty. The context must be an
		// Activity because managedQuery is an Activity method that ties the cursor to that
		// activity.
		Uri uri = null;
		Uri localUri = Uri.parse("content://media/external/images/media");
		Cursor c = ((Activity) context).managedQuery(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
				ImageColumns.BUCKET_DISPLAY_NAME);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			String temp = c.getString(c.getColumnIndex(ImageColumns.DATA));
			if (path.equals(temp)) {
				int index = c.getInt(c.getColumnIndex(BaseColumns._ID));
				uri = Uri.withAppendedPath(localUri, "" + index);
				break;
			}
			c.moveToNext();
		}
		return uri;
	}
    
	/**
	 * 读取图片属性：拍摄日期
	 * 
	 * @param path
	 *            文件路径
	 * @return String 拍摄时间
	 */
	public static String readPictureDate(String path) {
		// Returns the EXIF date-time text, or null when the tag is absent or the file cannot be
		// read.
		String date = null;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			date = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * 读取图片的旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return 图片的旋转角度
	 */
	public static int readPictureDegree(String path) {
		// Only the three pure rotation orientations map to an angle; normal, missing, mirrored or
		// unreadable orientations all return 0.
		int degree = 0;
		ExifInterface exifInterface = null;
		try {
			exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	/*
	 * 缩放并旋转图片，保存到缓存目录
	 * 
	 * @param angle 旋转角度
	 * 
	 * @param uri 图片地址
	 * 
	 * @return 保存后的文件路径，失败时为空字符串或null
	 */
	public static String rotateImage(Context context, int angle,Uri uri, int width_photo, int height_photo) {
		// Decodes and fits the image at uri into the given bounds the same way as
		// ResizedImageToBitmap, rotates it by angle degrees and saves it as JPEG under a generated
		// name through saveMyBitmap. The width_photo and height_photo parameters hide the static
		// fields of the same names, so the bounds come only from the caller.
		String fileName = "";
		try {
			ContentResolver cr = context.getContentResolver();
			BitmapFactory.Options options = new BitmapFactory.Options();  
			options.inJustDecodeBounds = true;  
		    options.inPreferredConfig = Bitmap.Config.RGB_565;
			InputStream in = cr.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(
					in, null, options);
			in.close();
			
			if(options.outWidth * height_photo > options.outHeight * width_photo){
				//宽度比例大
				if(options.outWidth > width_photo){
					options.inSampleSize = options.outWidth / width_photo;
				}
			}else{
				//高度比例大
				if(options.outHeight > height_photo){
					options.inSampleSize = options.outHeight / height_photo;
				}
			}
			if (options.inSampleSize < 1) {
				options.inSampleSize = 1;
			} 
			options.inJustDecodeBounds = false;  
			in = cr.openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(
					in, null, options);
			in.close();
			
			if(options.outWidth * height_photo > options.outHeight * width_photo){
				//宽度比例大
				if(options.outWidth > width_photo){
					int height = options.outHeight * width_photo / options.outWidth;
					bitmap = Bitmap.createScaledBitmap(bitmap, width_photo, height, true);
				}
			}else{
				//高度比例大
				if(options.outHeight > height_photo){
					int width = options.outWidth * height_photo / options.outHeight;
					bitmap = Bitmap.createScaledBitmap(bitmap, width, height_photo, true);
				}
			}
			
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			// A rotation by 90 or 270 swaps the dimensions, so a 1280x960 bitmap is saved as
			// 960x1280; filtering smooths angles that are not multiples of 90.
			Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0,0,bitmap.getWidth(),bitmap.getHeight(), matrix, true); 
			// An empty string result means an exception came first; a null comes from saveMyBitmap
			// when the write fails.
			fileName = PhotoProcess.saveMyBitmap(PhotoHelper.getGeneratedPhotoFileName(), newBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileName;
	}
	
	/**
	 * Returns a rotated bitmap built through a Matrix; with angle 90, a 300x200 bitmap comes back
	 * as 200x300.
	 */
	public Bitmap rotateBitmap(int angle,Bitmap bitmap) {
		//旋转图片 动作
	 Matrix matrix = new Matrix();;
	 matrix.postRotate(angle);
	 // 创建新的图片
	 Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
	   bitmap.getWidth(), bitmap.getHeight(), matrix, true); 
	 return newBitmap;
	}

	/**
	 * Returns the saved file's path, or null for a null bitmap or a failed write.
	 */
	public static String saveMyBitmap(String bitName, Bitmap bitmap) {
		String fileName = null;
		if(bitmap == null){
			return fileName;
		}
		File f = new File(Constant.CACHE_PATH + bitName);
		try {
			// createNewFile does nothing for an existing file, and the stream then truncates it,
			// so a reused bitName overwrites the earlier picture.
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.close();
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return fileName;
		}
		fileName = Constant.CACHE_PATH + bitName;
		return fileName;
	}

	/**
	 * Copies the cached file for imageKey, as located by ImageFileLoader, to Constant.CACHE_PATH
	 * under the same file name. It returns a message ending with the new path, or null when the
	 * copy fails.
	 */
	public static String savePicToSdcard(String imageKey, Context context) {
		ImageFileLoader fileLoader = new ImageFileLoader(context);
		String picPath = null;
		File file = fileLoader.getFile(imageKey);
		picPath = Constant.CACHE_PATH + file.getName();
		// contains matches anywhere in the path, so only a path with none of the three extension
		// texts gets .jpg appended; a cache name such as abc becomes abc.jpg.
		if (!picPath.contains(".jpg") && !picPath.contains(".png")
				&& !picPath.contains(".jpeg")) {
			picPath = picPath + ".jpg";
		}
		FileOutputStream fout = null;
		FileInputStream fin = null;
		try {
			File picFile = new File(picPath);
			File fileParent = picFile.getParentFile();
			if (!fileParent.exists()) {
				fileParent.mkdirs();
			}
			fout = new FileOutputStream(picPath);
			fin = new FileInputStream(file);
			int b;
			byte[] buf = new byte[8192];
			// Copies in 8 KB chunks. read returns -1 at end of file, and each round writes the b
			// bytes it got, which may be fewer than 8192.
			while ((b = fin.read(buf, 0, 8192)) != -1) {
				fout.write(buf, 0, b);
			}
			fout.flush();
			fin.close();
			fout.close();
			return "图片保存成功:" + picPath;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes whichever streams were opened when the copy failed part way; on success the
			// streams are closed a second time here, and any error is ignored.
			try {
				if (fin != null) fin.close();
			} catch (IOException e) {
			}
			try {
				if (fout != null) fout.close();
			} catch (IOException e) {
			}
		}
		return null;
	}
	
    /**
     * Convert filepath to Bitmap
     * @param path
     * @return
     */
	public Bitmap convertToBitmap(String path){  
        // Decodes the file at path at full size in ARGB_8888 and returns it. The bounds pass only
        // records the size that the scaling call then reuses, so the result keeps the file's own
        // dimensions.
        BitmapFactory.Options opts = new BitmapFactory.Options(); 
        opts.inJustDecodeBounds = true;  
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;  

        // 获取资源图片  
        BitmapFactory.decodeFile(path,opts);  
        int pictureWidth = opts.outWidth;  
        int pictureHeight = opts.outHeight;  
        opts.inJustDecodeBounds = false;  

        opts.inSampleSize = 1;  
        Bitmap photoBitmap = BitmapFactory.decodeFile(path, opts);
        photoBitmap = Bitmap.createScaledBitmap(photoBitmap, pictureWidth, pictureHeight, true);
        return photoBitmap;
    }
	
    /**
     * Take Photo.
     */
    public void doPhoto(Context context) {
    	// When PhotoHelper.checkPermission passes, starts the camera with request code 101 and
    	// tells it to write the full-size picture to a new file in PhotoHelper.photoDir. The
    	// caller's onActivityResult should read that file through getPhotoFile, and context must
    	// be an Activity.
    	if (PhotoHelper.checkPermission((Activity) context)) {
            PhotoHelper.photoDir.mkdirs();
            // 在目标文件夹下生成照片文件
            mCurrentPhotoFile = new File(PhotoHelper.photoDir,
            		PhotoHelper.getGeneratedPhotoFileName());
            // 用intent启动拍照程序
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定存储路径，这样就可以保存原图了

            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    						Uri.fromFile(mCurrentPhotoFile));
            intent.putExtra("android.intent.extra.screenOrientation", false);
            ((Activity) context).startActivityForResult(intent, 101);
        }
    }
    
    public void setHead(final Context context){
    	// Index 0 opens the gallery picker with request code 2 and index 1 opens the camera with
    	// request code 101; the Activity's onActivityResult tells the two apart by these codes.
    	final String[] items = new String[]{"手机相册","相机拍摄"};  
        //创建对话框构建器   
        AlertDialog.Builder builder = new AlertDialog.Builder(context);   
        builder.setTitle("选择照片")  
               //设置条目
               .setItems(items, new DialogInterface.OnClickListener() {   
                    public void onClick(DialogInterface dialog, int which) {   
                    	switch (which) {
						case 0:
						{
							Intent intent = new Intent();  
					        /* 开启Pictures画面Type设定为image */  
					        intent.setType("image/*");  
					        intent.addCategory(Intent.CATEGORY_OPENABLE);  
					        /* 使用Intent.ACTION_GET_CONTENT这个Action */  
					        intent.setAction(Intent.ACTION_GET_CONTENT);   
					        /* 取得相片后返回本画面 */  
							((Activity) context).startActivityForResult(intent, 2);
						}
							break;
						case 1:
							// Follows the same steps as doPhoto, so the picture file is again kept
							// in mCurrentPhotoFile for getPhotoFile.
							if (PhotoHelper.checkPermission(((Activity) context))) {
					            PhotoHelper.photoDir.mkdirs();
					            // 在目标文件夹下生成照片文件
					            mCurrentPhotoFile = new File(PhotoHelper.photoDir,
					            		PhotoHelper.getGeneratedPhotoFileName());
					            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					            // 指定存储路径，这样就可以保存原图了
					            intent.putExtra(MediaStore.EXTRA_OUTPUT,
					                            						Uri.fromFile(mCurrentPhotoFile));
					            intent.putExtra("android.intent.extra.screenOrientation", false);
					            ((Activity) context).startActivityForResult(intent, 101);
					        }
							break;
						default:
							break;
						}
                    }   
                 }).create().show();
    }

    /**
     * Blocks on an HTTP GET and decodes the response body. It returns null when the request fails
     * with an I/O or protocol error or when the body is not an image. Android rejects network
     * calls on the main thread, so call it from a worker thread.
     */
    public Bitmap getBitmapFromServer(String url) {
		HttpGet httpRequest = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		Bitmap bitmap = null;
		try {
			HttpResponse response = httpClient.execute(httpRequest);
			HttpEntity entity = response.getEntity();
			bitmap = BitmapFactory.decodeStream(entity.getContent());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
    
    /**
     * Returns null until doPhoto or the camera choice in setHead has run.
     */
    public File getPhotoFile(){
    	return mCurrentPhotoFile;
    }
}
