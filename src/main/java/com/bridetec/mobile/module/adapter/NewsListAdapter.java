/*
 * Feeds a list view with news items, picking one of three row layouts by how many picture URLs an
 * item carries: none, exactly one, or two or more. getItemViewType sorts each position into one of
 * these. getView inflates the matching layout once, keeps its child views in a ViewHolder stored
 * as the row's tag, then sets the text and starts image loads through the shared ImageLoader.
 * getViewTypeCount reports three types, so a recycled row passed back to getView comes from the
 * layout for that position's type and its holder fields fit.
 */
package com.bridetec.mobile.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.NewsItem;
import com.miroro.corelib.utils.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {
	/**
	 * Held by reference, so the host must notify the adapter after changing this list for the rows
	 * to follow.
	 */
	private List<NewsItem> items;
	private LayoutInflater inflater;
	private ImageLoader loader;
	/**
	 * Fetched once in the constructor and reused for every image load in every row.
	 */
	private DisplayImageOptions options;

	/**
	 * These codes must stay between 0 and getViewTypeCount() - 1, because the list view keeps its
	 * recycled rows in separate pools indexed by them.
	 */
	private final int ITEM_NO_PICTURE = 0;
	private final int ITEM_ONE_PICTURE = 1;
	private final int ITEM_MORE_PICTURE = 2;
	public NewsListAdapter(Context context, List<NewsItem> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
		options = Options.getListOptions();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}


	@Override
	public int getViewTypeCount()
	{
		// Must match the number of distinct codes getItemViewType can return, here 0, 1 and 2.
		return 3;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Example: 0 pictures gives ITEM_NO_PICTURE, 1 gives ITEM_ONE_PICTURE, and 2, 3 or 7 all
		// give ITEM_MORE_PICTURE.
		return items.get(position).getPics().length == 0 ? ITEM_NO_PICTURE : items.get(position).getPics().length == 1 ? ITEM_ONE_PICTURE : ITEM_MORE_PICTURE;
	}

	/**
	 * Each layout fills only the fields it has: descTV stays null for multi-picture rows, and the
	 * picture fields stay null for rows without pictures.
	 */
	class ViewHolder {
		TextView titleTV;
		TextView descTV;
		TextView pingTV;
		TextView picSizeTV;
		ImageView pic01IV;
		ImageView pic02IV;
		ImageView pic03IV;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			switch (getItemViewType(position)){
				case ITEM_NO_PICTURE:
					// With a null parent, the row root's layout parameters are not resolved
					// against the list.
					convertView = inflater.inflate(R.layout.item_new_list_02_, null);
					holder.titleTV = (TextView) convertView.findViewById(R.id.item_news_title);
					holder.descTV = (TextView) convertView.findViewById(R.id.item_news_des);
					holder.pingTV = (TextView) convertView.findViewById(R.id.item_news_ping);
					break;
				case ITEM_ONE_PICTURE:
					convertView = inflater.inflate(R.layout.item_new_list_01, null);
					holder.titleTV = (TextView) convertView
							.findViewById(R.id.item_news_title);
					holder.descTV = (TextView) convertView
							.findViewById(R.id.item_news_des);
					holder.pingTV = (TextView) convertView
							.findViewById(R.id.item_news_ping);
					holder.pic01IV = (ImageView) convertView
							.findViewById(R.id.item_news_pic01);
					break;
				case ITEM_MORE_PICTURE:
					convertView = inflater.inflate(R.layout.item_new_list_03,
							null);
					holder.titleTV = (TextView) convertView
							.findViewById(R.id.item_news_title);
					holder.pingTV = (TextView) convertView
							.findViewById(R.id.item_news_ping);
					holder.picSizeTV = (TextView) convertView
							.findViewById(R.id.item_news_pic_size);
					holder.pic01IV = (ImageView) convertView
							.findViewById(R.id.item_news_pic01);
					holder.pic02IV = (ImageView) convertView
							.findViewById(R.id.item_news_pic02);
					holder.pic03IV = (ImageView) convertView
							.findViewById(R.id.item_news_pic03);
			}
			// Stored so the else branch can recover the holder when this view is recycled, without
			// calling findViewById again.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewsItem item = items.get(position);
		// Every call binds again, because a recycled row still shows the text and images of the
		// item it last held.
		switch (getItemViewType(position)) {
			case ITEM_NO_PICTURE:
				holder.titleTV.setText(item.getTitle());
				holder.descTV.setText(item.getDesc());
				// The comment count is shown with a one-character suffix after it.
				holder.pingTV.setText(item.getPing() + "评");
				break;
			case ITEM_ONE_PICTURE:
				holder.titleTV.setText(item.getTitle());
				holder.descTV.setText(item.getDesc());
				holder.pingTV.setText(item.getPing() + "评");
				loader.displayImage(item.getPics()[0], holder.pic01IV, options);
				break;
			case ITEM_MORE_PICTURE:
				holder.titleTV.setText(item.getTitle());
				holder.pingTV.setText(item.getPing() + "评");
				loader.displayImage(item.getPics()[0], holder.pic01IV, options);
				// With three or more pictures the first three are shown; with exactly two the
				// third slot is hidden.
				if (item.getPics().length >= 3) {
					loader.displayImage(item.getPics()[1], holder.pic02IV,
							options);
					// Made visible again because a recycled row may have had this slot hidden by
					// the two-picture branch.
					holder.pic03IV.setVisibility(View.VISIBLE);
					loader.displayImage(item.getPics()[2], holder.pic03IV,
							options);
				} else {
					loader.displayImage(item.getPics()[1], holder.pic02IV,
							options);
					// INVISIBLE rather than GONE keeps the slot's space, so the first two images
					// keep their place in the row.
					holder.pic03IV.setVisibility(View.INVISIBLE);
				}
				// The full count is shown even when there are more pictures than slots, e.g. 5
				// pictures shows 5 while only three images appear.
				holder.picSizeTV.setText(item.getPics().length + "图");
				break;
		}
		return convertView;
	}

}
