/*
 * Lists discussion topics. Each row shows the subject, the post date converted by DateUtil, and
 * either the reply count or the text "new" when the topic's cnt value is above zero. Rows are
 * recycled through a TextViewHolder kept in the view tag.
 */
package com.renlavex.magicschools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.base.base.Theme;
import com.renlavex.magicschools.base.util.DateUtil;

import java.util.List;

public class ThemeAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<Theme> themes;

	public ThemeAdapter(Context context, List<Theme> themes) {
		this.themes = themes;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return themes.size();
	}

	@Override
	public Object getItem(int position) {
		return themes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextViewHolder holder;
		if (null == convertView) {
			holder = new TextViewHolder(this);
			convertView = inflater.inflate(R.layout.theme_item, null);
			holder.subject = (TextView) convertView.findViewById(R.id.content);
			holder.date = (TextView) convertView.findViewById(R.id.time);
			holder.replies = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(holder);
		} else {
			holder = (TextViewHolder) convertView.getTag();
		}
		Theme theme = themes.get(position);
		holder.subject.setText(theme.getSubject());
		holder.date.setText(DateUtil.changeTimeToDate(
				theme.getPostdate(), 1));
		// A cnt of 3, for example, shows "new", while a cnt of 0 falls through to the replies
		// value. The replies view is set in both branches, so a recycled row never keeps the
		// previous topic's text.
		if (Integer.valueOf(theme.getCnt()) > 0) {
			holder.replies.setText("new");
		} else {
			holder.replies.setText(theme.getReplies());
		}
		return convertView;
	}

}
