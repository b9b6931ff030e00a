/*
 * Shows one of two rankings in a list: the weekly one when useRankings is true and the overall one
 * otherwise. The flag is fixed at construction, and every count, item and row read goes to the
 * chosen source's items list. Each row gets its 1-based place, a name, a score and a level. The
 * first three places each get their own badge and color, while every other place shares a common
 * style. Rows are recycled through a RankHolder kept in the view tag.
 */
package com.renlavex.magicschools.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.base.helper.WeekRanking;
import com.renlavex.magicschools.base.helper.AllRanking;

public class RankingAdapter extends BaseAdapter {

	private Activity activity;

	private AllRanking scores;
	private WeekRanking rankings;

	private LayoutInflater inflater;

	private boolean useRankings = false;

	private Context context;

	/**
	 * The context is also cast to Activity, so it must be an Activity or construction throws
	 * ClassCastException.
	 */
	public RankingAdapter(Context context, WeekRanking rankings, AllRanking scores,
			boolean useRankings) {
		this.context = context;
		activity = (Activity) context;
		this.rankings = rankings;
		this.scores = scores;
		this.useRankings = useRankings;
		inflater = LayoutInflater.from(context);
	}

	public void clearData() {
		rankings = null;
		scores = null;
	}

	@Override
	public int getCount() {
		// Only the source chosen by useRankings has to be non-null here; the other one may be
		// null.
		return useRankings ? rankings.items.size() : scores.items.size();
	}

	@Override
	public Object getItem(int position) {
		return useRankings ? rankings.items.get(position)
				: scores.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankHolder holder;
		if (null == convertView) {
			holder = new RankHolder();
			convertView = inflater.inflate(R.layout.mail_list_item, null);
			holder.rank = (TextView) convertView.findViewById(R.id.rank);
			holder.name = (TextView) convertView.findViewById(R.id.author);
			holder.score = (TextView) convertView.findViewById(R.id.score);
			holder.extra = (TextView) convertView.findViewById(R.id.extra);
			convertView.setTag(holder);
		} else {
			holder = (RankHolder) convertView.getTag();
		}
		// The place is position plus one, so the top row at position 0 shows "1".
		holder.rank.setText("" + (position + 1));
		// Name, score and level come from the same item in either source. Score and level are
		// turned into text by string concatenation.
		if (useRankings) {
			holder.name.setText(rankings.items.get(position).name);
			holder.score.setText(rankings.items.get(position).score + "");
			holder.extra.setText(rankings.items.get(position).level + "");

		} else {
			holder.name.setText(scores.items.get(position).name);
			holder.score.setText(scores.items.get(position).score + "");
			holder.extra.setText(scores.items.get(position).level + "");
		}
		// The first three places get their own badge and text color
		if (position == 0) {
			// setCompoundDrawables draws a drawable only inside its bounds, so the bounds are
			// first set to the drawable's minimum size. The badge goes in the right-hand slot.
			Drawable drawable = activity.getResources().getDrawable(
					R.drawable.ranking_first);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.rank.setCompoundDrawables(null, null, drawable, null);

			holder.rank.setTextColor(context.getResources().getColor(
					R.color.ranking_item_first));
			holder.name.setTextColor(context.getResources().getColor(
					R.color.ranking_item_first));
			holder.score.setTextColor(context.getResources().getColor(
					R.color.ranking_item_first));
			holder.extra.setTextColor(context.getResources().getColor(
					R.color.ranking_item_first));
		} else if (position == 1) {
			Drawable drawable = activity.getResources().getDrawable(
					R.drawable.ranking_second);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.rank.setCompoundDrawables(null, null, drawable, null);

			holder.rank.setTextColor(context.getResources().getColor(
					R.color.ranking_item_second));
			holder.name.setTextColor(context.getResources().getColor(
					R.color.ranking_item_second));
			holder.score.setTextColor(context.getResources().getColor(
					R.color.ranking_item_second));
			holder.extra.setTextColor(context.getResources().getColor(
					R.color.ranking_item_second));
		} else if (position == 2) {
			Drawable drawable = activity.getResources().getDrawable(
					R.drawable.ranking_third);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.rank.setCompoundDrawables(null, null, drawable, null);

			holder.rank.setTextColor(context.getResources().getColor(
					R.color.ranking_item_third));
			holder.name.setTextColor(context.getResources().getColor(
					R.color.ranking_item_third));
			holder.score.setTextColor(context.getResources().getColor(
					R.color.ranking_item_third));
			holder.extra.setTextColor(context.getResources().getColor(
					R.color.ranking_item_third));
		} else {
			// Every other place still sets its badge and all four colors. A recycled view may
			// carry a top-three style, and without this it would stay on a lower row.
			Drawable drawable = activity.getResources().getDrawable(
					R.drawable.ranking_common);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.rank.setCompoundDrawables(null, null, drawable, null);

			holder.rank.setTextColor(context.getResources().getColor(
					R.color.ranking_item_common));
			holder.name.setTextColor(context.getResources().getColor(
					R.color.ranking_item_common));
			holder.score.setTextColor(context.getResources().getColor(
					R.color.ranking_item_common));
			holder.extra.setTextColor(context.getResources().getColor(
					R.color.ranking_item_common));
		}
		return convertView;
	}

}
