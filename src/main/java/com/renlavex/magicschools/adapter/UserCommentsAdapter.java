/*
 * Lists a user's own comments. Each row shows the thread subject, a formatted post date and
 * emoji-rendered content. Rows reuse cached views through UserCommentsViewHolder. Tapping a row
 * hands the comment to UserCommentsClickListener, which opens its thread by tid using this
 * adapter's context.
 */
package com.renlavex.magicschools.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.base.base.UserComments;
import com.renlavex.magicschools.base.util.DateUtil;
import com.renlavex.magicschools.base.util.Tools;

import java.util.List;

public class UserCommentsAdapter extends BaseAdapter {

    /**
     * Package-private so the click listener can start the detail screen with it.
     */
    final Context context;
    private final LayoutInflater inflater;
    private final List<UserComments> userComments;

    public UserCommentsAdapter(Context context, List<UserComments> userComments) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.userComments = userComments;
        this.context = context;
    }

    @Override
    public int getCount() {
        return userComments.size();
    }

    @Override
    public Object getItem(int position) {
        return userComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserCommentsViewHolder holder;
        // Child views are looked up only when a row is first inflated. Reused rows get them back
        // from the tag.
        if (convertView == null) {
            holder = new UserCommentsViewHolder(this);

            convertView = inflater.inflate(R.layout.row_user_comments, null, false);
            holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.comment_row);
            holder.subject = (TextView) convertView.findViewById(R.id.title_text);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.content = (TextView) convertView.findViewById(R.id.content);

            convertView.setTag(holder);
        } else {
            holder = (UserCommentsViewHolder) convertView.getTag();
        }

        UserComments comment = userComments.get(position);
        String subject = comment.getSubject();
        String content = comment.getContent();
        // The content goes to the emoji conversion as it is. Unlike CommentAdapter, it is not
        // trimmed or checked for empty first.
        SpannableString spannableString = Tools.emojiToString_base(context, content);

        holder.subject.setText(subject);
        // Uses the two-argument changeTimeToDate overload with 1, while ThreadsAdapter and
        // CommentAdapter call the one-argument form.
        holder.date.setText(DateUtil.changeTimeToDate(comment.getPostdate(), 1));
        holder.content.setText(spannableString);
        // Set on every bind so a recycled row opens the comment it now shows.
        holder.rowLayout.setOnClickListener(new UserCommentsClickListener(this, comment));
        return convertView;
    }
}
