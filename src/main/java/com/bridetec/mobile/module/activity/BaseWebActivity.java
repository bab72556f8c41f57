/*
 * Base screen that shows a page in a WebView with JavaScript enabled and keeps link navigation
 * inside the view; subclasses supply only the start address through getLoadUrl. currentUrl starts
 * as that address and is updated by NeedWebViewClient whenever a page finishes. onBackPressed
 * compares currentUrl with getLoadUrl to choose between going back and finishing. The client
 * drives a loading dialog through a Handler, and onDestroy destroys the WebView and removes the
 * activity from ActivitysManager.
 */
package com.bridetec.mobile.module.activity;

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

public abstract class BaseWebActivity extends DXBaseActivity {

	private WebView bookDetailWv;
	private String currentUrl;
	/**
	 * Set once the first loading dialog is shown and never reset.
	 */
	boolean hasDialoged = false;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_web;
	}

	@Override
	protected void initViwes() {
		// Must be set before loading because onPageStarted and onBackPressed call equals on it.
		currentUrl = getLoadUrl();
		bookDetailWv = (WebView) findViewById(R.id.new_detail_wv);
		bookDetailWv.getSettings().setJavaScriptEnabled(true);
		bookDetailWv.setWebViewClient(new NeedWebViewClient());

		/**
		 * 如果页面中链接，如果希望点击链接继续在当前browser中响应， 而不是新开Android的系统browser中响应该链接，必须覆盖
		 * webview的WebViewClient对象
		 */

		bookDetailWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 设置webview支持自适应屏幕
		bookDetailWv.getSettings().setUseWideViewPort(true);// 设置webview推荐使用的窗口
		bookDetailWv.getSettings().setLoadWithOverviewMode(true);// 设置webview加载的页面的模式
		bookDetailWv.getSettings().setSupportZoom(true);// 支持缩放

		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		};
		bookDetailWv.setWebChromeClient(wvcc);

		bookDetailWv.loadUrl(currentUrl);
	}

	class NeedWebViewClient extends WebViewClient {

		private static final int START_WHAT = 0;
		private static final int FINISH_WHAT = 1;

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
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (!hasDialoged) {
				// The dialog shows on the first page start, and after that only while the last
				// finished page is not the start address. For example, from the start page to B
				// gives no dialog, but from B to C it shows again because currentUrl is B.
				handler.sendEmptyMessage(START_WHAT);
			} else if (!currentUrl.equals(getLoadUrl())) {
				handler.sendEmptyMessage(START_WHAT);
			}
			// Each page start schedules a dismiss after 2000 ms whether or not loading has
			// finished; onPageFinished does not dismiss.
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

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link in this view and returning true keeps navigation out of the system
			// browser.
			view.loadUrl(url);
			return true;
		}
	}

	protected abstract String getLoadUrl();

	public boolean canGoBack() {
		return bookDetailWv.canGoBack();
	}

	@Override
	public void onBackPressed() {
		/**
		 * 如果当前地址不是初始加载的地址则回退，否则关闭此Activity
		 */
		if (canGoBack() && !currentUrl.equals(getLoadUrl())) {
			bookDetailWv.goBack();
		} else {
			this.finish();
		}
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the case where initViwes never assigned the WebView.
		if (bookDetailWv != null) {
			bookDetailWv.removeAllViews();
			bookDetailWv.destroy();
		}
		Logger.e("我要finish掉了~");
		ActivitysManager.finishActivity(this);
	}
}
