/*
 * Shows MyCollection items as rows with a bracketed title, an optional icon and, in selectable
 * mode, a check box. The selectable flag, fixed at construction, decides how a row reacts. With
 * it, tapping the box goes to CheckClickListener, which edits the selectedPositions set that this
 * adapter reads when binding and returns from getSelectedPositions. Without it, tapping the row
 * goes to CollectionClickListener to open the item's thread. Selection is kept by list position,
 * not by item.
 */
package com.renlavex.magicschools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.base.base.MyCollection;
import com.renlavex.magicschools.base.util.BaseCommon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CollectionAdapter extends BaseAdapter {

    Context context;
    private List<MyCollection> collections;
    /**
     * Positions currently selected. CheckClickListener adds and removes entries, and getView reads
     * them so a recycled row shows the right drawable.
     */
    HashSet<Integer> selectedPositions = new HashSet<Integer>();
    private LayoutInflater inflater;
    private boolean selectable;

    public CollectionAdapter(Context context, List<MyCollection> collections, boolean selectable) {
        super();
        this.collections = collections;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.selectable = selectable;
    }

    @Override
    public int getCount() {
        return collections.size();
    }

    @Override
    public Object getItem(int position) {
        return collections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns a new list copied from the set. Its order follows HashSet iteration, so it is not
     * guaranteed to be ascending.
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<Integer>();
        for (Integer position : selectedPositions) {
            positions.add(position);
        }
        return positions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectionViewHolder holder;

        // Child views are looked up once per inflated row and cached in the view's tag, then
        // reused when the list recycles the row.
        if (convertView == null) {
            holder = new CollectionViewHolder(this);

            convertView = inflater.inflate(R.layout.row_edit_collection, null);
            holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.row_layout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.my_button);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);

            convertView.setTag(holder);
        } else {
            holder = (CollectionViewHolder) convertView.getTag();
        }

        MyCollection collection = collections.get(position);
        String title = collection.getSubject();
        BaseCommon baseCommon = new BaseCommon();
        baseCommon.wordBold(holder.titleText, 15.0F);

        String fid = collection.getFid();
        String text = "";
        // A non-empty fid marks a community item. For example, title "abc" shows as "【社区】abc".
        // Without a fid it shows as "【】abc", with no icon.
        if (fid != null && !fid.equals("")) {
            holder.icon.setBackgroundResource(R.drawable.sq);
            text = "社区";
        } else {
            holder.icon.setBackgroundResource(0);
        }
        holder.titleText.setText("【" + text + "】" + title);
        // Listeners are attached again on every bind because a recycled row may have shown a
        // different position before.
        if (selectable) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The drawable is set on every bind from the shared set, matching what
            // CheckClickListener sets on a tap.
            if (selectedPositions.contains(position)) {
                holder.checkBox.setBackgroundResource(R.drawable.delete);
            } else {
                holder.checkBox.setBackgroundResource(R.drawable.check);
            }

            holder.checkBox.setOnClickListener(new CheckClickListener(this, position, holder));
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.rowLayout.setOnClickListener(new CollectionClickListener(this, collection));
        }

        return convertView;
    }

}
