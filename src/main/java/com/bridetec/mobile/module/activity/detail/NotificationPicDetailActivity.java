/*
 * Shows one news item as a swipeable set of pictures, after fetching the item's details using the
 * "ID" intent extra, and lets the user comment, add it to favourites, share it to WeChat and save
 * pictures to the device. initViwes starts newsDetail. On success, the response is stored in
 * detailResult, newsBean, shareContent and subNewsBeans. initViwe then binds the views, and the
 * pager gets an ImagePagerAdapter plus a page listener that keeps current up to date. Save
 * requests are enqueued with DownloadManager, and each job id is kept in the default
 * SharedPreferences, keyed by URL, so the registered receiver can re-check its status. Click,
 * swipe and share handlers read detailResult, so they assume the detail request has already
 * succeeded.
 */
package com.bridetec.mobile.module.activity.detail;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.CollectionAddBean;
import com.bridetec.mobile.bean.CollectionAddRequest;
import com.bridetec.mobile.bean.CollectionAddResult;
import com.bridetec.mobile.bean.IdDataBean;
import com.bridetec.mobile.bean.NewsBean;
import com.bridetec.mobile.bean.NewsDetailRequest;
import com.bridetec.mobile.bean.NewsDetailResult;
import com.bridetec.mobile.bean.SubNewsBean;
import com.bridetec.mobile.module.ShareManager;
import com.bridetec.mobile.module.activity.user.LoginActivity;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.observer.DXNewsObserver;
import com.bridetec.mobile.utils.SaveDialog;
import com.bridetec.mobile.utils.ShareDialog;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.Options;
import com.miroro.corelib.utils.Tips;
import com.miroro.corelib.views.HackyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements four callbacks: share-dialog item clicks, news-shared notifications, save-dialog
 * download clicks and comment-added notifications; the two DXNewsAgent observers are registered in
 * onCreate and removed in onDestroy.
 */
public class NotificationPicDetailActivity extends DetailBaseActivity implements
		ShareDialog.ItemClickListener, DXNewsObserver.NewsSharedObserver,
		SaveDialog.DownloadClickListener, DXNewsObserver.CommentAddObserver {

	/**
	 * Holds the pictures of the current item, appended from the detail response; it drives the
	 * "n/N" index text, the captions and the last-page check in onRight.
	 */
	private List<SubNewsBean> subNewsBeans = new ArrayList<SubNewsBean>();
	private NewsDetailResult detailResult;
	private TextView dot_tv, title_tv, content_tv;
	private View descV, pingV, titleV;
	private HackyViewPager pager;
	private static final String STATE_POSITION = "STATE_POSITION";
	private static final String ISLOCKED_ARG = "isLocked";
	/**
	 * Index of the selected page, set in onPageSelected and starting at 0; onLeft and onRight
	 * compare it with the first and last page.
	 */
	private int current;
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DownloadManager manager;
	private DownloadCompleteReceiver receiver;
	private NewsBean newsBean;
	/**
	 * Intro text of the news item, used as the description of every WeChat message.
	 */
	private String shareContent;
	private SharedPreferences prefs;
	/**
	 * Last URL passed to onDownloadClickListener; DownloadCompleteReceiver checks the status of
	 * this URL only.
	 */
	private String downloadUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pager is only created once the detail request has returned
		if (savedInstanceState != null && isViewPagerActive()) {
			boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG,
					false);
			pager.setLocked(isLocked);
		}
		DXNewsAgent.getNeedAgent().addCommentAddObservers(this);
		// The receiver listens for every download-complete broadcast and must stay registered
		// until onDestroy unregisters it.
		manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		receiver = new DownloadCompleteReceiver();
		registerReceiver(receiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		DXNewsAgent.getNeedAgent().addNewsSharedObservers(this);
	}

	@Override
	protected void initData() {
		super.initData();
	}

	/**
	 * Builds one page per SubNewsBean, inflating a fresh view for each position and removing it on
	 * destroy; saveState returns null, so no adapter state survives recreation.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private List<SubNewsBean> beans;
		private LayoutInflater inflater;

		ImagePagerAdapter(List<SubNewsBean> beans) {
			this.beans = beans;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			// Inflated with attachToRoot false because the view is added to the pager by hand at
			// the end of this method.
			View imageLayout = inflater.inflate(R.layout.item_pager_image_02,
					view, false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.iv_photo);
			// A long press opens the save dialog with this picture's URL; returning false leaves
			// the long click unconsumed.
			imageView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					SaveDialog.showDialog(NotificationPicDetailActivity.this,
							NotificationPicDetailActivity.this, "" + beans.get(
									position).getImage());
					return false;
				}
			});
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			// Concatenating with "" turns a null image value into the string "null"; the spinner
			// is shown while loading and hidden on failure or completion.
			imageLoader.displayImage("" + beans.get(position).getImage(),
					imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are identified by the view itself, since instantiateItem returns the inflated
			// layout as the key object.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	@Override
	public void onClick(View view) {
		// Both share ids open the same dialog; send posts a comment using the item's id and title
		// from detailResult.
		switch (view.getId()) {
		case R.id.common:
			newComment(detailResult);
			break;
		case R.id.fenxiang:
			ShareDialog.showDialog(this, NotificationPicDetailActivity.this);
			break;
		case R.id.send:
			addComment(detailResult.getData().getNews().getId(), detailResult
					.getData().getNews().getTitle());
			break;
		case R.id._fenxiang:
			ShareDialog.showDialog(this, NotificationPicDetailActivity.this);
			break;
		}
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_pic_new_detail;
	}

	/**
	 * Called only from the detail success callback, after detailResult and subNewsBeans are
	 * filled. It reads subNewsBeans.get(0), so the response must contain at least one picture. The
	 * ImageLoader and display options are set up here, and both the pager pages and the share
	 * thumbnail load depend on them.
	 */
	private void initViwe() {
		showRightView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareDialog.showDialog(NotificationPicDetailActivity.this,
						NotificationPicDetailActivity.this);
			}
		});
		initCommonView();
		commonTV.setText(detailResult.getData().getNews().getComment());
		commonTV02.setText(detailResult.getData().getNews().getComment());
		// bottom_01 is shown only when is_comment is exactly "1"; any other value, or missing
		// data, shows bottom_02 instead.
		if (detailResult.getData() != null
				&& detailResult.getData().getNews() != null
				&& detailResult.getData().getNews().getIs_comment() != null) {
			if (detailResult.getData().getNews().getIs_comment()
					.equals("1")) {
				findViewById(R.id.bottom_01).setVisibility(View.VISIBLE);
				findViewById(R.id.bottom_02).setVisibility(View.GONE);
			} else {
				findViewById(R.id.bottom_01).setVisibility(View.GONE);
				findViewById(R.id.bottom_02).setVisibility(View.VISIBLE);
			}
		} else {
			findViewById(R.id.bottom_01).setVisibility(View.GONE);
			findViewById(R.id.bottom_02).setVisibility(View.VISIBLE);
		}
		titleV = findViewById(R.id._title);
		pingV = findViewById(R.id._ping);
		descV = findViewById(R.id._des);
		options = Options.getListOptions();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(Options.getConfiguration(this));
		pager = (HackyViewPager) findViewById(R.id.image_vp);
		title_tv = (TextView) findViewById(R.id.pic_title);
		dot_tv = (TextView) findViewById(R.id.pic_index);
		content_tv = (TextView) findViewById(R.id.pic_context);
		title_tv.setText(detailResult.getData().getNews().getTitle());
		// The index always starts on the first picture, e.g. five pictures give "1/5".
		dot_tv.setText("1/" + subNewsBeans.size());
		content_tv.setText(subNewsBeans.get(0).getContent());
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commonET.getWindowToken(), 0);
		// Enabled for the first page; onPageSelected turns it off on every other page and back on
		// at page 0.
		setGestureDetectorEnable(true);
	}

	@Override
	protected void initViwes() {
		// Only the request starts here; the views are bound when the response arrives.
		String id = getIntent().getStringExtra("ID");
		newsDetail(id);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (pager != null) {
			outState.putInt(STATE_POSITION, pager.getCurrentItem());
		}
		if (isViewPagerActive()) {
			outState.putBoolean(ISLOCKED_ARG, pager
					.isLocked());
		}
	}

	private boolean isViewPagerActive() {
		// Because the field is declared as HackyViewPager, the instanceof check is true for any
		// non-null value, so this amounts to a null check.
		return (pager != null && pager instanceof HackyViewPager);
	}

	private IWXAPI api;

	/**
	 * Shares the item as a webpage link: isCircle true targets the timeline scene, false a chat
	 * session. The bitmap becomes the PNG thumbnail and is recycled during encoding, so callers
	 * must not reuse it afterwards.
	 */
	public void sendToWX(boolean isCircle, String url, String title,
			Bitmap bitmap) {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		Logger.e(isCircle ? "我是朋友圈分享" + "-----" + url : "我是微信分享");
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.thumbData = bmpToByteArray(bitmap, true);
		msg.title = title;
		msg.description = shareContent;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isCircle ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// Makes the transaction id unique per call by appending the millisecond clock, e.g.
		// "webpage" followed by the current millis.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: (type + System.currentTimeMillis());
	}

	private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect; the compressed bytes are
		// already in the stream, so recycling before toByteArray is fine.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onItemClickListener(final int position) {
		if (position == 2) {
			collectionAdd();
			return;
		}
		if (TextUtils.isEmpty(newsBean.getImage())) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
			switch (position) {
			case 0:
				sendToWX(true, detailResult.getData().getNews().getUrl_share(),
						detailResult.getData().getNews().getTitle(), bitmap);
				break;
			case 1:
				sendToWX(false,
						detailResult.getData().getNews().getUrl_share(),
						detailResult.getData().getNews().getTitle(), bitmap);
				break;
			}
			return;
		}
		ImageSize targetImageSize = new ImageSize(50, 50);
		imageLoader.loadImage("" + newsBean.getImage(), targetImageSize,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						showProgressDialog("加载中~");
						Logger.e("onLoadingStarted");
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						dismissProgressDialog();
						Logger.e("onLoadingFailed");
						String message = null;
						// Picks a readable message for each failure type; the message stays null
						// for types not listed.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
						}
						Tips.tipLong(NotificationPicDetailActivity.this,
								message);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						dismissProgressDialog();
						Logger.e("ByteCount-----" + loadedImage.getByteCount());
						Logger.e("onLoadingComplete");
						switch (position) {
						case 0:
							sendToWX(true, detailResult.getData().getNews()
									.getUrl_share(), detailResult.getData()
									.getNews().getTitle(), loadedImage);
							break;
						case 1:
							sendToWX(false, detailResult.getData().getNews()
									.getUrl_share(), detailResult.getData()
									.getNews().getTitle(), loadedImage);
							break;

						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						dismissProgressDialog();
						Logger.e("onLoadingCancelled");
					}
				});
	}

	/**
	 * Opens the login screen and stops when no user is logged in. Otherwise it posts the item id,
	 * the user id and the title. Only the head error "100000" shows the success tip and notifies
	 * the collection observers; any other code shows the server's message.
	 */
	private void collectionAdd() {
		if (!UserUtils.isLogined()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			Tips.tipShort(this, "请先登录~");
			return;
		}
		showProgressDialog("正在请求，请稍等~");
		CollectionAddBean bean = new CollectionAddBean();
		bean.setDid(detailResult.getData().getNews().getId());
		bean.setMember_id(UserUtils.getUserID());
		bean.setTitle(detailResult.getData().getNews().getTitle());
		CollectionAddRequest request = new CollectionAddRequest();
		request.setData(bean);
		NetAsyncTask task = new NetAsyncTask(CollectionAddResult.class,
				new AsyncTaskListener() {

					@Override
					public void onTaskSuccess(int taskId, BaseResult result) {
						dismissProgressDialog();
						if (result.getHead().getError().equals("100000")) {
							Tips.tipShort(NotificationPicDetailActivity.this,
									"收藏成功~");
							DXNewsAgent.getNeedAgent()
									.notifyCollectionAddObserver();
						} else {
							Tips.tipShort(NotificationPicDetailActivity.this,
									result.getHead().getMsg());
						}
					}

					@Override
					public void onTaskStart(int taskId) {

					}

					@Override
					public void onTaskFail(int taskId, Exception e) {
						dismissProgressDialog();
						Tips.tipShort(NotificationPicDetailActivity.this,
								e.getMessage());
					}
				}, request);
		task.execute(new String[] { "http://m.news-portal.example/api/collection/add" });
	}

	@Override
	public void onDownloadClickListener(String url) {
		downloadUrl = url;
		Logger.e("url--->" + url);
		if (!prefs.contains(url)) {
			Uri uri = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
					| DownloadManager.Request.NETWORK_WIFI);
			request.setAllowedOverRoaming(false);
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			String mimeType = mimeTypeMap.getMimeTypeFromExtension(mimeTypeMap
					.getExtensionFromMimeType(url));
			request.setMimeType(mimeType);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
			request.setVisibleInDownloadsUi(true);
			request.setDestinationInExternalPublicDir(
					Environment.DIRECTORY_PICTURES, uri.getLastPathSegment());
			request.setTitle("下载~");
			long id = manager.enqueue(request);
			prefs.edit().putLong(url, id).commit();
		} else {
			queryDownloadStatus(url);
		}
	}

	public String encodeGB(String string) {
		String[] splite = string.split("/");
		for (int i = 1; i < splite.length; i++) {
			try {
				splite[i] = URLEncoder.encode(splite[i], "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			splite[0] = splite[0] + "/" + splite[i];
		}

		// URLEncoder turns spaces into '+', use %20 instead
		splite[0] = splite[0].replaceAll("\\+", "%20");
		return splite[0];
	}

	private void queryDownloadStatus(String url) {
		// Uses the id stored for this URL in onDownloadClickListener; when the cursor is empty,
		// nothing happens.
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(prefs.getLong(url, 0L));
		Cursor cursor = manager.query(query);
		if (cursor.moveToFirst()) {
			int status = cursor.getInt(cursor
					.getColumnIndex(DownloadManager.COLUMN_STATUS));
			// Paused, pending and running jobs are left alone; success shows a toast; failure
			// removes both the job and its preferences entry, so the next save of that URL
			// enqueues a fresh download.
			switch (status) {
			case DownloadManager.STATUS_PAUSED:
			case DownloadManager.STATUS_PENDING:
			case DownloadManager.STATUS_RUNNING:
				break;
			case DownloadManager.STATUS_SUCCESSFUL:

				Toast.makeText(this, "图片保存成功", Toast.LENGTH_LONG).show();
				break;
			case DownloadManager.STATUS_FAILED:
				manager.remove(prefs.getLong(url, 0L));
				prefs.edit().remove(url).commit();
				break;
			}
		}
	}

	/**
	 * Reacts to any completed download in the system, not just ones enqueued here, and re-checks
	 * only downloadUrl.
	 */
	class DownloadCompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			queryDownloadStatus(downloadUrl);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the same two observers registered in onCreate and unregisters the receiver
		// before the base teardown.
		DXNewsAgent.getNeedAgent().removeCommentAddObserver(this);
		DXNewsAgent.getNeedAgent().removeNewsSharedObserver(this);
		if (null != receiver) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * The order in the success branch matters. The fields are filled before initViwe because it
	 * reads detailResult and subNewsBeans, and the adapter is set after initViwe because the pager
	 * is only looked up there.
	 */
	private void newsDetail(String did) {
		showProgressDialog("正在请求，请稍等~");
		IdDataBean bean = new IdDataBean();
		bean.setId(did);
		NewsDetailRequest request = new NewsDetailRequest();
		request.setData(bean);
		NetAsyncTask task = new NetAsyncTask(NewsDetailResult.class,
				new AsyncTaskListener() {

					@Override
					public void onTaskSuccess(int taskId, BaseResult result) {
						dismissProgressDialog();
						if (result.getHead().getError().equals("100000")) {
							// This local shadows the field of the same name; the field is assigned
							// from it a few lines below.
							NewsDetailResult detailResult = (NewsDetailResult) result;
							NewsBean newsItem = new NewsBean();
							newsItem.setImage(detailResult.getData().getNews()
									.getImage());
							newsBean = detailResult.getData().getNews();
							NotificationPicDetailActivity.this.detailResult = detailResult;
							shareContent = detailResult.getData().getNews()
									.getIntro();
							subNewsBeans.addAll(detailResult.getData().getNews()
									.getSub());
							initViwe();
							pager.setAdapter(new ImagePagerAdapter(
									detailResult.getData().getNews().getSub()));
							pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

								@Override
								public void onPageScrollStateChanged(int state) {
								}

								@Override
								public void onPageScrolled(int position,
										float positionOffset, int positionOffsetPixels) {
								}

								@Override
								public void onPageSelected(int position) {
									// Keeps current, the "n/N" index and the caption in step with
									// the visible page, e.g. position 2 of 5 shows "3/5".
									current = position;
									dot_tv.setText((position + 1) + "/"
											+ subNewsBeans.size());
									content_tv.setText(subNewsBeans
											.get(position).getContent());
									if (position == 0) {
										setGestureDetectorEnable(true);
									} else {
										setGestureDetectorEnable(false);
									}
								}
							});
						} else {
							Tips.tipShort(NotificationPicDetailActivity.this,
									result.getHead().getMsg());
						}
					}

					@Override
					public void onTaskStart(int taskId) {

					}

					@Override
					public void onTaskFail(int taskId, Exception e) {
						dismissProgressDialog();
						Tips.tipShort(NotificationPicDetailActivity.this,
								e.getMessage());
					}
				}, request);
		task.execute(new String[] { "http://m.news-portal.example/api/news/detail" });
	}

	private boolean isShow = true;

	@Override
	public void onRight() {
		super.onRight();
		if (current == subNewsBeans.size() - 1) {
			newComment(detailResult);
		}
	}

	@Override
	public void onLeft() {
		// Closes the screen only when the first picture is showing.
		if (current == 0)
			finish();
	}

	@Override
	public void onNewsSharedSuccess() {
		ShareManager.addShare(this, newsBean.getId(),
				newsBean.getTitle());
	}

	@Override
	public void commentAddSuccess(int id, boolean isAdd) {
		if (id == Integer
				.valueOf(detailResult.getData().getNews().getId()).intValue()) {
			int comment = Integer.valueOf(detailResult.getData().getNews()
					.getComment());
			detailResult.getData().getNews()
					.setComment(isAdd ? (comment + 1) + "" : (comment - 1) + "");
			commonTV.setText(detailResult.getData().getNews().getComment());
		}
	}
}
