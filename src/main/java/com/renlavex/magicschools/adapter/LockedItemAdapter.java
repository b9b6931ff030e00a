/*
 * Supplies adapter rows that each show a background drawable taken from a list of resource ids and
 * a lock icon whose image depends on stored purchase state. getView reuses rows through a
 * LockedItemHolder kept in the view tag. It sets the background by position. For the first four
 * positions it then chooses the locked or unlocked icon by reading purchase flags at bind time.
 */
package com.renlavex.magicschools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.base.util.CacheSp;
import com.renlavex.magicschools.base.util.CommonSharePreferences;

import java.util.ArrayList;
import java.util.List;

public class LockedItemAdapter extends BaseAdapter {

	private Context context;

	/**
	 * The constructor replaces this list with the caller's list. That list is stored as given, so
	 * its size and order define the rows.
	 */
	private List<Integer> resIds = new ArrayList<Integer>();

	private LayoutInflater inflater;

	public LockedItemAdapter(Context context, List<Integer> resIds) {
		this.context = context;
		this.resIds = resIds;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return resIds.size();
	}

	@Override
	public Object getItem(int position) {
		return resIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LockedItemHolder holder;
		// A row is inflated only when no recycled view is passed in. Otherwise the holder saved in
		// the tag gives the same two ImageViews without another lookup.
		if (null == convertView) {
			holder = new LockedItemHolder();
			convertView = inflater.inflate(R.layout.mofa_item, null);
			holder.background = (ImageView) convertView
					.findViewById(R.id.background);
			holder.lockIcon = (ImageView) convertView
					.findViewById(R.id.item_icon);
			convertView.setTag(holder);
		} else {
			holder = (LockedItemHolder) convertView.getTag();
		}
		// The background is set on every bind, so a recycled row never keeps another position's
		// image.
		holder.background.setBackgroundResource(resIds.get(position));

		// Each of these positions counts as bought when either the CommonSharePreferences flag or
		// the CacheSp buy status for its key is true. For example, position 0 shows
		// magic_mofa_item_selocked if either check for key "4000001" passes, and
		// magic_mofa_item_locked otherwise. The flags are read on every bind, so a change in
		// stored purchase state shows the next time the row is drawn.
		if (position == 0) {
			if (CommonSharePreferences.getBuyMofa1(context)
					|| (new CacheSp()).spGetBuyStatus(context, "4000001")) {
				holder.lockIcon
						.setBackgroundResource(R.drawable.magic_mofa_item_selocked);
			} else {
				holder.lockIcon
						.setBackgroundResource(R.drawable.magic_mofa_item_locked);
			}
		} else if (position == 1) {
			if (CommonSharePreferences.getBuyMofa2(context)
					|| (new CacheSp()).spGetBuyStatus(context, "4000002")) {
				holder.lockIcon
						.setBackgroundResource(R.drawable.magic_mofa_item_selocked);
			} else {
				holder.lockIcon
						.setBackgroundResource(R.drawable.magic_mofa_item_locked);
			}
		} else if (position == 2) {
			if (CommonSharePreferences.getBuyMofa3(context)
					|| (new CacheSp()).spGetBuyStatus(context, "4000003")) {
				holder.lockIcon
						.setBackgroundResource(R.drawable.magic_mofa_item_selocked);
			} else {
				holder.lockIcon
						.setBackgroundResource(R.drawable.magic_mofa_item_locked);
			}
		} else if (position == 3) {
			if (CommonSharePreferences.getBuyMofa3(context)
					|| (new CacheSp()).spGetBuyStatus(context, "4000003")) {
				holder.lockIcon
						.setBackgroundResource(R.drawable.magic_mofa_item_selocked);
			} else {
				holder.lockIcon
						.setBackgroundResource(R.drawable.magic_mofa_item_locked);
			}
		}
		return convertView;
	}
}
