/*
 * Shows the URL passed in the intent extra "AD_URL" in a WebView with JavaScript, zoom and
 * overview-mode layout enabled. loadUrl keeps that first URL, while currentUrl follows the last
 * page that finished loading. The nested client shows a loading dialog through a Handler when a
 * page starts, and always queues a dismissal two seconds later. Back navigates the WebView history
 * until the first page is reached again, then finishes.
 */
package com.bridetec.mobile.module.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridetec.mobile.R;
import com.bridetec.mobile.env.DXBaseActivity;
import com.miroro.corelib.utils.ActivitysManager;
import com.miroro.corelib.utils.Logger;

public class WebActivity extends DXBaseActivity {

	private String currentUrl;
	private String loadUrl;
	private WebView bookDetailWv;
	/**
	 * Becomes true after the first dialog is shown. After that, a page start opens the dialog only
	 * while currentUrl differs from loadUrl.
	 */
	boolean hasDialoged = false;

	@Override
	protected void initData() {
		super.initData();
		Intent intent=getIntent();
		// This URL is loaded once in initViwes and also serves as the home page for back handling.
		loadUrl=intent.getStringExtra("AD_URL");
		currentUrl = loadUrl;
	}
	
	@Override
	protected int getLayoutResID() {
		return R.layout.activity_web;
	}

	@Override
	protected void initViwes() {
		bookDetailWv = (WebView) findViewById(R.id.new_detail_wv);
		bookDetailWv.getSettings().setJavaScriptEnabled(true);
		bookDetailWv.setWebViewClient(new NeedWebViewClient());

		WebSettings settings = bookDetailWv.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);

		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		};

		// 设置setWebChromeClient对象
		bookDetailWv.setWebChromeClient(wvcc);

		bookDetailWv.loadUrl(loadUrl);

	}
	
	@Override
	public void onClick(View v) {
		
	}


	@Override
	public void onBackPressed() {
		// Example: the first page is A and the user moves to B. currentUrl is B, so back goes to
		// A. Now currentUrl equals loadUrl, so the next back finishes even if history remains.
		if (canGoBack() && !currentUrl.equals(loadUrl)) {
			bookDetailWv.goBack();
		} else {
			finish();
		}
	}

	public boolean canGoBack() {
		return bookDetailWv.canGoBack();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bookDetailWv != null) {
			bookDetailWv.removeAllViews();
			bookDetailWv.destroy();
		}
		Logger.e("我要finish掉了~");
		ActivitysManager.finishActivity(this);
	}

	// event ====================================================================

	class NeedWebViewClient extends WebViewClient {
		private final static int START_WHAT = 0;
		private final static int FINISH_WHAT = 1;

		/**
		 * The no-argument Handler binds to the Looper of the thread that builds the client (here
		 * initViwes), so the dialog calls run there.
		 */
		private Handler handler = new Handler() {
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
				default:
					break;
				}
			}
		};

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			if (!hasDialoged) {
				handler.sendEmptyMessage(START_WHAT);
			} else {
				if (!currentUrl.equals(loadUrl)) {
					handler.sendEmptyMessage(START_WHAT);
				}
			}
			// onPageFinished不是每次都调 防止网页加载不出，导致dialog一直无法消失
			// 利用handler 到时间 去掉加载框
			// 不要多线程 防止线程累积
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
			// Updating here, rather than in onPageStarted, means onBackPressed and onPageStarted
			// compare against the last fully loaded page.
			currentUrl = url;
			super.onPageFinished(view, url);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the clicked URL in this same WebView, so links stay inside the activity.
			view.loadUrl(url);
			return false;
		}
	}
}
