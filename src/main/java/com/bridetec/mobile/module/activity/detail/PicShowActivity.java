/*
 * Shows a news item's pictures as a swipeable, zoomable gallery with a page counter and caption.
 * It also supports commenting, sharing, adding to the collection and saving a picture. initData
 * reads the detail result, the news bean and the start index from the intent, and the view and
 * pager code then depend on them. onCreate wires the pager, two DXNewsAgent observers and a
 * download-complete receiver, and onDestroy removes all three. Share clicks go to collectionAdd or
 * to sendToWX, while a long press hands the picture URL to SaveDialog, whose callback is
 * onDownloadClickListener.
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
 * The activity is itself the listener for both dialogs and both observers, so it passes this to
 * ShareDialog, SaveDialog and DXNewsAgent.
 */
public class PicShowActivity extends DetailBaseActivity implements ShareDialog.ItemClickListener, SaveDialog.DownloadClickListener, DXNewsObserver.CommentAddObserver, DXNewsObserver.NewsSharedObserver {

	private DisplayImageOptions options;
	private HackyViewPager pager;
	protected com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	/**
	 * Copy of the news' sub items, filled in initData; the page counter, the caption and the edge
	 * checks read its size and entries.
	 */
	private List<SubNewsBean> subNewsBeans = new ArrayList<SubNewsBean>();

	private NewsDetailResult detailResult;

	private TextView title_tv;
	private TextView dot_tv;
	private TextView content_tv;

	/**
	 * Requested start page from the intent; it is applied only when it is inside the sub list.
	 */
	private int idx;

	private static final String STATE_POSITION = "STATE_POSITION";
	private static final String ISLOCKED_ARG = "isLocked";

	/**
	 * True while the _des, _ping and _title overlays are visible; a photo tap flips it on any
	 * page.
	 */
	private boolean isShow = true;

	private View _des;
	private View _ping;
	private View _title;

	private NewsBean newsBean;

	private String shareContent;

	private IWXAPI api;

	/**
	 * Index of the page last reported by onPageSelected; onLeft, onRight and the gesture setting
	 * read it.
	 */
	private int current;

	// 保存下载图片
	private DownloadManager manager;
	private DownloadCompleteReceiver receiver;
	/**
	 * Maps each requested download URL to the DownloadManager id returned by enqueue.
	 */
	private SharedPreferences prefs;
	/**
	 * The URL of the most recent save request; the completion receiver queries only this one.
	 */
	private String downloadUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the locked flag is restored from the bundle, and pager must already be set by this
		// point, like detailResult below.
		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
			pager.setLocked(isLocked);
		}
		// Both registrations are paired with removals in onDestroy, so the agent does not keep
		// this activity after it is destroyed.
		DXNewsAgent.getNeedAgent().addCommentAddObservers(this);
		DXNewsAgent.getNeedAgent().addNewsSharedObservers(this);
		pager.setAdapter(new ImagePagerAdapter(detailResult.getData().getNews().getSub()));
		// The listener is set before setCurrentItem, so a jump to idx goes through onPageSelected
		// and updates current, the counter and the caption.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				current = position;
				// Positions are zero-based, so page index 2 of 5 reads "3/5".
				dot_tv.setText((position + 1) + "/" + subNewsBeans.size());
				content_tv.setText(subNewsBeans.get(position).getContent());
				if (position == 0 || position == subNewsBeans.size() - 1) {// 第一张或者最后一张的时候，拦截事件
					setGestureDetectorEnable(true);
				} else {
					setGestureDetectorEnable(false);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// With 4 sub items, idx 0 to 3 selects that page, while idx 4 leaves the pager on page 0.
		if (idx <= detailResult.getData().getNews().getSub().size() - 1) {
			pager.setCurrentItem(idx);
		}
		manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		receiver = new DownloadCompleteReceiver();
		// The receiver is registered here and unregistered in onDestroy.
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Hides any soft keyboard that is open on the comment input commonET.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commonET.getWindowToken(), 0);
		// This starts enabled on the first and the last page, as onPageSelected keeps it.
		setGestureDetectorEnable(current == 0 || current == subNewsBeans.size() - 1);
	}

	@Override
	protected void initData() {
		super.initData();
		// The three extras are read here, and onCreate and initViwes rely on them; idx falls back
		// to 0 when absent.
		detailResult = (NewsDetailResult) getIntent().getSerializableExtra("NewsDetailResult");
		subNewsBeans.addAll(detailResult.getData().getNews().getSub());
		newsBean = (NewsBean) getIntent().getSerializableExtra("NewsBean");
		shareContent = detailResult.getData().getNews().getIntro();
		idx = getIntent().getIntExtra("idx", 0);
	}

	@Override
	public void onClick(View v) {
		// The send button posts a comment under the news id and title, and both share ids open
		// ShareDialog, whose choice comes back in onItemClickListener.
		switch (v.getId()) {
		case R.id.send:
			addComment(detailResult.getData().getNews().getId(), detailResult.getData().getNews().getTitle());
			break;
		case R.id.common:
			newComment(detailResult);
			break;
		case R.id._fenxiang:
		case R.id.fenxiang:
			ShareDialog.showDialog(this, this);
			break;
		}

	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_pic_new_detail;
	}

	@Override
	protected void initViwes() {
		initCommonView();
		commonTV.setText(detailResult.getData().getNews().getComment());
		commonTV02.setText(detailResult.getData().getNews().getComment());
		// Both bottom bars stay hidden in the picture view.
		findViewById(R.id.bottom_01).setVisibility(View.GONE);
		findViewById(R.id.bottom_02).setVisibility(View.GONE);
		options = Options.getListOptions();
		imageLoader = ImageLoader.getInstance();
		// The loader is set up here, so it is ready before the pager adapter calls displayImage.
		imageLoader.init(Options.getConfiguration(this));
		pager = (HackyViewPager) findViewById(R.id.image_vp);
		title_tv = (TextView) findViewById(R.id.pic_title);
		dot_tv = (TextView) findViewById(R.id.pic_index);
		content_tv = (TextView) findViewById(R.id.pic_context);

		title_tv.setText(detailResult.getData().getNews().getTitle());
		// With no sub items the counter and caption are left blank instead of showing "1/0".
		if (subNewsBeans.size() > 0) {
			dot_tv.setText("1/" + subNewsBeans.size());
			content_tv.setText(subNewsBeans.get(0).getContent());
		} else {
			dot_tv.setText("");
			content_tv.setText("");
		}
		_des = findViewById(R.id._des);
		_ping = findViewById(R.id._ping);
		_title = findViewById(R.id._title);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
		// The locked flag is written only when a pager exists.
		if (isViewPagerActive()) {
			outState.putBoolean(ISLOCKED_ARG, pager.isLocked());
		}
	}

	private boolean isViewPagerActive() {
		return (pager != null && pager instanceof HackyViewPager);
	}

	/**
	 * Builds a web page message with the share URL, title, the news intro as description and a
	 * thumbnail. It sends it to the timeline when isFriendCircle is true and to a chat otherwise.
	 */
	public void sendToWX(boolean isFriendCircle, String shareUrl, String shareTitle, Bitmap thumb) {
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		Logger.e(!isFriendCircle ? "我是微信分享" : "我是朋友圈分享-----" + shareUrl);
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// The thumbnail is recycled after compression, so callers must not use that bitmap
		// afterwards.
		msg.thumbData = bmpToByteArray(thumb, true);
		msg.title = shareTitle;
		msg.description = shareContent;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is "webpage" followed by the current time in milliseconds, which
		// keeps successive requests distinct.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		// The bytes are taken before close; closing a ByteArrayOutputStream does not clear them.
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private String buildTransaction(String type) {
		// A null type yields only the millisecond count as a string.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	public void onItemClickListener(final int position) {
		// Item 2 adds to the collection, item 0 shares to the timeline and item 1 to a chat; any
		// other position does nothing on the share path.
		if (position == 2) {
			collectionAdd();
		} else {
			// Without a news image the launcher icon is used as the thumbnail, and the share is
			// sent at once.
			if (TextUtils.isEmpty(newsBean.getImage())) {
				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
				switch (position) {
				case 0:
					sendToWX(true, detailResult.getData().getNews().getUrl_share(), detailResult.getData().getNews().getTitle(), thumb);
					break;
				case 1:
					sendToWX(false, detailResult.getData().getNews().getUrl_share(), detailResult.getData().getNews().getTitle(), thumb);
					break;
				}
			} else {
				// Otherwise the image is loaded asynchronously at 50 by 50, and the share is sent
				// only in onLoadingComplete.
				ImageSize targetImageSize = new ImageSize(50, 50);
				imageLoader.loadImage("" + newsBean.getImage(), targetImageSize, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						showProgressDialog("加载中~");
						Logger.e("onLoadingStarted");
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						dismissProgressDialog();
						Logger.e("onLoadingFailed");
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
						Tips.tipLong(PicShowActivity.this, message);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						dismissProgressDialog();
						Logger.e("ByteCount-----" + loadedImage.getByteCount());
						Logger.e("onLoadingComplete");
						switch (position) {
						case 0:
							sendToWX(true, detailResult.getData().getNews().getUrl_share(), detailResult.getData().getNews().getTitle(), loadedImage);
							break;
						case 1:
							sendToWX(false, detailResult.getData().getNews().getUrl_share(), detailResult.getData().getNews().getTitle(), loadedImage);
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
	}

	private void collectionAdd() {
		// A user who is not logged in is sent to LoginActivity, and no request is made.
		if (!UserUtils.isLogined()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			Tips.tipShort(this, "请先登录~");
		} else {
			showProgressDialog("正在请求，请稍等~");
			CollectionAddBean bean = new CollectionAddBean();
			bean.setDid(detailResult.getData().getNews().getId());
			bean.setMember_id(UserUtils.getUserID());
			bean.setTitle(detailResult.getData().getNews().getTitle());
			
			CollectionAddRequest request = new CollectionAddRequest();
			request.setData(bean);
			NetAsyncTask task = new NetAsyncTask(CollectionAddResult.class, new AsyncTaskListener() {

				@Override
				public void onTaskSuccess(int requestId, BaseResult result) {
					dismissProgressDialog();
					// The head error code "100000" means success; any other code shows the server
					// message instead.
					if (result.getHead().getError().equals("100000")) {
						Tips.tipShort(PicShowActivity.this, "收藏成功~");
						// Other observers of the agent are told that a collection was added.
						DXNewsAgent.getNeedAgent().notifyCollectionAddObserver();
					} else {
						Tips.tipShort(PicShowActivity.this, result.getHead().getMsg());
					}
				}

				@Override
				public void onTaskStart(int requestId) {

				}

				@Override
				public void onTaskFail(int requestId, Exception e) {
					dismissProgressDialog();
					Tips.tipShort(PicShowActivity.this, e.getMessage());
				}
			}, request);
			task.execute("http://m.news.example/api/collection/add");

		
		}

	}

	@Override
	public void onDownloadClickListener(String url) {
		// Stored before any check, so a later completion broadcast looks up this URL.
		downloadUrl = url;
		Logger.e("url--->" + url);
		// A URL that is not yet in prefs is enqueued; a known URL only has its recorded download
		// checked.
		if (!prefs.contains(url)) {
			Uri uri = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
			request.setAllowedOverRoaming(false);
			MimeTypeMap mimeType = MimeTypeMap.getSingleton();
			String mimeTypeStr = mimeType.getMimeTypeFromExtension(mimeType.getExtensionFromMimeType(url));
			request.setMimeType(mimeTypeStr);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
			request.setVisibleInDownloadsUi(true);
			// The file goes to the public Pictures folder under the URL's last path segment, so
			// ".../a/b.jpg" saves as b.jpg.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.getLastPathSegment());
			request.setTitle("下载~");
			long id = manager.enqueue(request);
			// The new id is saved under the URL itself, which is the key queryDownloadStatus
			// reads.
			prefs.edit().putLong(url, id).commit();
		} else {
			queryDownloadStatus(url);
		}

	}

	public String encodeGB(String string) {
		// 转换中文编码
		String[] splite = string.split("/");
		for (int i = 1; i < splite.length; i++) {
			try {
				splite[i] = URLEncoder.encode(splite[i], "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			splite[0] = splite[0] + "/" + splite[i];
		}
		splite[0] = splite[0].replaceAll("\\+", "%20");// 处理空格
		return splite[0];
	}

	private void queryDownloadStatus(String url) {
		DownloadManager.Query query = new DownloadManager.Query();
		// The id recorded for this URL is used, and 0 is the default if none was stored.
		query.setFilterById(prefs.getLong(url, 0));
		Cursor c = manager.query(query);
		// When no row matches the id, nothing is shown or changed.
		if (c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
			case DownloadManager.STATUS_PAUSED:
			case DownloadManager.STATUS_PENDING:
			case DownloadManager.STATUS_RUNNING:
				// Downloads that are paused, pending or running are left alone.
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				Toast.makeText(this, "图片保存成功", Toast.LENGTH_LONG).show();
				break;
			case DownloadManager.STATUS_FAILED:
				// Only this url's id is dropped, so it is enqueued afresh on its next click.
				manager.remove(prefs.getLong(url, 0));
				prefs.edit().remove(url).commit();
				break;
			}
		}
	}

	/**
	 * Every download-complete broadcast checks downloadUrl, the last requested URL, not the id
	 * carried in the intent.
	 */
	class DownloadCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			queryDownloadStatus(downloadUrl);
		}
	}

	@Override
	protected void onDestroy() {
		// The observers and the receiver are released before super.onDestroy, matching their
		// registration in onCreate.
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
		if (current == subNewsBeans.size() - 1) {
			newComment(detailResult);
		}
	}

	@Override
	public void onLeft() {
		if (current == 0) {
			finish();
		}

	}

	@Override
	public void onNewsSharedSuccess() {
		// Records the share for the news bean's id and title.
		ShareManager.addShare(this, newsBean.getId(), newsBean.getTitle());
		
	}

	@Override
	public void commentAddSuccess( int id,boolean isAdd) {
		
		// The id and the count are parsed with Integer.valueOf, so a non-numeric value throws
		// NumberFormatException. With a count of "12", an add makes it "13" and a removal makes it
		// "11".
		if(id==Integer.valueOf(detailResult.getData().getNews().getId()).intValue()){
			int comment=Integer.valueOf(detailResult.getData().getNews().getComment()).intValue();
			detailResult.getData().getNews().setComment(isAdd?String.valueOf(comment+1):String.valueOf(comment-1));
			commonTV.setText(detailResult.getData().getNews().getComment());
		}
	}
	/**
	 * Creates one zoomable page per sub item. Each page's layout view is also the key object that
	 * ViewPager passes back.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private List<SubNewsBean> beans;
		private LayoutInflater inflater;

		ImagePagerAdapter(List<SubNewsBean> beans) {
			this.beans = beans;
			inflater = getLayoutInflater();
		}

		/**
		 * Removes the same layout view that instantiateItem added and returned.
		 */
		@Override
		public void destroyItem(ViewGroup container, final int position, Object object) {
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
			// The layout is inflated without attaching, then added to the container at index 0 and
			// returned as the page key.
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.iv_photo);
			imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View arg0, float arg1, float arg2) {
					// The one isShow field is shared by every page, so a tap on any picture
					// toggles the same three overlays.
					if (isShow) {
						if (_des != null) {
							_des.setVisibility(View.GONE);
						}
						if (_ping != null) {
							_ping.setVisibility(View.GONE);
						}
						if (_title != null) {
							_title.setVisibility(View.GONE);
						}
					} else {
						if (_des != null) {
							_des.setVisibility(View.VISIBLE);
						}
						if (_ping != null) {
							_ping.setVisibility(View.VISIBLE);
						}
						if (_title != null) {
							_title.setVisibility(View.VISIBLE);
						}
					}
					isShow = !isShow;
				}

			});

			imageView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					// The picture URL is passed to SaveDialog along with this activity as its
					// download listener.
					SaveDialog.showDialog(PicShowActivity.this, PicShowActivity.this, "" + beans.get(position).getImage());
					return false;
				}
			});
			// The spinner is shown while the image loads and hidden on both success and failure.
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

			imageLoader.displayImage("" + beans.get(position).getImage(), imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page matches its key only when they are the same view, which follows from
			// instantiateItem returning the view it added.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Page state is not saved, and restoreState does nothing with it.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

}
