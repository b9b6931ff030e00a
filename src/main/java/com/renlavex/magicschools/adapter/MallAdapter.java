/*
 * Binds shop items to list rows. Each row shows a picture loaded through the shared ImageLoader,
 * the name, a prefixed price and a description. Tapping a row opens WebViewActivity on that item's
 * url. Rows are recycled through a MallHolder kept in the view tag.
 */
package com.renlavex.magicschools.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlavex.magicschools.R;
import com.renlavex.magicschools.activity.WebViewActivity;
import com.renlavex.magicschools.base.base.MallBase;

import java.util.List;

public class MallAdapter extends BaseAdapter {

	Context context;

	private LayoutInflater inflater;

	private List<MallBase> mallItems;

	private ImageLoader imageLoader;

	public MallAdapter(Context context, List<MallBase> items) {
		this.context = context;
		mallItems = items;
		inflater = LayoutInflater.from(this.context);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still need a non-null list whenever
		// they are asked for a row.
		return (null != mallItems ? mallItems.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return mallItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MallHolder holder;
		if (null == convertView) {
			holder = new MallHolder();
			convertView = inflater.inflate(R.layout.mall_list_item, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.ll);
			holder.name = (TextView) convertView.findViewById(R.id.content);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.description = (TextView) convertView
					.findViewById(R.id.description);
			holder.picture = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (MallHolder) convertView.getTag();
		}
		MallBase item = mallItems.get(position);
		// The loader fetches the picture in the background and fills the ImageView when it
		// arrives.
		imageLoader.displayImage(item.getPic(), holder.picture);
		holder.name.setText(item.getName());
		// The price text is a fixed symbol character followed by getPrice() turned into text.
		holder.price.setText("\uffe5" + item.getPrice());
		holder.description.setText(item.getDescription());
		// A fresh listener is attached on every bind and captures this position's item. A recycled
		// row therefore opens the url of the item it now shows, not the one it was first built
		// for.
		holder.layout.setOnClickListener(new MallItemClickListener(item));
		return convertView;
	}


	/**
	 * Holds one item and, when its row is tapped, starts WebViewActivity through the adapter's
	 * context with the item's url in the "url" extra.
	 */
	class MallItemClickListener implements View.OnClickListener {
		private final MallBase item;

		MallItemClickListener(MallBase item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			context.startActivity(new Intent(context, WebViewActivity.class)
					.putExtra("url", item.getUrl()));
		}
	}
}
