/*
 * Starts a background purchase-info fetch when a connection exists and otherwise shows a
 * network-error toast; state and count are not changed here.
 */
package com.renlavex.magicschools.purchase;

import android.content.Context;

import com.renlavex.magicschools.base.util.MyToast;

public class BuyInfoLoader {
	public int state = 0;
	public int count = 0;

	public void checkAndLoadBuyInfo(Context context) {
		if(new MyToast().hasInternetConnection(context)){
			new Thread(new BuyInfoTask(this, context)).start();
		}else{
			new MyToast().showTextToast(context, "网络异常，请先检查网络是否连接");
		}
		
	}
	
}
