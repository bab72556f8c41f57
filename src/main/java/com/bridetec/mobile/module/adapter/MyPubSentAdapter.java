/*
 * Shows the user's sent interaction posts. Each row holds the sender's and replier's avatars, the
 * time, the content, the reply or a placeholder, and a nickname. Any attached images appear in a
 * grid: a new PubSentPicAdapter is built from the comma-separated image list on each bind, and
 * tapping a cell opens PicActivity with that picture's resolved URL.
 */
package com.bridetec.mobile.module.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.InteractionDataBean;
import com.bridetec.mobile.module.activity.detail.PicActivity;
import com.bridetec.mobile.views.MGridView;
import com.miroro.corelib.utils.Options;
import com.miroro.corelib.views.common.adapter.CommonAdapter;
import com.miroro.corelib.views.common.adapter.CommonViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyPubSentAdapter extends CommonAdapter<InteractionDataBean> {
	/**
	 * One loader and one avatar option set serve every row.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = Options.getAveterOptions();

	public MyPubSentAdapter(Context context, List<InteractionDataBean> mDatas) {
		super(context, mDatas, R.layout.item_my_pub_sent);
	}

	@Override
	protected void convert(CommonViewHolder holder, InteractionDataBean t) {
		ImageView iv = (ImageView) holder.getView(R.id.iv_avater);
		// Avatar URLs are passed as they are, without a site-root prefix for relative paths.
		imageLoader.displayImage(t.getMember_face(), iv, options);
		ImageView reiv = (ImageView) holder.getView(R.id.iv_replay_avater);
		imageLoader.displayImage(t.getUser_face(), reiv, options);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timeStr = t.getCreate_time();
		try {
			// create_time is read as seconds; if parsing fails, the raw string stays as the
			// displayed time.
			timeStr = sdf.format(Long.valueOf(t.getCreate_time()) * 1000);
		} catch (Exception e) {
		}
		// An empty or null reply is replaced by fixed placeholder text.
		holder.setText(R.id.item_pub_sent_time, timeStr).setText(R.id.item_pub_sent_content, t.getContent())
				.setText(R.id.item_pub_sent_replay, TextUtils.isEmpty(t.getReply()) ? "暂无回复" : t.getReply())
				.setText(R.id.nickname, t.getUsername());

		MGridView gv = (MGridView) holder.getView(R.id.photos);

		if (!TextUtils.isEmpty(t.getImages())) {
			gv.setVisibility(View.VISIBLE);
			final List<String> list = new ArrayList<String>();
			// The grid adapter receives the raw entries, while the click handler below resolves
			// each entry to a full URL before opening it.
			final String[] pics = t.getImages().split(",");
			for (int i = 0; i < pics.length; i++) {
				list.add(pics[i]);
			}
			// A fresh grid adapter and click listener are made on every bind, so a recycled row
			// never keeps the previous item's pictures.
			final PubSentPicAdapter adapter = new PubSentPicAdapter(context, list);
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(context, PicActivity.class);
					intent.putExtra("IMG_URL", pics[position].startsWith("http://") ? pics[position]
							: "http://m.district-news.example" + pics[position]);
					context.startActivity(intent);
				}
			});

		} else {
			gv.setVisibility(View.GONE);
		}
	}
}
