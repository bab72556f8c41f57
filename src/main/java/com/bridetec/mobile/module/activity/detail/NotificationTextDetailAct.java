/*
 * Shows one news item in a WebView, fetched by the ID passed in the intent extra "ID". initViwes
 * registers the activity as a comment and share observer and calls newsDetail(id, true). On
 * success that call stores the result, the news bean, the current URL and the share text, then
 * calls initView, which picks the bottom bar, sets up the WebView and loads the news URL.
 * NeedWebViewClient routes link clicks: "#ad?" fragments open in an outside browser, and
 * "#news?id=" fragments call newsDetail(id, false), which opens another detail screen.
 * Share-dialog choices reach onItemClickListener, which either collects the item or sends it to
 * WeChat.
 */
package com.bridetec.mobile.module.activity.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.CollectionAddBean;
import com.bridetec.mobile.bean.CollectionAddRequest;
import com.bridetec.mobile.bean.CollectionAddResult;
import com.bridetec.mobile.bean.IdDataBean;
import com.bridetec.mobile.bean.NewsBean;
import com.bridetec.mobile.bean.NewsDetailRequest;
import com.bridetec.mobile.bean.NewsDetailResult;
import com.bridetec.mobile.module.ShareManager;
import com.bridetec.mobile.module.activity.user.LoginActivity;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.observer.DXNewsObserver;
import com.bridetec.mobile.utils.ShareDialog;
import com.bridetec.mobile.utils.TopUtils;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.ActivitysManager;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.Tips;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class NotificationTextDetailAct extends DetailBaseActivity implements
		ShareDialog.ItemClickListener, DXNewsObserver.NewsSharedObserver,
		DXNewsObserver.CommentAddObserver {
	/**
	 * Set to true only after the handler's START_WHAT case has shown the progress dialog.
	 * onPageStarted reads it to show the dialog unconditionally on the first page load.
	 */
	boolean hasDialoged = false;
	private WebView bookDetailWv;
	private NewsBean newsBean;
	/**
	 * Filled from the news intro after a direct detail load and sent as the WeChat message
	 * description.
	 */
	private String shareContent = "";// 分享内容
	/**
	 * Assigned only by a successful direct newsDetail call. The click, back, share, collect and
	 * comment-count handlers all read through it.
	 */
	private NewsDetailResult detailResult;
	private IWXAPI api;
	private ImageLoader imageLoader;
	/**
	 * Starts as the news URL and then holds the URL of the last page the WebView finished loading.
	 * It is compared with the news URL to decide back navigation and whether to show the loading
	 * dialog.
	 */
	private String currentUrl;

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	public void onClick(View v) {

		// Both share ids open the same dialog. "send" posts the comment through the inherited
		// addComment, keyed by the current news id and title.
		switch (v.getId()) {
		case R.id.common:// 评论
			newComment(detailResult);
			break;
		case R.id.fenxiang:// 分享
			ShareDialog.showDialog(this, this);
			break;
		case R.id.send:// 发表评论
			addComment(detailResult.getData().getNews().getId(), detailResult
					.getData().getNews().getTitle());
			break;
		case R.id._fenxiang:// 分享
			ShareDialog.showDialog(this, this);
			break;
		}
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_new_detail;
	}

	@Override
	protected void initViwes() {
		// These registrations are removed again in onDestroy, so commentAddSuccess and
		// onNewsSharedSuccess only arrive while the activity lives.
		DXNewsAgent.getNeedAgent().addCommentAddObservers(this);
		DXNewsAgent.getNeedAgent().addNewsSharedObservers(this);
		Logger.e("initViews------" + getIntent().getStringExtra("ID"));
		// direct=true makes the fetched result render in this activity instead of launching a new
		// one.
		newsDetail(getIntent().getStringExtra("ID"), true);
		setGestureDetectorEnable(true);
	}

	/**
	 * Reached only from newsDetail's direct success path, after the detailResult field has been
	 * assigned.
	 */
	private void initView() {
		initCommonView();// 初始化评论
		commonTV.setText(detailResult.getData().getNews().getComment());
		commonTV02.setText(detailResult.getData().getNews().getComment());
		// Is_comment equal to "1" shows bottom_01; any other value, or missing data, shows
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
		// Needed later by onItemClickListener when the news item has an image to use as the share
		// thumbnail.
		imageLoader = ImageLoader.getInstance();
		showRightView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareDialog.showDialog(NotificationTextDetailAct.this,
						NotificationTextDetailAct.this);
			}
		});
		bookDetailWv = (WebView) findViewById(R.id.new_detail_wv);
		bookDetailWv.getSettings().setJavaScriptEnabled(true);// 可以使用JavaScript脚本
		bookDetailWv.setWebViewClient(new NeedWebViewClient());
		bookDetailWv.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// Wide viewport together with overview mode lets the page lay out at its own width and
		// then zoom out to fit the screen.
		bookDetailWv.getSettings().setUseWideViewPort(true);
		bookDetailWv.getSettings().setLoadWithOverviewMode(true);
		bookDetailWv.getSettings().setSupportZoom(true);
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		};
		// 设置setWebChromeClient对象
		bookDetailWv.setWebChromeClient(wvcc);
		// Starting this load fires NeedWebViewClient.onPageStarted, which shows the first loading
		// dialog.
		bookDetailWv.loadUrl(detailResult.getData().getNews().getUrl());
		findViewById(R.id._title_view).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TopUtils.getInstance().isExit(bookDetailWv);
					}
				});
	}

	@Override
	public void onBackPressed() {
		// Goes back inside the WebView only when it has history and the page shown is not the news
		// page itself; otherwise the activity closes. Example: after following a link from the
		// news page, currentUrl differs from the news URL, so back returns to the previous page.
		if (canGoBack() && !currentUrl.equals(detailResult.getData().getNews().getUrl())) {
			bookDetailWv.goBack();
		} else
			finish();
	}

	public boolean canGoBack() {
		// 详情未加载完成时 WebView 尚未初始化
		return bookDetailWv != null && bookDetailWv.canGoBack();
	}

	/**
	 * 
	 * @param flag
	 *            :[(true : 微信朋友圈 false： 微信好友)]
	 * @param url
	 *            分享链接
	 * @param title
	 *            分享标题
	 * @param thumb
	 *            分享图片
	 */

	public void sendToWX(boolean flag, final String url, final String title,
			Bitmap thumb) {
		// The API object is created and registered again on every share request.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// needRecycle is true, so the caller's bitmap is recycled here and must not be used after
		// this call.
		msg.thumbData = bmpToByteArray(thumb, true);
		msg.title = title;
		msg.description = shareContent;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The type prefix followed by the current time in milliseconds gives each request its own
		// transaction tag.
		req.transaction = buildTransaction("webpage");
		req.message = msg;

		// flag true posts to the timeline scene; false sends to a chat session.
		req.scene = flag ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality value of 100.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling is safe at this point because the compressed bytes are already in the stream.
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
		// A null type yields just the millisecond timestamp as a string.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Drives the loading dialog through its handler and decides which clicked URLs stay in the
	 * WebView.
	 */
	class NeedWebViewClient extends WebViewClient {
		private static final int START_WHAT = 0;
		private static final int FINISH_WHAT = 1;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// currentUrl is updated only in onPageFinished, so this checks the previously finished
			// page. Later loads show the dialog only if that page was not the news page.
			if (!hasDialoged)// 第一次加载时显示等待框
			{
				handler.sendEmptyMessage(START_WHAT);
			} else {
				if (!currentUrl.equals(detailResult.getData().getNews().getUrl()))// 不是第一次加载并点击事件并不是第一次加载的时候显示等待框
				{
					handler.sendEmptyMessage(START_WHAT);
				}
			}
			// The dialog is dismissed 2000 ms after every page start, whether or not the page has
			// finished. onPageFinished never dismisses it.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(FINISH_WHAT);
				}
			}, 2000);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			currentUrl = url;
			super.onPageFinished(view, url);
		}

		/**
		 * The Handler binds to the looper of the thread that builds this client. It serialises the
		 * show and dismiss calls as messages.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case START_WHAT:
					try {
						// hasDialoged becomes true only if showing the dialog did not throw.
						showProgressDialog("正在加载~");
						hasDialoged = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case FINISH_WHAT:
					try {
						dismissProgressDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView the app handled the URL. Only the plain-URL branch
			// below returns false after loading the URL itself.
			boolean isIntent = true;
			Logger.e("URL--->" + url);
			// Example with exactly one '#': "page#ad?target" splits into ["page", "ad?target"],
			// and the browser is asked to open "target".
			if (url.contains("#ad?")) {
				String[] urls = url.split("#");
				if (urls.length == 2) {
					if (urls[1].startsWith("ad?")) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						Uri content_url = Uri.parse(urls[1].replace("ad?", ""));
						intent.setData(content_url);
						startActivity(intent);
					}
				} else if (urls.length > 1) {
					StringBuffer sb = new StringBuffer("");
					for (int i = 1; i < urls.length; i++) {
						sb.append(urls[i]);
					}
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					Uri content_url = Uri.parse(sb.toString().replace("ad?", ""));
					intent.setData(content_url);
					startActivity(intent);
					return isIntent;
				}
			} else if (url.contains("#news?id=")) {
				String[] urls = url.split("#");
				if (urls.length == 2 && urls[1].startsWith("news?id=")) {
					newsDetail(urls[1].replace("news?id=", ""), false);
				}
			} else {
				// Any other URL is loaded in this same WebView.
				isIntent = false;
				view.loadUrl(url);
			}
			return isIntent;
		}
	}

	/**
	 * which 2 adds the item to the collection, 0 shares to the WeChat timeline and 1 to a chat
	 * session. Other values send nothing.
	 */
	@Override
	public void onItemClickListener(final int which) {
		if (which == 2) {
			collectionAdd();
		} else {
			// With no image, the app launcher icon serves as the thumbnail.
			if (TextUtils.isEmpty(newsBean.getImage())) {
				Bitmap thumb = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				switch (which) {
				case 0:
					sendToWX(true, detailResult.getData().getNews()
							.getUrl_share(),
							detailResult.getData().getNews().getTitle(), thumb);
					break;
				case 1:
					sendToWX(false, detailResult.getData().getNews()
							.getUrl_share(),
							detailResult.getData().getNews().getTitle(), thumb);
					break;
				}
			} else {
				// The image is requested at a 50x50 target size.
				ImageSize targetImageSize = new ImageSize(50, 50);
				imageLoader.loadImage("" + newsBean.getImage(),
						targetImageSize, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								showProgressDialog("加载中~");
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								dismissProgressDialog();
								String message = null;
								// Each failure type listed is mapped to a readable message shown
								// as a long tip.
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
								Tips.tipLong(NotificationTextDetailAct.this,
										message);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// Bitmaps over 30 × 1024 = 30720 bytes are cut down to 60x60.
								// Example: a 100x100 ARGB_8888 image is 40000 bytes and becomes
								// 60x60, or 14400 bytes. A 50x50 one is 10000 bytes and is kept.
								if (loadedImage.getByteCount() > 30 * 1024) {
									loadedImage = ThumbnailUtils
											.extractThumbnail(loadedImage, 60,
													60);
									Logger.e("loadedImage.getByteCount()--->"
											+ loadedImage.getByteCount());
								}
								dismissProgressDialog();
								switch (which) {
								case 0:
									sendToWX(
											true,
											detailResult.getData().getNews()
													.getUrl_share(),
											detailResult.getData().getNews().getTitle(),
											loadedImage);
									break;
								case 1:
									sendToWX(
											false,
											detailResult.getData().getNews()
													.getUrl_share(),
											detailResult.getData().getNews().getTitle(),
											loadedImage);
									break;
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								dismissProgressDialog();
							}
						});
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed only if initView ran, that is, if the detail load succeeded.
		super.onDestroy();
		DXNewsAgent.getNeedAgent().removeCommentAddObserver(this);
		DXNewsAgent.getNeedAgent().removeNewsSharedObserver(this);
		if (bookDetailWv != null) {
			bookDetailWv.removeAllViews();
			bookDetailWv.destroy();
		}
		Logger.e("我要finish掉了~");
		ActivitysManager.finishActivity(this);
	}

	private void collectionAdd() {
		// A logged-out user is sent to LoginActivity and no request is made, so the collect action
		// must be repeated after login.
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
			NetAsyncTask task = new NetAsyncTask(CollectionAddResult.class,
					new AsyncTaskListener() {
						@Override
						public void onTaskStart(int reqCode) {
						}

						@Override
						public void onTaskSuccess(int reqCode, BaseResult result) {
							dismissProgressDialog();
							// "100000" is the success code, the same one checked in newsDetail. On
							// success, collection observers are notified.
							if (result.getHead().getError().equals("100000")) {
								Tips.tipShort(NotificationTextDetailAct.this,
										"收藏成功~");
								DXNewsAgent.getNeedAgent()
										.notifyCollectionAddObserver();
							} else
								Tips.tipShort(NotificationTextDetailAct.this,
										result.getHead().getMsg());
						}

						@Override
						public void onTaskFail(int reqCode, Exception error) {
							dismissProgressDialog();
							Tips.tipShort(NotificationTextDetailAct.this,
									error.getMessage());
						}
					}, request);
			task.execute("http://m.news.example/api/collection/add");
		}
	}

	/**
	 * 查看新闻详情
	 * 
	 * @param did
	 *            新闻id
	 * @param direct
	 *            true: 在当前页面显示; false: 跳转到对应详情页面
	 */
	private void newsDetail(String did, final boolean direct) {
		// The dialog shown here is dismissed in both the success and the failure callbacks.
		showProgressDialog("正在请求，请稍等~");
		IdDataBean bean = new IdDataBean();
		bean.setId(did);
		NewsDetailRequest request = new NewsDetailRequest();
		request.setData(bean);
		NetAsyncTask task = new NetAsyncTask(NewsDetailResult.class,
				new AsyncTaskListener() {
					@Override
					public void onTaskStart(int reqCode) {
					}

					@Override
					public void onTaskSuccess(int reqCode, BaseResult result) {
						dismissProgressDialog();
						if (result.getHead().getError().equals("100000")) {
							// This local variable shadows the field. The field is assigned only in
							// the direct branch, through the qualified this.
							NewsDetailResult detailResult = ((NewsDetailResult) result);
							// Only the image is copied into this bean; it is passed on to the next
							// detail screen.
							NewsBean oldNewsBean = new NewsBean();
							oldNewsBean.setImage(detailResult.getData()
									.getNews().getImage());
							// In the direct case the result replaces this screen's state and
							// rebuilds the views with initView.
							if (direct) {
								newsBean = detailResult.getData().getNews();
								NotificationTextDetailAct.this.detailResult = detailResult;
								currentUrl = detailResult.getData().getNews().getUrl();
								shareContent = detailResult.getData().getNews()
										.getIntro();
								initView();
							} else {
								// Type "3" opens PicNewDetailActivity. Types "1", "2" and "4" open
								// TextNewDetailActivity. Any other type also opens
								// TextNewDetailActivity, but adds a LOAD_URL extra.
								if (detailResult.getData().getNews().getType()
										.equals("3")) {
									// 有图页面
									Intent intent = new Intent(
											NotificationTextDetailAct.this,
											PicNewDetailActivity.class);
									intent.putExtra("NewsDetailResult",
											(NewsDetailResult) result);
									intent.putExtra("NewsBean", oldNewsBean);
									NotificationTextDetailAct.this
											.startActivity(intent);
								} else if (detailResult.getData().getNews()
										.getType().equals("1")
										|| detailResult.getData().getNews()
												.getType().equals("2")
										|| detailResult.getData().getNews()
												.getType().equals("4")) {
									Intent intent = new Intent(
											NotificationTextDetailAct.this,
											TextNewDetailActivity.class);
									intent.putExtra("NewsBean", oldNewsBean);
									intent.putExtra("NewsDetailResult",
											(NewsDetailResult) result);
									NotificationTextDetailAct.this
											.startActivity(intent);
								} else {
									Intent intent = new Intent(
											NotificationTextDetailAct.this,
											TextNewDetailActivity.class);
									intent.putExtra("NewsBean", oldNewsBean);
									intent.putExtra(
											"LOAD_URL",
											((NewsDetailResult) result)
													.getData().getNews()
													.getUrl());
									intent.putExtra("NewsDetailResult",
											(NewsDetailResult) result);
									NotificationTextDetailAct.this
											.startActivity(intent);
								}
							}
						} else
							Tips.tipShort(NotificationTextDetailAct.this,
									result.getHead().getMsg());
					}

					@Override
					public void onTaskFail(int reqCode, Exception error) {
						dismissProgressDialog();
						Tips.tipShort(NotificationTextDetailAct.this,
								error.getMessage());
					}
				}, request);
		task.execute("http://m.news.example/api/news/detail");
	}

	@Override
	public void onRight() {
		super.onRight();
		// The right-hand action opens the comment view for the loaded news.
		newComment(detailResult);
	}

	@Override
	public void onNewsSharedSuccess() {
		// Records the share against the id and title of the news shown in this activity.
		ShareManager.addShare(this, newsBean.getId(),
				newsBean.getTitle());
	}

	@Override
	public void commentAddSuccess(int id, boolean plus) {
		// Only events whose id matches the parsed news id change the count. plus adds one and
		// otherwise one is taken away. Example: a count of "7" with plus becomes "8", and only
		// commonTV is refreshed.
		if (id == Integer.valueOf(detailResult.getData().getNews().getId())) {
			int comment = Integer.valueOf(detailResult.getData().getNews()
					.getComment());
			detailResult
					.getData()
					.getNews()
					.setComment(
							plus ? String.valueOf(comment + 1) : String
									.valueOf(comment - 1));
			commonTV.setText(detailResult.getData().getNews().getComment());
		}
	}
}
