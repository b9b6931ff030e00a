package com.renlavex.magicschools.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

public class MyToast {
	/**
	 * A single Toast is shared across instances, so a new message replaces the one showing instead
	 * of stacking up. It is made on the application Context, so it keeps no activity alive.
	 */
	private static Toast toast = null;
	
	
	public boolean hasInternetConnection(Context context){
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		if (network!=null && network.isConnected()) {
			// Both branches give true, so roaming does not change the result.
			return network.isRoaming() ? true : true;
		}
		
		return false;
	}
	
	
	public boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	
	public void showTextToast(Context c,String content){
		if(toast==null){
			toast = Toast.makeText(c.getApplicationContext(), content, Toast.LENGTH_LONG);
		}else{
			toast.setText(content);
		}
		
		toast.show();
	}
}
