/*
 * Shows the page from the intent's "URL" extra in a JavaScript-enabled WebView and keeps every
 * followed link inside it. The nested WebViewClient shows a loading dialog when a page starts and
 * dismisses it through its Handler two seconds later. It also records each finished URL in
 * currentUrl. onBackPressed compares that URL with the starting one to choose between WebView
 * history and closing the screen.
 */
package com.bridetec.mobile.module.activity.detail;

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

public class BianminWebActivity extends DXBaseActivity
{
	private WebView bookDetailWv;
	private String loadUrl;
	/**
	 * URL of the most recently finished page; it starts equal to loadUrl.
	 */
	private String currentUrl;
	/**
	 * Becomes true once the first loading dialog is shown, which narrows when later page starts
	 * show it.
	 */
	boolean hasDialoged = false;

	@Override
	protected void initData()
	{
		super.initData();
		loadUrl = getIntent().getStringExtra("URL");
		currentUrl = loadUrl;
	}

	@Override
	public void onClick(View arg0)
	{
	}

	@Override
	protected int getLayoutResID()
	{
		return R.layout.activity_web;
	}

	@Override
	protected void initViwes()
	{
		bookDetailWv = (WebView) findViewById(R.id.new_detail_wv);
		bookDetailWv.getSettings().setJavaScriptEnabled(true);
		bookDetailWv.setWebViewClient(new NeedWebViewClient());
		bookDetailWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 设置页面内容最佳显示类型
		bookDetailWv.getSettings().setUseWideViewPort(true);// 设置让网页自适应屏幕宽度
		bookDetailWv.getSettings().setLoadWithOverviewMode(true);
		bookDetailWv.getSettings().setSupportZoom(true);

		WebChromeClient wvcc = new WebChromeClient()
		{
			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				super.onReceivedTitle(view, title);
			}
		};

		bookDetailWv.setWebChromeClient(wvcc);
		bookDetailWv.loadUrl(loadUrl);
	}

	@Override
	public void onBackPressed()
	{
		// Goes back only when the last finished page differs from the start page; on the start
		// page the screen closes even if history exists.
		if (canGoBack() && !currentUrl.equals(loadUrl))
		{
			bookDetailWv.goBack();
		} else
		{
			finish();
		}
	}

	public boolean canGoBack()
	{
		return bookDetailWv.canGoBack();
	}

	class NeedWebViewClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			// The first page start always shows the dialog; later starts show it only while the
			// last finished page is not the start URL.
			if (!hasDialoged)
			{
				handler.sendEmptyMessage(START_WHAT);
			} else
			{
				if (!currentUrl.equals(loadUrl))
				{
					handler.sendEmptyMessage(START_WHAT);
				}
			}

			// Dismissal is time-based: FINISH_WHAT arrives 2000 ms after each page start, whether
			// or not the page has finished.
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					handler.sendEmptyMessage(FINISH_WHAT);
				}
			}, 2000);

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			currentUrl = url;
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView arg0, String arg1)
		{
			// Loads every link in this same WebView, and returning true keeps any other app from
			// handling it.
			arg0.loadUrl(arg1);
			return true;
		}

		private static final int START_WHAT = 0;
		private static final int FINISH_WHAT = 1;

		/**
		 * The Handler is bound to the looper of the thread that constructs this client. Exceptions
		 * from the dialog calls are only logged.
		 */
		private Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case START_WHAT:
					try
					{
						showProgressDialog("正在加载~");
						hasDialoged = true;
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				case FINISH_WHAT:
					try
					{
						dismissProgressDialog();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				}
			}
		};
	}

	@Override
	protected void onDestroy()
	{

		super.onDestroy();

		if (bookDetailWv != null)
		{
			// Child views are removed before destroy(), and the activity is then dropped from
			// ActivitysManager.
			bookDetailWv.removeAllViews();
			bookDetailWv.destroy();
		}

		Logger.e("我要finish掉了~");
		ActivitysManager.finishActivity(this);
	}

}
