/*
 * Builds its own layout in code: a centred, padded column with a spinner over the loading text in
 * white, under the theme passed in. dismissLoading checks isShowing first, so callers may call it
 * at any time.
 */
package com.renlavex.magicschools.VideoPlayback.app.VideoPlayback;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.magicschools.R;

/** The spinner shown while the AR engine starts; back leaves the AR screen. */
public class LoadingDialog extends Dialog {
	private final VideoPlayback owner;

	public LoadingDialog(Context context, int theme, VideoPlayback owner) {
		super(context, theme);
		this.owner = owner;
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setPadding(40, 40, 40, 40);
		box.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(R.string.ar_loading);
		text.setTextColor(Color.WHITE);
		box.addView(text);
		setContentView(box);
	}

	public void dismissLoading() {
		if (isShowing())
			dismiss();
	}

	@Override
	public void onBackPressed() {
		dismissLoading();
		// The dialog is dismissed before its owning activity is finished.
		owner.finish();
	}
}
