/*
 * Opens the detail screen for a tapped thread, passing its tid and storing the tapped index on the
 * activity.
 */
package com.renlavex.magicschools.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class BBSListItemClickListener implements AdapterView.OnItemClickListener {

	final BBSListActivity activity;
	
	BBSListItemClickListener(BBSListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position >= activity.threads.size())
			return; // the footer
		activity.selectedIndex = position;
		Intent intent = new Intent(activity.context, BBSDetailActivity.class);
		intent.putExtra("tid", activity.threads.get(position).getTid());
		// Request code 102 identifies this launch when its result returns.
		activity.startActivityForResult(intent, 102);
	}

}
