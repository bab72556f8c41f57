/*
 * Shows one activity's details from a serialized ActiveDetailResult passed in the launching
 * intent: title, destination and meeting places, times, an HTML description in a WebView, and a
 * ViewPager of its pictures. The enroll button checks the ActiveBean extra's end flag and the
 * login state, then opens the enroll or login screen with the same extras forwarded. The title
 * bar's right view opens a share dialog, whose callback loads the first picture as a thumbnail (or
 * uses the launcher icon) and sends the share link and title to WeChat as a webpage message.
 * initViwes reads the result and activeBean fields that initData sets, so the page is only filled
 * when initData has run first.
 */
package com.bridetec.mobile.module.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.ActiveBean;
import com.bridetec.mobile.bean.ActiveDetailResult;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.module.activity.user.LoginActivity;
import com.bridetec.mobile.utils.ShareDialog;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.Options;
import com.miroro.corelib.utils.Tips;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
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
import java.util.ArrayList;
import java.util.List;

/**
 * 活动报名详情
 */
public class ActiveDetailActivity extends DXBaseActivity implements
		ViewPager.OnPageChangeListener, ShareDialog.ItemClickListener {
	protected Button mbBtn;

	private ViewPager viewPager;

	private TextView titleTV;
	private TextView toAddrTV;
	private TextView setAddrTV;
	private TextView startTimeTV;
	private TextView backTimeTV;
	private TextView setTimeTV;

	private WebView infoTV;

	/**
	 * result drives both the page content and the share data; activeBean is read only for its end
	 * flag, where "1" means enrollment is closed.
	 */
	protected ActiveDetailResult result;
	protected ActiveBean activeBean;

	private ImageLoader loader;
	private DisplayImageOptions options;

	@Override
	protected void initData() {
		super.initData();
		result = (ActiveDetailResult) getIntent().getSerializableExtra(
				"ActiveDetailResult");
		activeBean = (ActiveBean) getIntent()
				.getSerializableExtra("ActiveBean");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acts_detail_bm:
			// An end flag of "1" only shows a short tip; any other value, or a missing ActiveBean,
			// lets the user go on.
			if (activeBean != null && activeBean.getIs_end().equals("1")) {
				Tips.tipShort(ActiveDetailActivity.this, "活动报名已结束");
			} else {
				if (UserUtils.isLogined()) {
					Intent intent = new Intent(this, ActiveEnrollActivity.class);
					// All extras of this screen are copied, so the enroll screen receives the same
					// ActiveDetailResult it reads in its own initData, and the login screen
					// receives them too.
					intent.putExtras(getIntent());
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtras(getIntent());
					startActivity(intent);
				}
			}
			break;
		}
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_active_detail;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initViwes() {
		setTitle("大兴活动");
		showRightView(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				  ShareDialog.showDialog(ActiveDetailActivity.this, ActiveDetailActivity.this, false);
			}
		});

		// The shared loader is set up here with the app's configuration, and both later image
		// loads (pager pictures and share thumbnail) go through it.
		loader = ImageLoader.getInstance();
		loader.init(Options.getConfiguration(this));
		options = Options.getListOptions();

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		titleTV = (TextView) findViewById(R.id.acts_detail_title);
		toAddrTV = (TextView) findViewById(R.id.acts_detail_to_add);
		setAddrTV = (TextView) findViewById(R.id.acts_detail_set_add);
		startTimeTV = (TextView) findViewById(R.id.acts_detail_start_time);
		backTimeTV = (TextView) findViewById(R.id.acts_detail_back_time);
		setTimeTV = (TextView) findViewById(R.id.acts_detail_set_time);
		infoTV = (WebView) findViewById(R.id.acts_detail_info);

		mbBtn = (Button) findViewById(R.id.acts_detail_bm);
		mbBtn.setOnClickListener(this);

		// Same end rule as onClick: a closed activity gets a gray button that stays clickable, and
		// onClick then shows the ended tip; initQiang runs only for open ones and is empty in this
		// class.
		if (activeBean != null && activeBean.getIs_end().equals("1")) {
			mbBtn.setBackgroundColor(Color.GRAY);
		} else {
			initQiang();
		}
		// A true BML extra hides the button entirely, whatever the end flag.
		if (getIntent().getBooleanExtra("BML", false)) {
			mbBtn.setVisibility(View.GONE);
		}

		// Without result data and its active bean, every view keeps its layout default and no
		// pager adapter is set.
		if (result != null && result.getData() != null
				&& result.getData().getActive() != null) {
			ActiveBean active = result.getData().getActive();

			if (!TextUtils.isEmpty(active.getTitle())) {
				titleTV.setText(active.getTitle());
			}

			// The two place lines are only set when present, while the three time fields below are
			// cleared to an empty string when missing.
			if (!TextUtils.isEmpty(active.getDestination())) {
				toAddrTV.setText(Html
						.fromHtml("<font color='#438EDB'>前往地点：</font>"
								+ "<font color='#64635E'>"
								+ active.getDestination() + "</font>"));
			}
			if (!TextUtils.isEmpty(active.getCollective())) {
				setAddrTV.setText(Html
						.fromHtml("<font color='#438EDB'>集合地点：</font>"
								+ "<font color='#64635E'>"
								+ active.getCollective() + "</font>"));
			}
			if (!TextUtils.isEmpty(active.getDeparture_time())) {
				startTimeTV.setText(active.getDeparture_time());
			} else {
				startTimeTV.setText("");
			}
			if (!TextUtils.isEmpty(active.getReturn_time())) {
				backTimeTV.setText(active.getReturn_time());
			} else {
				backTimeTV.setText("");
			}
			if (!TextUtils.isEmpty(active.getSet_time())) {
				setTimeTV.setText(active.getSet_time());
			} else {
				setTimeTV.setText("");
			}

			infoTV.getSettings().setJavaScriptEnabled(true);
			// 自适应屏幕
			infoTV.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			infoTV.getSettings().setUseWideViewPort(true);
			infoTV.getSettings().setLoadWithOverviewMode(true);

			infoTV.getSettings().setSupportZoom(true);
			// Returning true from shouldOverrideUrlLoading means a tap on a link in the
			// description loads nothing.
			webViewClient = new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

					// After each load a script runs that walks every img element and, under its
					// condition, hands it to a page-side DrawImage function with the window width
					// and 300.
					String js = "javascript:"
							+ "(function(){"
							+ "var objs = document.getElementsByTagName(\"img\"); "
							+ "for(var i=0;i<objs.length;i++) {" +

							"if(\"+VERSION.SDK_INT+\">=19){" +
							"DrawImage(objs[i],window.innerWidth,300);" + "}"
							+

							"}})()";
					
					  infoTV.loadUrl(js);
				}

			};
			infoTV.setWebViewClient(webViewClient);

			infoTV.getSettings().setDefaultTextEncodingName("utf-8");
			
			// This replaces the NARROW_COLUMNS algorithm set above: API 19 (KITKAT) and later get
			// TEXT_AUTOSIZING, older versions NORMAL.
			if (Integer.parseInt(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.KITKAT) {   
				infoTV.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm. TEXT_AUTOSIZING);   
			} else {  
				infoTV.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm. NORMAL);  
			}

			String html = getHtmlData(active.getContent());

			// loaded as is: loadData would take '%' and '#' in the page as URL escapes
			infoTV.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "utf-8", null);

			if (!TextUtils.isEmpty(active.getImage())) {
				String[] images = active.getImage().split(",");
				List<View> views = new ArrayList<View>();
				for (int i = 0; i < images.length; i++) {
					View v = LayoutInflater.from(this).inflate(
							R.layout.item_home_image, null);
					ImageView img = (ImageView) v.findViewById(R.id.home_image);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					String url = images[i];
					if (!TextUtils.isEmpty(url)) {
						// relative image paths are served from the site host
						loader.displayImage(
								url.startsWith("http://") ? url : "http://m.city-portal.example" + url, img,
								options);
					}
					views.add(v);
				}
				viewPager.setAdapter(new ViewPagerAdapter(views));
				viewPager.setOnPageChangeListener(this);
			}

		}

	}

	/**
	 * Wraps the description fragment in a full document whose viewport fixes the scale at device
	 * width with zoom disabled and whose style caps images at 100% width, so wide pictures fit the
	 * screen.
	 */
	private String getHtmlData(String bodyHTML) {
		String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
		return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
	}

	protected void initQiang() {

	}

	/**
	 * Serves a fixed list of inflated views; each page's key object is the view itself, so
	 * isViewFromObject is a plain identity check and destroyItem removes the view at the same
	 * position.
	 */
	class ViewPagerAdapter extends PagerAdapter {
		private final List<View> views;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views != null ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View containner, int position) {
			((ViewPager) containner).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		viewPager.getBottom();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {

	}

	private WebViewClient webViewClient;
	/**
	 * Sent as the WeChat message description; nothing in this class changes it from empty.
	 */
	private String shareContent = "";

	/**
	 * Dialog position 0 shares to the WeChat timeline and 1 to a chat session; other positions do
	 * nothing. Needs result with data and an active bean, since every share value is read from it.
	 */
	@Override
	public void onItemClickListener(final int position) {
		if (TextUtils.isEmpty(result.getData().getActive().getImage())) {
			// With no pictures the launcher icon is decoded and sent at once, with no progress
			// dialog.
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.ic_launcher);

			switch (position) {
			case 0:
				sendToWX(true, result.getData().getActive().getUrl_share(),
						result.getData().getActive().getTitle(), bitmap);
				break;
			case 1:
				sendToWX(false,
						result.getData().getActive().getUrl_share(), 
						result.getData().getActive().getTitle(), bitmap);
				break;
			default:
				break;
			}
		} else {
			// Asks the loader for roughly 50x50; the bitmap handed back can still be larger, which
			// the size check on completion handles.
			ImageSize imageSize = new ImageSize(50, 50);
			// the first picture of the list, with the site host as the pager adds it
			String image = result.getData().getActive().getImage().split(",")[0];
			loader.loadImage(image.startsWith("http://") ? image : "http://m.city-portal.example" + image, imageSize, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							showProgressDialog("加载中~");
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							dismissProgressDialog();
							// Each listed failure type maps to a fixed message; any other type
							// leaves it null.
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
							Tips.tipLong(ActiveDetailActivity.this, message);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							
							// shrink large thumbnails before sharing
							if(loadedImage.getByteCount() > (1024 * 30)){
								// Above 30720 bytes (30 KB) the bitmap is cropped and scaled to
								// 60x60; for example a 100x100 ARGB_8888 bitmap is 40000 bytes and
								// becomes 60x60x4 = 14400 bytes.
								loadedImage = ThumbnailUtils.extractThumbnail(loadedImage, 60, 60);
								
								Logger.e("loadedImage.getByteCount()--->"+loadedImage.getByteCount());
							}
							
							dismissProgressDialog();
							switch (position) {
							case 0:
								sendToWX(true, result.getData().getActive().getUrl_share(), result.getData().getActive().getTitle(), loadedImage);
								break;
							case 1:
								sendToWX(false, result.getData().getActive().getUrl_share(), result.getData().getActive().getTitle(), loadedImage);
								break;
							default:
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

	private IWXAPI api;

	/**
	 * Builds a WeChat webpage message with the link, the title, shareContent as description and
	 * the bitmap as PNG thumbnail data, then sends it to the timeline or a chat session. The
	 * bitmap is recycled during conversion, so callers must not use it afterwards.
	 */
	public void sendToWX(boolean isFriendCircle, String shareUrl,
			String shareTitle, Bitmap shareBitmap) {
		// A new API object is created and registered on every share and kept in the api field.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);

		msg.thumbData = bmpToByteArray(shareBitmap, true);
		msg.title = shareTitle;
		msg.description = shareContent;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * Encodes as PNG, which ignores the quality value of 100 because it is lossless; recycling
	 * comes after compress, the last use of the pixels.
	 */
	private byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle)
			bmp.recycle();
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Gives each request a distinct transaction id: the type followed by the current millisecond
	 * count, or the bare count when type is null.
	 */
	private String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
