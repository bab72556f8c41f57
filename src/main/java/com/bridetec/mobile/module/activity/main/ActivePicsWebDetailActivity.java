/*
 * Shows an event's photo-gallery web page in a WebView, with buttons to view and post comments,
 * and shares the page to WeChat chat or timeline. initData reads the serialized beans from the
 * launching intent, and initViwes configures the WebView and loads the gallery URL.
 * NeedWebViewClient drives a loading dialog and sends "#ad?" links to an external viewer. The
 * right-hand button opens ShareDialog, whose choice arrives in onItemClickListener; that method
 * picks a thumbnail (the launcher icon or the event's first image) and calls sendToWX.
 * shareContent is shared state: it starts as the intro, is replaced by the page title, and becomes
 * the share description.
 */
package com.bridetec.mobile.module.activity.main;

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
import com.bridetec.mobile.bean.ActiveBean;
import com.bridetec.mobile.bean.ActiveBeanForPic;
import com.bridetec.mobile.bean.ActivePicResult;
import com.bridetec.mobile.module.activity.detail.DetailBaseActivity;
import com.bridetec.mobile.utils.ShareDialog;
import com.bridetec.mobile.utils.TopUtils;
import com.miroro.corelib.utils.ActivitysManager;
import com.miroro.corelib.utils.Logger;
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

/**
 * 点击活动内部关联的图集查看活动图集并且加载出来
 * 
 */
public class ActivePicsWebDetailActivity extends DetailBaseActivity implements ShareDialog.ItemClickListener{
	private WebView bookDetailWv;
	
	private ActiveBean activeBean;
	private ActiveBeanForPic activeBeanForPic;
	
	private ActivePicResult picResult;
	
	private IWXAPI api;

	private String currentUrl;// 当前加载的地址
	
	
	private ImageLoader imageLoader;

	boolean hasDialoged = false;

	@Override
	protected void initData() {
		activeBean = (ActiveBean) getIntent().getSerializableExtra("ActiveBean");
		picResult = (ActivePicResult)getIntent().getSerializableExtra("ActivePicResult");
		// Falls back to an empty bean so the getters used later in initViwes, onClick and sharing
		// are called on an object rather than on null.
		if (picResult != null && picResult.getData() != null && picResult.getData().getActive() != null) {
			activeBeanForPic = picResult.getData().getActive();
		}else{
			activeBeanForPic = new ActiveBeanForPic();
		}
		// Initial share description; the WebChromeClient below overwrites it with the page title
		// once one is received.
		shareContent = activeBeanForPic.getIntro();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common: // 查看评论
			commentComment(activeBeanForPic);
			break;
		case R.id.send:// 发表活动评论
			addActiveComment(activeBeanForPic.getId(),activeBeanForPic.getTitle());
			break;

		}
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_new_detail;
	}

	@Override
	protected void initViwes() {
		initCommonView();
		imageLoader = ImageLoader.getInstance();
		// Both counters show the same comment count taken from the gallery bean.
		commonTV.setText(activeBeanForPic.getComment());
		commonTV02.setText(activeBeanForPic.getComment());
		showRightView(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This activity is passed as the item listener, so the chosen share target is
				// delivered to onItemClickListener.
				ShareDialog.showDialog(ActivePicsWebDetailActivity.this, ActivePicsWebDetailActivity.this,false);
			}
		});
		findViewById(R.id.tupian).setVisibility(View.GONE);
		bookDetailWv = (WebView) findViewById(R.id.new_detail_wv);
		bookDetailWv.getSettings().setJavaScriptEnabled(true);

		bookDetailWv.setWebViewClient(new NeedWebViewClient());
		
		// Wide viewport plus overview mode fit the page to the screen width, with pinch zoom
		// allowed.
		bookDetailWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		bookDetailWv.getSettings().setUseWideViewPort(true);  
		bookDetailWv.getSettings().setLoadWithOverviewMode(true);  
		bookDetailWv.getSettings().setSupportZoom(true);  
		
		WebChromeClient wvcc = new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				shareContent = title;
			}
			
		};
		
		bookDetailWv.setWebChromeClient(wvcc);

		// Seeded before the load starts so onBackPressed and onPageStarted have a value to compare
		// before the first page finishes.
		currentUrl = activeBeanForPic.getUrl();
		bookDetailWv.loadUrl(activeBeanForPic.getUrl());

		setGestureDetectorEnable(true);
		findViewById(R.id._title_view).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TopUtils.getInstance().isExit(bookDetailWv);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Goes back inside the WebView only when it has history and the last finished page is not
		// the start URL; on the start page back closes the activity even if history exists.
		if (canGoBack() && !currentUrl.equals(activeBeanForPic.getUrl())) {
			bookDetailWv.goBack();
		} else {
			finish();
		}
	}

	public boolean canGoBack() {
		return bookDetailWv.canGoBack();
	}

	/**
	 * Shows and hides the loading dialog through messages posted to its Handler, and decides which
	 * clicked URLs stay in the WebView.
	 */
	class NeedWebViewClient extends WebViewClient {
		private static final int START_WHAT = 0;
		private static final int FINISH_WHAT = 1;
		/**
		 * The no-argument Handler binds to the looper of the thread that builds this client (the
		 * UI thread in initViwes), so the dialog calls run there; their exceptions are printed
		 * instead of thrown.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case START_WHAT: {
					try {
						showProgressDialog("正在加载~");
						hasDialoged = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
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
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The dialog shows on the very first page start, and afterwards only when the last
			// finished page differs from the start URL; reloading while on the start page shows
			// none.
			if (!hasDialoged) {// 如果没有显示过
				handler.sendEmptyMessage(START_WHAT);
			} else if (!currentUrl.equals(activeBeanForPic.getUrl())) {
				handler.sendEmptyMessage(START_WHAT);
			}
			// Dismissal is timed at 2 seconds after each start rather than tied to onPageFinished,
			// so the dialog closes even while the page is still loading.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					handler.sendEmptyMessage(FINISH_WHAT);
				}
			}, 2 * 1000);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// currentUrl starts as the start URL and is set here on each finished page. Back
			// handling and the dialog rule compare it with the start URL.
			currentUrl = url;
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView not to load the URL itself.
			boolean flag = true;
			Logger.e("URL--->" + url);
			if (url.contains("#ad?")) {
				// For "page#ad?target" the split gives ["page", "ad?target"], and the second part
				// with "ad?" removed ("target") is opened with ACTION_VIEW; replace removes every
				// "ad?" occurrence, not just the prefix.
				String[] urls = url.split("#");
				if (urls.length == 2) {
					if (urls[1].startsWith("ad?")) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(urls[1].replace("ad?", ""));
						intent.setData(content_url);
						startActivity(intent);
					}
				}else if (urls.length > 1) {
					StringBuffer sb = new StringBuffer("");
					for (int i = 1; i < urls.length; i++) {
						sb.append(urls[i]);
					}
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(sb.toString().replace("ad?", ""));
					intent.setData(content_url);
					startActivity(intent);
				}
			} else if (url.contains("#news?id=")) {
				String[] id = url.split("#");
				if (id.length == 2) {
					if (id[1].startsWith("news?id=")) {
					}
				}
			} else {
				// Any other link is loaded in this WebView and false is returned.
				view.loadUrl(url);
				flag = false;
			}
			return flag;
		}

	}

	private String shareContent = "";
	
	public void sendToWX(boolean isFriendCircle,String shareUrl,String shareTitle,Bitmap thumb) {  
        api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID");  
        
        api.registerApp("YOUR_WX_APP_ID");    
            WXWebpageObject webpage = new WXWebpageObject();  
            // "&share=1" is appended to the URL as given, without checking for an existing query
            // string.
            webpage.webpageUrl = shareUrl + "&share=1";  
            WXMediaMessage msg = new WXMediaMessage(webpage);  
            // needRecycle is true, so the thumb bitmap is recycled after encoding and callers must
            // not use it afterwards.
            msg.thumbData = bmpToByteArray(thumb,true);
            msg.title = "我参加了#"+shareTitle+"#，快来参加吧！";
            msg.description = shareTitle;
            // The description starts as the title, but a non-null shareContent replaces it, cut to
            // its first 24 characters; an empty shareContent gives an empty description.
            if(shareContent != null){
                 if (shareContent.length() > 24) {
                     msg.description = shareContent.substring(0, 24);
                 } else {
                     msg.description = shareContent;
                 }   
            }

            // 构造一个Req  
            SendMessageToWX.Req req = new SendMessageToWX.Req();  
            // The type prefix plus the current milliseconds gives each request its own transaction
            // id.
            req.transaction = buildTransaction("webpage");  
            req.message = msg;  
            // true sends to the timeline scene, false to a single chat session.
            req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;  
            // 调用api接口发送数据到微信
            api.sendReq(req);  
            
  
    }  
	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {  
        ByteArrayOutputStream output = new ByteArrayOutputStream();  
        // PNG is lossless, so the quality value of 100 has no effect; the bytes are captured
        // before any recycle.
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
        // A null type gives just the millisecond timestamp.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
    }

	@Override
	public void onItemClickListener(final int position) {
		
		// Position 0 shares to the timeline and 1 to a chat; 2 is skipped here, and other values
		// match no case below.
		if(position != 2){
			Logger.e("activeBeanForPic.getUrl()------>" + activeBeanForPic.getUrl());
			
			// With no image on the event, the launcher icon is the thumbnail and the gallery URL
			// is shared.
			if (TextUtils.isEmpty(activeBean.getImage())) {// 本地分享
						Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
						switch (position) {
						case 0:
							sendToWX(true, activeBeanForPic.getUrl(), activeBean.getTitle(), thumb);
							break;
						case 1:
							sendToWX(false, activeBeanForPic.getUrl(), activeBean.getTitle(), thumb);
							break;
						}
			}else {
				final int targetImageViewWidth = 50;
				final int targetImageViewHeight = 50;
				final ImageSize targetImageSize = new ImageSize(targetImageViewWidth, targetImageViewHeight);
				
				// Only the first comma-separated image URL is requested, scaled for a 50x50
				// target.
				imageLoader.loadImage("" + activeBean.getImage().split(",")[0], targetImageSize,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								showProgressDialog("加载中~");
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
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
								Logger.e("message--->" + message);
								// On failure the launcher icon is used, and the bean's share_url
								// is shared instead of the gallery URL.
								Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
								switch (position) {
								case 0:
									sendToWX(true, activeBeanForPic.getShare_url(), activeBean.getTitle(), thumb);
									break;
								case 1:
									sendToWX(false, activeBeanForPic.getShare_url(), activeBean.getTitle(), thumb);
									break;
								}
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// Bitmaps over 30,720 bytes are cut to a 60x60 thumbnail; at 4
								// bytes per pixel that is 14,400 bytes.
								if(loadedImage.getByteCount() > 1024 * 30){
									loadedImage  = ThumbnailUtils.extractThumbnail(loadedImage, 60, 60);  
									Logger.e("loadedImage.getByteCount()--->" + loadedImage.getByteCount());
								}
								
								dismissProgressDialog();
								
								switch (position) {
								case 0:
									sendToWX(true, activeBeanForPic.getUrl(), activeBean.getTitle(), loadedImage);
									break;
								case 1:
									sendToWX(false, activeBeanForPic.getUrl(), activeBean.getTitle(), loadedImage);
									break;
								}
								
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								// A cancelled load only closes the dialog; nothing is shared.
								dismissProgressDialog();
							}
						});
				
				
			}
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Child views are removed before destroy so the WebView is torn down after the activity's
		// own teardown.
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
	}

}
