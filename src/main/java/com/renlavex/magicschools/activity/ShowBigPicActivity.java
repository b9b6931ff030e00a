/*
 * Full-screen image pager. onCreate reads the "attach" string array from the intent extras, adds
 * one indicator dot per URL, and passes the URLs to a looping ShowBigPicAdapter on an
 * AutoScrollViewPager. setCircleImageLayout must run before createDot, because createDot stores
 * each dot in dotImages. The first dot starts selected, and ShowBigPicPageListener receives page
 * changes. onDestroy clears the pager and the indicator row.
 */
package com.renlavex.magicschools.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.base.custom.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ShowBigPicActivity extends BaseActivity {

	private AutoScrollViewPager pager;
	private Context context;
	private ViewGroup indicatorLayout = null;
	private ImageView[] dotImages = null;
	private String[] attachUrls;
	List<String> imageUrls;
	ImageView[] dots; // show navigation dots

	/**
	 * Each dot gets its own weighted LinearLayout with 5 px of padding on each side, so
	 * neighbouring dots are 10 px apart.
	 */
	private View wrapWithPadding(View dot, int width, int height) {
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams lyParams = new LinearLayout.LayoutParams(width, height,
				1.0f);
		layout.setPadding(5, 0, 5, 0);
		layout.addView(dot, lyParams);
		return layout;
	}

	private ImageView createDot(int index) {
		ImageView dot = new ImageView(context);
		// These 10x10 params are replaced by the 15x15 ones passed to addView in wrapWithPadding.
		ViewGroup.LayoutParams lyParams = new ViewGroup.LayoutParams(10, 10);
		dot.setLayoutParams(lyParams);
		dot.setScaleType(ImageView.ScaleType.FIT_XY);

		// index must be below the size given to setCircleImageLayout; dots and dotImages end up
		// holding the same views.
		dotImages[index] = dot;
		if (index == 0) {
			dotImages[index].setBackgroundResource(R.drawable.dot_selected);
		} else {
			dotImages[index].setBackgroundResource(R.drawable.dot_deselected);
		}
		return dotImages[index];
	}

	/**
	 * Create navigation dots
	 * 
	 * @param numberOfItems
	 */
	private void setCircleImageLayout(int numberOfItems) {
		dotImages = new ImageView[numberOfItems];
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_bigpic_activity);

		context = ShowBigPicActivity.this;

		pager = (AutoScrollViewPager) findViewById(R.id.pager);
		indicatorLayout = (ViewGroup) findViewById(R.id.image_index);
		imageUrls = new ArrayList<String>();
		attachUrls = getIntent().getExtras().getStringArray("attach");
		for (int i = 0; i < attachUrls.length; i++) {
			imageUrls.add(attachUrls[i]);
		}
		// number of images to show
		int numItems = imageUrls.size();
		setCircleImageLayout(numItems);

		dots = new ImageView[numItems];
		for (int i = 0; i < numItems; i++) {
			dots[i] = createDot(i);
			indicatorLayout.addView(wrapWithPadding(dots[i], 15, 15));
		}

		pager.setAdapter(new ShowBigPicAdapter(this, context, imageUrls,
				mDisplayImageOptions).setLooping(true));
		pager.setOnPageChangeListener(new ShowBigPicPageListener(this));

	}

	@Override
	protected void onDestroy() {
		if (pager != null) {
			pager.removeAllViews();
			pager = null;
		}
		indicatorLayout.removeAllViews();
		super.onDestroy();
	}
}
