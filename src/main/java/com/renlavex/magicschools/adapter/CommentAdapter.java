/*
 * Binds comments to list rows showing the author's avatar and name, the post time, emoji-rendered
 * content, an optional quoted reply and the first attached picture. getView fills a
 * CommentViewHolder once per inflated row, then rebinds every field on each call so a recycled row
 * keeps nothing from another comment. Images load asynchronously through the shared ImageLoader
 * instance. Tapping the picture hands the comment to AttachClickListener, which uses this
 * adapter's context to open all its attachments.
 */
package com.renlavex.magicschools.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.renlavex.magicschools.R;
import com.renlavex.magicschools.activity.InitApplication;
import com.renlavex.magicschools.base.base.Comment;
import com.renlavex.magicschools.base.base.ThreadPic;
import com.renlavex.magicschools.base.custom.RoundImageView;
import com.renlavex.magicschools.base.common.StringUtil;
import com.renlavex.magicschools.base.util.DateUtil;
import com.renlavex.magicschools.base.util.Tools;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private List<Comment> comments;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Package-private so AttachClickListener can start the picture activity with it.
	 */
	Context context;

	public CommentAdapter(Context context, List<Comment> comments) {
		super();
		this.context = context;
		this.comments = comments;
		inflater = LayoutInflater.from(this.context);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder;
		if (convertView == null) {
			holder = new CommentViewHolder(this);

			convertView = inflater.inflate(R.layout.row_comment, null);
			holder.avatar = (RoundImageView) convertView.findViewById(R.id.cover_user_photo);
			holder.picture = (ImageView) convertView.findViewById(R.id.picture);
			holder.content = (TextView) convertView.findViewById(R.id.comment);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.reply = (TextView) convertView.findViewById(R.id.reply);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		Comment comment = comments.get(position);
		String photo = comment.getPhoto();
		// Loading is skipped for a blank photo URL, which clears the avatar.
		if (!StringUtil.isBlank(photo)) {
			imageLoader.displayImage(photo, holder.avatar, ((InitApplication) context.getApplicationContext()).displayOptions);
		} else {
			// Cancelling matters on a recycled row: a load still running for the previous
			// comment's avatar could otherwise finish after the avatar is cleared.
			imageLoader.cancelDisplayTask(holder.avatar);
			holder.avatar.setImageDrawable(null);
		}
		holder.author.setText(comment.getAuthor());

		String content = comment.getContent();
		// Leading and trailing whitespace is trimmed before emoji conversion. Null or empty
		// content clears the text view.
		if (content != null && !content.equals("")) {
			SpannableString spannableString = Tools.emojiToString_base(context,
					content.trim());
			holder.content.setText(spannableString);
		} else {
			holder.content.setText("");
		}

		holder.time.setText(DateUtil.changeTimeToDate(comment.getPostdate()));

		// The reply text is trimmed before both the blank check and the cut below.
		String replyfor = comment.getReplyfor().trim();
		if (!StringUtil.isBlank(replyfor)) {
			// Cut everything from the last "[" on and mark the cut with "..."
			int closeIndex = replyfor.lastIndexOf("]");
			int openIndex = replyfor.lastIndexOf("[");
			// The cut happens only when both brackets occur past index 0. For example,
			// "hello[smile]" has its last "[" at 5, giving "hello...". "[smile]" has "[" at 0, so
			// it is kept whole. The "]" need not come after the "[".
			if (closeIndex > 0 && openIndex > 0) {
				replyfor = replyfor.substring(0, replyfor.lastIndexOf("["));
				replyfor = replyfor + "...";
			}

			SpannableString replySpannable = Tools.emojiToString_base(context,
					replyfor);

			holder.reply.setVisibility(View.VISIBLE);
			holder.reply.setText(replySpannable);
		} else {
			holder.reply.setVisibility(View.GONE);
		}

		List<ThreadPic> attachs = comment.getAttachs();
		if (attachs!=null && attachs.size()>0) {
			holder.picture.setVisibility(View.VISIBLE);

			// Only the first attachment is previewed, while the click listener passes all of them.
			String uri = comment.getAttachs().get(0).getUrl();
			// Built on each bind. Resetting the view before loading keeps a recycled row from
			// showing the last picture. Images are cached in memory and on disk, scaled exactly
			// and decoded as RGB_565.
			DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer())
					.build();
			imageLoader.displayImage(uri, holder.picture, options);
			// A fresh listener on each bind ties the picture to the comment the row now shows.
			holder.picture.setOnClickListener(new AttachClickListener(this, comment));
		} else {
			// Rows without attachments hide the picture. Its old listener stays attached but
			// cannot be tapped while hidden.
			holder.picture.setVisibility(View.GONE);
		}

		return convertView;
	}
}
