/*
 * Shows a news item's images as a swipeable, zoomable pager with title, caption, page counter and
 * comment bar, and lets the reader share the item to WeChat, bookmark it on the server, or save an
 * image through the system DownloadManager. The NewsDetailResult and NewsBean arrive as intent
 * extras in initData and initViwes binds the views. onCreate then wires the pager, observers and
 * download receiver, so those two methods must have run inside super.onCreate. The selected page
 * index drives onLeft and onRight, and the gesture detector is enabled only on the first and last
 * pages. Download ids are kept in default SharedPreferences keyed by image URL.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.CollectionAddBean;
import com.bridetec.mobile.bean.CollectionAddRequest;
import com.bridetec.mobile.bean.CollectionAddResult;
import com.bridetec.mobile.bean.NewsBean;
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

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Implements the share-dialog, save-dialog, comment-count and shared-news callbacks itself, so
 * each dialog and observer registration passes this activity.
 */
public class PicNewDetailActivity extends DetailBaseActivity implements
		ShareDialog.ItemClickListener, SaveDialog.DownloadClickListener,
		DXNewsObserver.CommentAddObserver, DXNewsObserver.NewsSharedObserver {

	/**
	 * Bundle key for the pager's locked flag; written in onSaveInstanceState and read back in
	 * onCreate after recreation.
	 */
	private static final String ISLOCKED_ARG = "isLocked";
	private NewsDetailResult detailResult;
	private IWXAPI api;
	private View _title, _des, _ping;
	protected ImageLoader imageLoader;
	private NewsBean newsBean;
	/**
	 * Index of the selected page, set by the page listener; it stays 0 until the first page
	 * change.
	 */
	private int current;
	/**
	 * Filled in initData from the same sub list the adapter gets, so counter and caption indexes
	 * match the pager's pages.
	 */
	private List<SubNewsBean> subNewsBeans = new ArrayList<SubNewsBean>();
	private TextView title_tv, dot_tv, content_tv;
	private DisplayImageOptions options;
	private HackyViewPager pager;
	/**
	 * Whether the title, description and comment bars are visible; flipped on each photo tap.
	 */
	private boolean isShow = true;
	private DownloadManager manager;
	private DownloadCompleteReceiver receiver;
	private SharedPreferences prefs;
	/**
	 * URL of the most recent save request; the completion receiver checks this URL's stored id
	 * rather than the id carried by the broadcast.
	 */
	private String downloadUrl;
	private static final String STATE_POSITION = "STATE_POSITION";
	/**
	 * Intro text of the news item, used as the WeChat message description.
	 */
	private String shareContent;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on recreation; pager must already be bound by initViwes, or this dereference fails.
		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG,
					false);
			pager.setLocked(isLocked);
		}
		// Registered here and removed in onDestroy, so comment-count and share events reach this
		// screen only while it exists.
		DXNewsAgent.getNeedAgent().addCommentAddObservers(this);
		DXNewsAgent.getNeedAgent().addNewsSharedObservers(this);
		pager.setAdapter(new ImagePagerAdapter(detailResult.getData().getNews()
				.getSub()));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current = position;
				// Counter is 1-based: position 2 of 5 pages shows 3/5.
				dot_tv.setText((position + 1) + "/" + subNewsBeans.size());
				content_tv.setText(subNewsBeans.get(position).getContent());
				// Edge swipes are kept only on the first and last pages, where onLeft and onRight
				// act; with a single page, position 0 is both edges.
				if (position == 0 || position == subNewsBeans.size() - 1) {
					setGestureDetectorEnable(true);
				} else {
					setGestureDetectorEnable(false);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		receiver = new DownloadCompleteReceiver();
		// Registered once here and unregistered in onDestroy.
		registerReceiver(receiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Hides any keyboard opened for the base class's comment field when the screen opens.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commonET.getWindowToken(), 0);
		// Enabled for page 0, since onPageSelected is not called for the initial page.
		setGestureDetectorEnable(true);
	}

	@Override
	protected void initData() {
		super.initData();
		// Requires the NewsDetailResult extra with non-null data and news; the lines below and
		// most later methods dereference it.
		detailResult = (NewsDetailResult) getIntent().getSerializableExtra(
				"NewsDetailResult");
		subNewsBeans.addAll(detailResult.getData().getNews().getSub());
		// NewsBean supplies the share thumbnail URL and the id and title recorded after a
		// successful share.
		newsBean = (NewsBean) getIntent().getSerializableExtra("NewsBean");
		shareContent = detailResult.getData().getNews().getIntro();

	}

	@Override
	public void onClick(View v) {
		// Both share buttons open the same dialog; send posts a comment on this news id and title,
		// and common opens the comment screen.
		switch (v.getId()) {
		case R.id.fenxiang:
			ShareDialog.showDialog(this, this);
			break;
		case R.id._fenxiang:
			ShareDialog.showDialog(this, this);
			break;
		case R.id.send:
			addComment(detailResult.getData().getNews().getId(), detailResult
					.getData().getNews().getTitle());
			break;
		case R.id.common:
			newComment(detailResult);
			break;
		}
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_pic_new_detail;
	}

	@Override
	protected void initViwes() {
		showRightView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareDialog.showDialog(PicNewDetailActivity.this,
						PicNewDetailActivity.this);
			}
		});
		initCommonView();
		// Both counters start from the server's comment count; commentAddSuccess later updates
		// only commonTV.
		commonTV.setText(detailResult.getData().getNews().getComment());
		commonTV02.setText(detailResult.getData().getNews().getComment());
		// Is_comment equal to "1" shows bottom_01; any other value or a null along the chain shows
		// bottom_02.
		if (detailResult.getData() != null
				&& detailResult.getData().getNews() != null
				&& detailResult.getData().getNews().getIs_comment() != null) {
			if (detailResult.getData().getNews().getIs_comment().equals("1")) {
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
		options = Options.getListOptions();
		imageLoader = ImageLoader.getInstance();
		// The shared ImageLoader gets this screen's configuration before the pager adapter and
		// share thumbnails use it.
		imageLoader.init(Options.getConfiguration(this));
		pager = (HackyViewPager) findViewById(R.id.image_vp);
		title_tv = (TextView) findViewById(R.id.pic_title);
		dot_tv = (TextView) findViewById(R.id.pic_index);
		content_tv = (TextView) findViewById(R.id.pic_context);
		title_tv.setText(detailResult.getData().getNews().getTitle());
		// With no sub-items the counter and caption are cleared instead of showing 1/0.
		if (subNewsBeans.size() > 0) {
			dot_tv.setText("1/" + subNewsBeans.size());
			content_tv.setText(subNewsBeans.get(0).getContent());
		} else {
			dot_tv.setText("");
			content_tv.setText("");
		}
		// Bars hidden and shown by photo taps; the tap handler checks each for null.
		_des = findViewById(R.id._des);
		_ping = findViewById(R.id._ping);
		_title = findViewById(R.id._title);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Position is always saved, the lock flag only when the pager exists.
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
		if (isViewPagerActive())
			outState.putBoolean(ISLOCKED_ARG, pager
					.isLocked());
	}

	/**
	 * True whenever pager is non-null, since the field is already typed HackyViewPager.
	 */
	private boolean isViewPagerActive() {
		return (pager != null && pager instanceof HackyViewPager);
	}

	/**
	 * Builds one zoomable PhotoView page per sub-item, inflated fresh when the pager asks and
	 * removed again in destroyItem; no page state is saved or restored.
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
			// Inflated unattached and added to the pager by hand below, since a PagerAdapter must
			// add its own views in instantiateItem.
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					view, false);
			PhotoView imageView = (PhotoView) imageLayout
					.findViewById(R.id.iv_photo);
			// Tapping the photo toggles the title, description and comment bars
			imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					if (isShow) {
						if (_des != null)
							_des.setVisibility(View.GONE);
						if (_ping != null)
							_ping.setVisibility(View.GONE);
						if (_title != null)
							_title.setVisibility(View.GONE);
					} else {
						if (_des != null)
							_des.setVisibility(View.VISIBLE);
						if (_ping != null)
							_ping.setVisibility(View.VISIBLE);
						if (_title != null)
							_title.setVisibility(View.VISIBLE);
					}
					// Same as isShow = !isShow.
					isShow = !isShow ? true : false;
				}
			});
			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Long press offers to save this page's image; string concatenation turns a
					// null image into the text "null".
					SaveDialog.showDialog(PicNewDetailActivity.this,
							PicNewDetailActivity.this, beans.get(position)
									.getImage()
									+ "");
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);
			// Spinner is shown while loading and hidden on failure or success; a cancelled load
			// leaves it visible.
			imageLoader.displayImage(beans.get(position).getImage() + "",
					imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			((ViewPager) view).addView(imageLayout, 0);
			// This layout is the key object that isViewFromObject compares and destroyItem
			// removes.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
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

	/**
	 * isFriendCircle true posts to the WeChat timeline scene, false to a chat session. The thumb
	 * bitmap is recycled while encoded, so callers must not reuse it afterwards.
	 */
	public void sendToWX(boolean isFriendCircle, String shareUrl, String shareTitle, Bitmap thumb) {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		Logger.e(!isFriendCircle ? "我是微信分享" : "我是朋友圈分享" + "-----" + shareUrl);
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// Thumbnail is PNG-encoded at full quality; the 50x50 load target in onItemClickListener
		// keeps it small.
		msg.thumbData = bmpToByteArray(thumb, true);
		msg.title = shareTitle;
		msg.description = shareContent;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Tag is "webpage" followed by the millisecond clock, so each request gets a distinct
		// transaction.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Compress runs before recycle, since a recycled bitmap can no longer be encoded.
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

	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	public void onItemClickListener(final int position) {
		// Position 2 bookmarks; 0 shares to the WeChat timeline and 1 to a chat, and other
		// positions do nothing.
		if (position == 2) {
			collectionAdd();
		} else if (TextUtils.isEmpty(newsBean.getImage())) {
			Bitmap bitmap = BitmapFactory
					.decodeResource(getResources(), R.drawable.ic_launcher);
			switch (position) {
			case 0:
				sendToWX(true, detailResult.getData().getNews().getUrl_share(),
						detailResult.getData().getNews().getTitle(), bitmap);
				break;
			case 1:
				sendToWX(false, detailResult.getData().getNews()
						.getUrl_share(), detailResult.getData().getNews()
						.getTitle(), bitmap);
				break;
			default:
				break;
			}
		} else {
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
							// Each failure type becomes a short message shown as a long tip after
							// the progress dialog closes.
							String message = null;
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
							Tips.tipLong(PicNewDetailActivity.this, message);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedBitmap) {
							dismissProgressDialog();
							Logger.e("ByteCount-----"
									+ loadedBitmap.getByteCount());
							Logger.e("onLoadingComplete");
							// position is captured from the enclosing call, so the target chosen
							// in the dialog survives the asynchronous load.
							switch (position) {
							case 0:
								sendToWX(
										true,
										detailResult.getData().getNews()
												.getUrl_share(),
										detailResult.getData().getNews()
												.getTitle(), loadedBitmap);
								break;
							case 1:
								sendToWX(
										false,
										detailResult.getData().getNews()
												.getUrl_share(),
										detailResult.getData().getNews()
												.getTitle(), loadedBitmap);
								break;
							default:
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
	}

	private void collectionAdd() {
		// Not logged in: opens login and stops; nothing retries the bookmark after login.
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
					public void onTaskStart(int requestId) {
					}

					@Override
					public void onTaskSuccess(int requestId, BaseResult result) {
						dismissProgressDialog();
						// Only a head error of "100000" counts as success, which also tells
						// collection observers to refresh; any other value shows the server's
						// message.
						if (result.getHead().getError().equals("100000")) {
							Tips.tipShort(PicNewDetailActivity.this, "收藏成功~");
							DXNewsAgent.getNeedAgent()
									.notifyCollectionAddObserver();
						} else {
							Tips.tipShort(PicNewDetailActivity.this, result
									.getHead().getMsg());
						}
					}

					@Override
					public void onTaskFail(int requestId, Exception e) {
						dismissProgressDialog();
						Tips.tipShort(PicNewDetailActivity.this, e.getMessage());
					}
				}, request);
		task.execute("http://m.newsapp.example/api/collection/add");
	}

	@Override
	public void onDownloadClickListener(String url) {
		downloadUrl = url;
		Logger.e("url--->" + url);
		if (!prefs.contains(url)) {
			Uri uri = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
					| DownloadManager.Request.NETWORK_MOBILE);
			// WiFi and mobile data are allowed, but not while roaming.
			request.setAllowedOverRoaming(false);
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			String mimeString = mimeTypeMap.getMimeTypeFromExtension(mimeTypeMap
					.getExtensionFromMimeType(url));
			request.setMimeType(mimeString);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
			request.setVisibleInDownloadsUi(true);
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES,
					uri.getLastPathSegment());
			request.setTitle("下载~");
			long id = manager.enqueue(request);
			// The stored id is what queryDownloadStatus later looks up by this URL.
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
		splite[0] = splite[0].replaceAll("\\+", "%20");
		return splite[0];
	}

	/**
	 * Looks up the id stored for the URL, or 0 if none: pending, running or paused downloads are
	 * left alone, success shows a toast, and failure removes the download.
	 */
	private void queryDownloadStatus(String url) {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(prefs.getLong(url, 0L));
		Cursor c = manager.query(query);
		// An empty cursor, such as an id the manager no longer knows, changes nothing.
		if (c.moveToFirst()) {
			int status = c.getInt(c
					.getColumnIndex(DownloadManager.COLUMN_STATUS));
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
				// Only this URL's id is dropped, so its next save enqueues it again.
				prefs.edit().remove(url).commit();
				break;
			}
		}
		c.close();
	}

	@Override
	protected void onDestroy() {
		// Observers and the receiver are released before super.onDestroy.
		DXNewsAgent.getNeedAgent().removeCommentAddObserver(this);
		DXNewsAgent.getNeedAgent().removeNewsSharedObserver(this);
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public void onRight() {
		super.onRight();
		// Opens comments only from the last page; with one page, index 0 satisfies this.
		if (current == subNewsBeans.size() - 1)
			newComment(detailResult);
	}

	@Override
	public void onLeft() {
		// Closes only from the first page; on other pages the gesture is ignored.
		if (current == 0)
			finish();
	}

	/**
	 * Registered in onCreate for download-complete broadcasts; each broadcast re-checks
	 * downloadUrl and ignores the id it carries.
	 */
	class DownloadCompleteReceiver extends BroadcastReceiver {

		/**
		 * Receives the complete event from the DownloadManager and checks the
		 * current download status.
		 *
		 * @param intent
		 *            the intent that was sent from the DownloadManager.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			queryDownloadStatus(downloadUrl);
		}
	}

	@Override
	public void onNewsSharedSuccess() {
		// Records the share for this news item once a share reports success through the observer.
		ShareManager.addShare(this, newsBean.getId(),
				newsBean.getTitle());
	}

	@Override
	public void commentAddSuccess(int did, boolean isAdd) {
		// News id and comment count must be numeric strings for Integer.valueOf. isAdd true raises
		// the count and false lowers it, so 12 becomes 13 or 11; only commonTV is refreshed, and
		// commonTV02 keeps its first value.
		if (did == Integer.valueOf(detailResult.getData().getNews().getId())) {
			int comment = Integer
					.valueOf(detailResult.getData().getNews().getComment());
			detailResult
					.getData()
					.getNews()
					.setComment(
							isAdd ? String.valueOf(comment + 1) : String
									.valueOf(comment - 1));
			commonTV.setText(detailResult.getData().getNews().getComment());
		}
	}
}
