/*
 * Builds comment rows with formatted time, text, author, avatar, up to three thumbnails, a like
 * counter, a nested reply list and a delete button for the user's own comments. Thumbnail taps
 * open PicActivity with the URL that convert stored as the view's tag. A like updates the bean and
 * row at once, then praise() posts the comment id and, on the matching response code, overwrites
 * the count with the server value. Reply taps, row taps and deletes go to the OnCommentClick
 * callback given at construction.
 */
package com.bridetec.mobile.module.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.CIdBean;
import com.bridetec.mobile.bean.CommentBean;
import com.bridetec.mobile.bean.CommentPraiseRequest;
import com.bridetec.mobile.bean.CommentPraiseResult;
import com.bridetec.mobile.bean.ReplyBean;
import com.bridetec.mobile.module.activity.detail.PicActivity;
import com.bridetec.mobile.utils.UserUtils;
import com.bridetec.mobile.utils.Utility;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Options;
import com.miroro.corelib.utils.Tips;
import com.miroro.corelib.views.common.adapter.CommonAdapter;
import com.miroro.corelib.views.common.adapter.CommonViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 评价数据适配器
 * 
 */
public class CommentAdapter extends CommonAdapter<CommentBean> {

	/**
	 * Receiver for reply, row and delete taps; every use is null-checked, so passing null turns
	 * those taps into no-ops.
	 */
	private OnCommentClick commentClick;

	public CommentAdapter(Context context, List<CommentBean> list,
			OnCommentClick commentClick) {
		super(context, list, R.layout.item_comment_list);
		this.commentClick = commentClick;
	}

	// 查看大图监听
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Shared by all three thumbnails; it relies on convert having stored the full image
			// URL as the tapped view's tag.
			Intent intent = new Intent(context, PicActivity.class);
			intent.putExtra("IMG_URL", v.getTag().toString());
			context.startActivity(intent);
		}
	};

	/**
	 * The loader is the global ImageLoader instance; options is used for avatars and options02 for
	 * thumbnails.
	 */
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options = Options.getAveterOptions();
	private DisplayImageOptions options02 = Options.getListOptions();

	@Override
	protected void convert(final CommonViewHolder holder,
			final CommentBean comment) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String st = comment.getCreate_time();
		try {
			// create_time holds epoch seconds; a non-numeric value throws, the empty catch
			// swallows it, and the raw string is shown instead.
			long millis = Long.valueOf(comment.getCreate_time()) * 1000;
			st = sdf.format(millis);
		} catch (Exception e) {
		}
		holder.setText(R.id.content, comment.getContent())
				.setText(R.id.time, st).setText(R.id.name, comment.getMember_name());

		// An empty count is normalised to "0" in the bean itself, so a later like can increment
		// from a number.
		if (TextUtils.isEmpty(comment.getPraise()))
			comment.setPraise("0");
		holder.setText(R.id.zan_tv, comment.getPraise());

		// 头像
		ImageView iv_avater = (ImageView) holder.getView(R.id.iv_avater);
		if (!TextUtils.isEmpty(comment.getFace()))
			loader.displayImage(
					comment.getFace().startsWith("http://") ? comment.getFace()
							: "http://m.portal.example" + comment.getFace(),
					iv_avater, options);
		else
			iv_avater.setImageResource(R.drawable.ic_user);
		// 点赞
		final ImageView zanIV = (ImageView) holder.getView(R.id.zan);
		// The liked state lives only on the bean, so the icon is re-derived on every bind.
		if (comment.isZaned())
			zanIV.setImageResource(R.drawable.ic_zan_press);
		else
			zanIV.setImageResource(R.drawable.ic_zan_nomal);
		// 图片
		View images = holder.getView(R.id.image_all);
		final ImageView image01 = (ImageView) holder.getView(R.id.image_1);
		final ImageView image02 = (ImageView) holder.getView(R.id.image_2);
		final ImageView image03 = (ImageView) holder.getView(R.id.image_3);	
		String imagesStr = comment.getImage();
		// One path shows image_1 and leaves the others INVISIBLE so they keep their space; two
		// paths show the first two; three or more show all three and ignore the rest. Each URL is
		// set as a tag before loading so the click listener opens the same image.
		if (TextUtils.isEmpty(imagesStr)) {
			images.setVisibility(View.GONE);
			
		} else {
			images.setVisibility(View.VISIBLE);
			String[] imaStrings = imagesStr.split(",");
			// split drops trailing empty strings, so input such as "," yields an empty array and
			// the block is hidden again.
			if (imaStrings.length == 0) {
				images.setVisibility(View.GONE);
			} else {
				if (imaStrings.length == 1) {
					image01.setVisibility(View.VISIBLE);
					image02.setVisibility(View.INVISIBLE);
					image03.setVisibility(View.INVISIBLE);
					image01.setTag(imaStrings[0].startsWith("http://") ? imaStrings[0] : "http://m.portal.example"
							+ imaStrings[0]);
					loader.displayImage(image01.getTag().toString(), image01,
							options02);
				} else {
					if (imaStrings.length == 2) {
						image01.setVisibility(View.VISIBLE);
						image02.setVisibility(View.VISIBLE);
						image03.setVisibility(View.INVISIBLE);
						image01.setTag(imaStrings[0].startsWith("http://") ? imaStrings[0] : "http://m.portal.example"
								+ imaStrings[0]);
						image02.setTag(imaStrings[1].startsWith("http://") ? imaStrings[1] : "http://m.portal.example"
								+ imaStrings[1]);
						loader.displayImage(image01.getTag().toString(),
								image01, options02);
						loader.displayImage(image02.getTag().toString(),
								image02, options02);
					} else {
						image01.setVisibility(View.VISIBLE);
						image02.setVisibility(View.VISIBLE);
						image03.setVisibility(View.VISIBLE);
						image01.setTag(imaStrings[0].startsWith("http://") ? imaStrings[0] : "http://m.portal.example"
								+ imaStrings[0]);
						image02.setTag(imaStrings[1].startsWith("http://") ? imaStrings[1] : "http://m.portal.example"
								+ imaStrings[1]);
						image03.setTag(imaStrings[2].startsWith("http://") ? imaStrings[2] : "http://m.portal.example"
								+ imaStrings[2]);
						loader.displayImage(image01.getTag().toString(),
								image01, options02);
						loader.displayImage(image02.getTag().toString(),
								image02, options02);
						loader.displayImage(image03.getTag().toString(),
								image03, options02);
					}
				}
			}
		}

		image01.setOnClickListener(clickListener);
		image02.setOnClickListener(clickListener);
		image03.setOnClickListener(clickListener);

		zanIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A repeat tap only shows a tip. The first tap sends the request, marks the bean
				// liked and adds one locally, e.g. "4" becomes "5"; a non-numeric count is left
				// unchanged.
				if(comment.isZaned()){
					Tips.tipLong(context, "您已赞");	
				}
				else{
				praise(holder,comment);
				comment.setZaned(true);
				zanIV.setImageResource(R.drawable.ic_zan_press);
				
				if (TextUtils.isEmpty(comment.getPraise()))
					comment.setPraise("1");
				else{

					try {
						comment.setPraise(String.valueOf(Integer
								.valueOf(comment.getPraise()) + 1));
					} catch (Exception e) {


					}
				}
				holder.setText(R.id.zan_tv, comment.getPraise());
				}
			}
		});

		// 回复
		final ListView replyLV;
		// A missing reply list is replaced with an empty one so the nested adapter and the
		// position lookup in the click handler never see null.
		if (comment.getReply() == null)
			comment.setReply(new ArrayList<ReplyBean>());
		holder.getView(R.id.huifu_list_ll).setVisibility(View.VISIBLE);
		replyLV = (ListView) holder.getView(R.id.huifu_list);
		replyLV.setAdapter(new ReplayAdapter(context, comment.getReply()));
		replyLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				if (commentClick != null)
					commentClick.onReplayItemClick(replyLV, comment.getReply()
							.get(arg2), comment, 3);
			}
		});
		// Runs after the adapter is set, so the sizing uses the replies just bound.
		Utility.setListViewHeightBasedOnChildren(replyLV);

		// Tapping the row reports type 2 with no reply, while tapping a reply reports type 3 with
		// that ReplyBean.
		holder.getView(R.id.item_comment_view).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (commentClick != null)
							commentClick.onReplayItemClick(replyLV, null,
									comment, 2);
					}
				});

		// The delete button is shown only when the current user id equals the comment's member id;
		// otherwise it is hidden.
		if (UserUtils.getUserID().equals(comment.getMember_id())) {
			holder.getView(R.id.deleteTV).setVisibility(View.VISIBLE);
			holder.getView(R.id.deleteTV).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (commentClick != null)
								commentClick.onDeleteClick(replyLV, comment, 2);

						}
					});
		} else
			holder.getView(R.id.deleteTV).setVisibility(View.GONE);
	}

	/**
	 * Callback passed to the constructor; list is the tapped row's nested reply ListView.
	 */
	public interface OnCommentClick {

		/**
		 * 点击留言或回复
		 * 
		 * type 2 留言 3 回复
		 */
		public void onReplayItemClick(ListView list, ReplyBean r,
				CommentBean c, int type);

		/**
		 * 删除留言
		 */
		public void onDeleteClick(ListView list, CommentBean c, int type);
	}

	/**
	 * Sends the comment id, wrapped in a CIdBean request, to the praise endpoint. Only when the
	 * head error code equals the fixed value checked below is the server's count copied into the
	 * bean and row. Start and failure are ignored, so a failed request keeps the local count.
	 */
	private void praise(final CommonViewHolder holder,final CommentBean comment) {

		CIdBean idBean = new CIdBean();
		idBean.setCid(comment.getId());

		CommentPraiseRequest req = new CommentPraiseRequest();
		req.setData(idBean);

		NetAsyncTask task = new NetAsyncTask(CommentPraiseResult.class,
				new AsyncTaskListener() {

					@Override
					public void onTaskSuccess(int requestId, BaseResult result) {

						if (result.getHead().getError()
								.equals("100000")) {
							CommentPraiseResult praiseResult = (CommentPraiseResult) result;
							comment.setPraise(praiseResult.getData().getPraise());
							holder.setText(R.id.zan_tv, comment.getPraise());
						}
					}

					@Override
					public void onTaskStart(int requestId) {

					}

					@Override
					public void onTaskFail(int requestId, Exception e) {

					}
				}, req);
		task.execute("http://m.portal.example/api/comment/praise");
	}
}
