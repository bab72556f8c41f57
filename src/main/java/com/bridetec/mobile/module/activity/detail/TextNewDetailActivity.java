/*
 * Shows one news article in a WebView and handles commenting, sharing to WeChat and adding the
 * article to the user's collection. initData reads the NewsBean and NewsDetailResult from the
 * launching Intent. initViwes then registers this activity with DXNewsAgent, picks a bottom bar
 * and loads the article URL through NeedWebViewClient. That client intercepts ad and in-page news
 * links, and its currentUrl updates drive back navigation. A share-dialog choice arrives in
 * onItemClickListener, which either sends the article to WeChat with a thumbnail or posts a
 * collection request; onDestroy unregisters the observers and destroys the WebView.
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
import com.bridetec.mobile.manager.WebViewAgent;
import com.bridetec.mobile.module.ShareManager;
import com.bridetec.mobile.module.activity.NewsManager;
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
import java.util.HashMap;
import java.util.Map;

/***
 * 文本新闻
 */

public class TextNewDetailActivity extends DetailBaseActivity implements ShareDialog.ItemClickListener,
		DXNewsObserver.CommentAddObserver, DXNewsObserver.NewsSharedObserver {
	/**
	 * The fields read here are used by initViwes and by every handler below. A missing
	 * NewsDetailResult extra makes the getData() chain throw. currentUrl starts as the article
	 * URL, so later comparisons against that URL tell whether the WebView has moved to another
	 * page.
	 */
	@Override
	protected void initData() {
		super.initData();
		newsBean = (NewsBean) getIntent().getSerializableExtra("NewsBean");
		detailResult = (NewsDetailResult) getIntent().getSerializableExtra("NewsDetailResult");
		currentUrl = detailResult.getData().getNews().getUrl();
		shareContent = detailResult.getData().getNews().getIntro();
		
	}

	/**
	 * The two share ids open the same dialog with this activity as listener, so the user's choice
	 * comes back through onItemClickListener. send posts a comment using the article's id and
	 * title.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common:
			newComment(detailResult);
			
			break;
		case R.id.fenxiang:
			ShareDialog.showDialog(this, this);
			break;
		case R.id.send:
			addComment(detailResult.getData().getNews().getId(),detailResult.getData().getNews().getTitle());
			break;
		case R.id._fenxiang:
			ShareDialog.showDialog(this, this);
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_new_detail;
	}

	@Override
	protected void initViwes() {
		
		DXNewsAgent.getNeedAgent().addCommentAddObservers(this);
		DXNewsAgent.getNeedAgent().addNewsSharedObservers(this);
		
		initCommonView();
		commonTV.setText(detailResult.getData().getNews().getComment());
		commonTV02.setText(detailResult.getData().getNews().getComment());
		
		
		// Only an is_comment value of exactly "1" shows bottom_01. Any other value, or a null
		// data, news or is_comment, shows bottom_02.
		if (detailResult.getData()!=null&&detailResult.getData().getNews()!=null&&detailResult.getData().getNews().getIs_comment()!=null) {
			if (detailResult.getData().getNews().getIs_comment().equals("1")) {
				findViewById(R.id.bottom_01).setVisibility(View.VISIBLE);
				findViewById(R.id.bottom_02).setVisibility(View.GONE);
			}else {
				findViewById(R.id.bottom_01).setVisibility(View.GONE);
				findViewById(R.id.bottom_02).setVisibility(View.VISIBLE);
			}
		}else {
			findViewById(R.id.bottom_01).setVisibility(View.GONE);
			findViewById(R.id.bottom_02).setVisibility(View.VISIBLE);
		}
		
		
		imageLoader = ImageLoader.getInstance();
		// The right title-bar button opens the same share dialog as the bottom buttons.
		showRightView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareDialog.showDialog(TextNewDetailActivity.this, TextNewDetailActivity.this);
			}
		});
		
		
	
		bookDetailWv = (WebView) findViewById(R.id.new_detail_wv);
		// JavaScript has to be on for the page scripts and for the "multimg" interface added at
		// the end of this method.
		bookDetailWv.getSettings().setJavaScriptEnabled(true);
		bookDetailWv.setWebViewClient(new NeedWebViewClient());
		bookDetailWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// A wide viewport together with overview mode scales the page to fit the screen width.
		bookDetailWv.getSettings().setUseWideViewPort(true);
		bookDetailWv.getSettings().setLoadWithOverviewMode(true);
		
		bookDetailWv.getSettings().setSupportZoom(true);
		// This chrome client only delegates to the default title handling.
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		};
		bookDetailWv.setWebChromeClient(wvcc);
		bookDetailWv.loadUrl(detailResult.getData().getNews().getUrl());
		setGestureDetectorEnable(true);
		
		findViewById(R.id._title_view).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TopUtils.getInstance().isExit(bookDetailWv);
			}
		});
		
		// Exposes a WebViewAgent built from this activity and newsBean to page scripts under the
		// JavaScript name "multimg".
		bookDetailWv.addJavascriptInterface(new WebViewAgent(this, newsBean), "multimg");


	}

	/**
	 * Steps back inside the WebView only when it has history and the last finished page is not the
	 * article URL. Once the article URL is showing again, back closes the activity even if older
	 * history exists.
	 */
	@Override
	public void onBackPressed() {
		if (canGoBack()&&!currentUrl.equals(detailResult.getData().getNews().getUrl())) {
			bookDetailWv.goBack();
		} else
			finish();
	}

	public boolean canGoBack() {
		return bookDetailWv.canGoBack();
	}

	/**
	 * A new API object is created and registered on every sendToWX call.
	 */
	private IWXAPI api;
	private WebView bookDetailWv;
	private ImageLoader imageLoader;
	/**
	 * Holds the URL of the last page that finished loading; it is set in
	 * NeedWebViewClient.onPageFinished.
	 */
	private String currentUrl;


	/**
	 * Builds a webpage message from url, the title nTile, shareContent as the description and bp
	 * as the thumbnail. isFriendCircle true targets the timeline scene and false the chat-session
	 * scene. bp is recycled during conversion, so callers must not reuse it afterwards.
	 */
	public void sendToWX(boolean isFriendCircle,String url, String nTile, Bitmap bp) {

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.thumbData = bmpToByteArray(bp, true);
		msg.title = nTile;
		msg.description = shareContent;
	    final SendMessageToWX.Req req = new SendMessageToWX.Req();
	    // Produces "webpage" followed by the current millisecond time, which gives each request
	    // its own transaction string.
	    req.transaction = buildTransaction("webpage");
	    req.message = msg;
		req.scene =  !isFriendCircle? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	/**
	 * PNG is lossless, so the quality value of 100 has no effect on the output.
	 */
	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling comes after compress has written the pixels into output, so the returned bytes
		// are unaffected.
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
	
	
	 /**
	  * A null type yields only the millisecond time, with no prefix.
	  */
	 private String buildTransaction(final String type) {
	      return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	  }

	/**
	 * Position 2 adds the article to the collection. Position 0 shares to the timeline and 1 to a
	 * chat session; any other position does nothing once the thumbnail is ready. Without an
	 * article image, the launcher icon is used as the thumbnail right away. Otherwise the image is
	 * loaded asynchronously at a 50x50 target size, and the share is sent from the loader
	 * callback.
	 */
	@Override
	public void onItemClickListener(int position) {
		if (position==2) {
			collectionAdd();
		} else {
			
			if (TextUtils.isEmpty(newsBean.getImage())) {
				Bitmap thumb = BitmapFactory.decodeResource(
						getResources(), R.drawable.ic_launcher);
				switch (position) {
				case 0:
					sendToWX(true,detailResult.getData().getNews().getUrl_share(),detailResult.getData().getNews().getTitle(), thumb);
					break;
				case 1:
					sendToWX(false,detailResult.getData().getNews().getUrl_share(),detailResult.getData().getNews().getTitle(), thumb);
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
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								dismissProgressDialog();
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
								Tips.tipLong(TextNewDetailActivity.this, message);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								// Bitmaps above 30*1024 = 30720 bytes are center-cropped and
								// scaled to 60x60. For example, a 100x100 ARGB_8888 image holds
								// 40000 bytes and becomes 60x60, or 14400 bytes. A 50x50 one holds
								// 10000 bytes and is sent unchanged.
								if (loadedImage.getByteCount()>30*1024) {
									loadedImage = ThumbnailUtils.extractThumbnail(loadedImage, 60, 60);
									Logger.e("loadedImage.getByteCount()--->"+loadedImage.getByteCount());
								}
								
								dismissProgressDialog();
							
								switch (position) {
								case 0:
									sendToWX(true,detailResult.getData().getNews()
											.getUrl_share(), detailResult
											.getData().getNews().getTitle(),
											loadedImage);
									break;
								case 1:
									sendToWX(false,detailResult.getData().getNews()
											.getUrl_share(), detailResult
											.getData().getNews().getTitle(),
											loadedImage);
									
									break;
								default:
									break;
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								dismissProgressDialog();
							}
						});
			}

		}
	}

	/**
	 * Set once the loading dialog has been shown for the first time. After that, page starts show
	 * the dialog only when currentUrl is not the article URL.
	 */
	boolean hasDialoged = false;

	/**
	 * Shows a loading dialog when a page starts and dismisses it on a fixed two-second timer, not
	 * when the page finishes. Messages go through an inner Handler so the dialog calls run in
	 * handleMessage.
	 */
	class NeedWebViewClient extends WebViewClient {

		private static final int START_WHAT = 0;
		private static final int FINISH_WHAT = 1;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (!hasDialoged) {
				handler.sendEmptyMessage(START_WHAT);
			}else {
				// currentUrl still holds the previously finished page at this point, because
				// onPageFinished updates it only later.
				if (!currentUrl.equals(detailResult.getData()
						.getNews().getUrl())) {
					handler.sendEmptyMessage(START_WHAT);
				}
			}
			// Every page start schedules its own dismissal two seconds later, whether or not the
			// page has finished loading.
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
		 * Created with the no-argument constructor, so it uses the looper of the thread that
		 * builds this client, which is initViwes. Exceptions thrown by the dialog calls are caught
		 * and printed.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case START_WHAT:
					try {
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
				}
			}
		};

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			Logger.e("URL--->" + url);
			// 广告链接：参数以 & 分隔，is_news=1 时打开新闻详情，否则用浏览器打开 url 参数
			if (url.contains("http://ads/?url=")) {
				// After the prefix is removed, "url=x&is_news=1&news_type=2&news_id=7" becomes the
				// map {url:x, is_news:1, news_type:2, news_id:7}. That map opens the detail view
				// of news 7 with type 2.
				String[] urls = url.replace("http://ads/?",
						"").split("&");
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < urls.length; i++) {
					// Pairs that do not split into exactly two parts are dropped. For example,
					// "a=b=c" gives three parts, and "url=" gives one because split discards
					// trailing empty strings.
					if (urls[i].split("=").length == 2) {
						String[] strings = urls[i].split("=");
						map.put(strings[0], strings[1]);
					}
				}
				if (map.get("is_news") != null
						&& map.get("is_news").equals("1")) {
					NewsManager.getDetials(TextNewDetailActivity.this,map.get("news_type"), map.get("news_id"), "","北京大兴", null);
				} else {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					// An absent or empty url parameter falls back to the default portal address.
					Uri content_url = Uri.parse(TextUtils.isEmpty(map.get("url"))?"http://www.portal.example":map.get("url"));
					intent.setData(content_url);
					startActivity(intent);
				}
			} else {
				
				if (url.contains("#ad?")) {// 广告跳转
					String[] urls = url.split("#");
					// With exactly one '#', "page#ad?target" opens "target". With more '#' signs,
					// every piece after the first is joined without the '#' separators, and all
					// "ad?" occurrences are removed before opening.
					if (urls.length == 2) {
						if (urls[1].startsWith("ad?")) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(urls[1].replace("ad?", ""));
							intent.setData(content_url);
							startActivity(intent);
						}
					}else if (urls.length>1) {
						StringBuffer buffer = new StringBuffer("");
						for (int i = 1; i < urls.length; i++) {
							buffer.append(urls[i]);
						}
						
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(buffer.toString().replace("ad?", ""));
						intent.setData(content_url);
						startActivity(intent);
					}
					// Returning true stops the WebView from loading the link itself.
					return true;
				} else if (url.contains("#news?id=")) { // 新闻跳转
					// "page#news?id=42" calls newsDetail("42"). Any other split, such as a second
					// '#', is ignored, but the link is still consumed.
					String[] newsIds = url.split("#");
					if (newsIds.length == 2) {
						if (newsIds[1].startsWith("news?id=")) {
							newsDetail(newsIds[1].replace("news?id=", ""));
						}
					}
					return true;
				}
				
				// The link is loaded explicitly into this WebView before returning false.
				view.loadUrl(url);
				return false;
			}
			return true;
		}
	}

	

	/**
	 * A logged-out user is sent to LoginActivity and no request is made. Otherwise the article id,
	 * user id and title are posted. Error code "100000" counts as success and notifies the
	 * collection observers; any other code shows the server's message.
	 */
	private void collectionAdd() {
		if (!UserUtils.isLogined()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);

			Tips.tipShort(TextNewDetailActivity.this, "请先登录~");
			return;
		}
		showProgressDialog("正在请求，请稍等~");
		CollectionAddBean collectionAddBean = new CollectionAddBean();
		collectionAddBean.setDid(detailResult.getData().getNews().getId());
		collectionAddBean.setMember_id(UserUtils.getUserID());
		collectionAddBean.setTitle(detailResult.getData().getNews().getTitle());
		CollectionAddRequest collectionAddRequest = new CollectionAddRequest();
		collectionAddRequest.setData(collectionAddBean);
		NetAsyncTask task = new NetAsyncTask(CollectionAddResult.class,
				new AsyncTaskListener() {
					@Override
					public void onTaskStart(int taskId) {
					}

					@Override
					public void onTaskSuccess(int taskId, BaseResult result) {
						dismissProgressDialog();
						if (result.getHead().getError().equals("100000")) {
							Tips.tipShort(TextNewDetailActivity.this, "收藏成功~");
							DXNewsAgent.getNeedAgent().notifyCollectionAddObserver();
						} else {
							Tips.tipShort(TextNewDetailActivity.this, result.getHead().getMsg());
						}
					}

					@Override
					public void onTaskFail(int taskId, Exception error) {
						dismissProgressDialog();
						Tips.tipShort(TextNewDetailActivity.this, error.getMessage());
					}
				}, collectionAddRequest);
		task.execute(new String[] { "http://m.citynews.example/api/collection/add" });
	}

	private NewsDetailResult detailResult;



	/**
	 * Overwritten with the article intro in initData and used as the WeChat share description.
	 */
	private String shareContent = "";

	/**
	 * Fetches an article by id and opens it in a new screen. Type "3" goes to
	 * PicNewDetailActivity. Types "1", "2" and "4" open this activity again, and any other type
	 * also opens this activity with an extra LOAD_URL holding the article URL.
	 */
	private void newsDetail(String did) {

		showProgressDialog("正在请求，请稍等~");

		IdDataBean idDataBean=new IdDataBean();
		idDataBean.setId(did);
		NewsDetailRequest newsDetailRequest = new NewsDetailRequest();
		newsDetailRequest.setData(idDataBean);
		NetAsyncTask task = new NetAsyncTask(NewsDetailResult.class,
				new AsyncTaskListener() {
					@Override
					public void onTaskStart(int taskId) {
					}

					@Override
					public void onTaskSuccess(int taskId, BaseResult result) {
						dismissProgressDialog();
						if (result.getHead().getError().equals("100000")) {
							NewsDetailResult detailResult = (NewsDetailResult) result;
							// The new NewsBean copies only the image, id and title, which the next
							// screen uses for share thumbnails and share records.
							NewsBean mNewsBean = new NewsBean();
							mNewsBean.setImage(detailResult.getData().getNews().getImage());
							mNewsBean.setId(detailResult.getData().getNews().getId());
							mNewsBean.setTitle(detailResult.getData().getNews().getTitle());
							if (detailResult.getData().getNews().getType().equals("3")) {
								Intent intent = new Intent(TextNewDetailActivity.this, PicNewDetailActivity.class);
								intent.putExtra("NewsDetailResult", (NewsDetailResult) result);
								intent.putExtra("NewsBean", mNewsBean);
								startActivity(intent);
							} else if (detailResult.getData().getNews().getType().equals("1") || detailResult.getData().getNews().getType().equals("2") 
									 || detailResult.getData().getNews().getType().equals("4")) {
								Intent intent = new Intent(TextNewDetailActivity.this, TextNewDetailActivity.class);
								intent.putExtra("NewsBean", mNewsBean);
								intent.putExtra("NewsDetailResult", (NewsDetailResult) result);
								startActivity(intent);
							}else {
								Intent intent = new Intent(TextNewDetailActivity.this, TextNewDetailActivity.class);
								intent.putExtra("NewsBean", mNewsBean);
								intent.putExtra("LOAD_URL", ((NewsDetailResult) result).getData().getNews().getUrl());
								intent.putExtra("NewsDetailResult", (NewsDetailResult) result);
								startActivity(intent);
							}

						} else {
							Tips.tipShort(TextNewDetailActivity.this, result.getHead().getMsg());
						}
					}

					@Override
					public void onTaskFail(int taskId, Exception error) {
						dismissProgressDialog();
						Tips.tipShort(TextNewDetailActivity.this, error.getMessage());
					}
				}, newsDetailRequest);
		task.execute(new String[] { "http://m.citynews.example/api/news/detail" });
	}

	private NewsBean newsBean;

	/**
	 * Removes both observers that initViwes registered, so DXNewsAgent no longer calls back into
	 * this destroyed activity. The WebView is then torn down.
	 */
	@Override
	protected void onDestroy() {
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

	@Override
	public void onRight() {
		super.onRight();
		newComment(detailResult);
	}

	@Override
	public void onNewsSharedSuccess() {
		ShareManager.addShare(this, newsBean.getId(),newsBean.getTitle());
	}

	@Override
	public void commentAddSuccess(int id, boolean isAdd) {
		if (id == Integer.valueOf(detailResult.getData().getNews().getId())) {
			int comment = Integer.valueOf(detailResult.getData().getNews().getComment());
			detailResult.getData().getNews().setComment(isAdd?String.valueOf(comment+1):String.valueOf(comment-1));
			commonTV.setText(detailResult.getData().getNews().getComment());
		}
		
	}

	
}
