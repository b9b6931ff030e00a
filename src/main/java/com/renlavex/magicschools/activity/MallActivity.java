/*
 * Shop list screen. onCreate inflates the layout, computes scale factors from the screen size and
 * positions the list. It then starts MallLoadTask with this activity only when a connection
 * exists, and otherwise shows a network toast. The close button and the back key both finish the
 * activity.
 */
package com.renlavex.magicschools.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout.LayoutParams;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.adapter.MallAdapter;
import com.renlavex.magicschools.base.base.MallBase;
import com.renlavex.magicschools.base.common.LayoutHelper;
import com.renlavex.magicschools.base.util.MyToast;

import java.util.ArrayList;
import java.util.List;

/** 商城 activity */
public class MallActivity extends BaseActivity implements View.OnClickListener {

	Context context;

	/** 关闭按钮 */
	private ImageView closeButton;
	/** 列表 listview */
	ListView listView;
	List<MallBase> mallItems;
	MallAdapter adapter;
	private LayoutHelper layoutHelper;

	private float scaleX = 1.0F;
	private float scaleY = 1.0F;

	/**
	 * DESCRIPTION: 初始化视图数据
	 */
	private void initData() {
		this.context = this;
		this.mallItems = new ArrayList<MallBase>();
		this.layoutHelper = new LayoutHelper();

		// Scales against a 720x1280 design. For example, a 1080x1920 screen gives 1.5 for both
		// factors.
		scaleX = screenWidth / 720F;
		scaleY = screenHeight / 1280F;
	}

	/** 初始化控件 */
	private void initViews() {
		closeButton = (ImageView) findViewById(R.id.btn_mall_close);
		listView = (ListView) findViewById(R.id.activity_mall_listview);

		initLayout();

		closeButton.setOnClickListener(this);
	}

	private void initLayout() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.FILL_PARENT);
		// Applies a 155-unit design margin. At scaleY 1.5 this gives 232.5, which intValue
		// truncates to 232 pixels.
		params.topMargin = Float.valueOf(155 * scaleY).intValue();
		this.listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mall_activity_mall);

		initData();
		initViews();
		if (!new MyToast().hasInternetConnection(context)) {
			new MyToast().showTextToast(context, "网络异常，请先检查网络是否连接");
		} else {
			new MallLoadTask(this).execute();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back always finishes the activity and reports the key as handled; other keys fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
