/*
 * Builds a vertical column for one group. When hasTitle is set, the column starts with a 2-pixel
 * grey divider and, for a non-empty title, a label. Each add method appends a view whose click
 * runs callback.onMenuOption with its id and then hides the menu. Toggles and options roll back
 * their visible state when the callback returns false.
 */
package com.renlavex.magicschools.VideoPlayback.ui.SampleAppMenu;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

/**
 * A group of menu entries: plain items, toggles (a Switch, or a CheckBox before API 17) and
 * options of which one is chosen. Choosing an entry runs it and closes the menu.
 */
public class MenuGroup {
	final LinearLayout view;
	private final AppMenu menu;
	private final MenuCallback callback;
	private final Context context;
	private RadioGroup options;
	private RadioButton chosen;

	MenuGroup(AppMenu menu, MenuCallback callback, Context context, String title, boolean hasTitle) {
		this.menu = menu;
		this.callback = callback;
		this.context = context;
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		if (hasTitle) {
			View divider = new View(context);
			divider.setBackgroundColor(Color.GRAY);
			view.addView(divider, LinearLayout.LayoutParams.MATCH_PARENT, 2);
			if (title.length() > 0)
				view.addView(menu.label(title, 14));
		}
	}

	public View addItem(String text, final int id) {
		TextView item = menu.label(text, 18);
		item.setOnClickListener(v -> {
			callback.onMenuOption(id);
			menu.hide();
		});
		view.addView(item);
		return item;
	}

	public View addToggle(String text, final int id, boolean on) {
		final CompoundButton toggle = Build.VERSION.SDK_INT >= 17 ? new Switch(context) : new CheckBox(context);
		toggle.setText(text);
		toggle.setTextColor(Color.WHITE);
		toggle.setChecked(on);
		toggle.setOnClickListener(v -> {
			// The click has already flipped the check, so a false result flips it back.
			if (!callback.onMenuOption(id))
				toggle.setChecked(!toggle.isChecked());
			menu.hide();
		});
		view.addView(toggle);
		return toggle;
	}

	public View addOption(String text, final int id, boolean selected) {
		// One RadioGroup, made with the first option, holds all of this group's options, so
		// checking one unchecks the others.
		if (options == null) {
			options = new RadioGroup(context);
			view.addView(options);
		}
		final RadioButton option = new RadioButton(context);
		option.setText(text);
		option.setTextColor(Color.WHITE);
		options.addView(option);
		// If several options are passed as selected, the last one ends up checked and chosen.
		if (selected) {
			option.setChecked(true);
			chosen = option;
		}
		option.setOnClickListener(v -> {
			// On false, the earlier chosen option is checked again, and through the RadioGroup
			// this unchecks the one just clicked.
			if (callback.onMenuOption(id))
				chosen = option;
			else if (chosen != null)
				chosen.setChecked(true);
			menu.hide();
		});
		return option;
	}
}
