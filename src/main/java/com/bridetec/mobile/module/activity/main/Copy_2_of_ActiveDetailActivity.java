/*
 * Shows the details of one activity passed in the launching Intent and lets the user enroll in it
 * or share it to WeChat. initData reads the ActiveDetailResult and ActiveBean extras, and
 * initViwes relies on them to fill the text views. It wraps the HTML content with getHtmlData for
 * the WebView and turns the comma-separated image list into ViewPager pages through
 * ViewPagerAdapter. The share dialog calls back into onItemClickListener, which picks a thumbnail
 * and hands it to sendToWX. sendToWX uses bmpToByteArray and buildTransaction to build the
 * request. The ImageLoader set up in initViwes is also used for the share thumbnail, so sharing
 * needs initViwes to have run.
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
 * Listens both to pager events and to share-dialog item clicks, whose position selects the WeChat
 * target.
 */
public class Copy_2_of_ActiveDetailActivity extends DXBaseActivity implements ViewPager.OnPageChangeListener, ShareDialog.ItemClickListener {

	private TextView titleTV;
	private TextView toAddrTV;
	private TextView setAddrTV;
	private TextView startTimeTV;
	private TextView backTimeTV;
	private TextView setTimeTV;
	private WebView infoTV;
	private Button mbBtn;
	private ViewPager viewPager;
	private ImageLoader loader;
	private DisplayImageOptions options;
	/**
	 * Source of every field shown and shared; null when the Intent carries no such extra, in which
	 * case the detail views keep their layout defaults.
	 */
	private ActiveDetailResult result;
	/**
	 * Only used to decide whether enrollment has ended; it is not what the views display.
	 */
	private ActiveBean activeBean;
	private WebViewClient webViewClient;
	// 分享
	private IWXAPI api;
	/**
	 * Sent as the WeChat message description; nothing in this class assigns it, so the description
	 * stays empty.
	 */
	private String shareContent = "";
	@Override
	protected void initData() {
		super.initData();
		// The casts throw ClassCastException if an extra with this key holds another type.
		result = (ActiveDetailResult) getIntent().getSerializableExtra("ActiveDetailResult");
		activeBean = (ActiveBean) getIntent().getSerializableExtra("ActiveBean");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.acts_detail_bm:
				// Ended is signalled only by the string "1". Both target screens get all extras of
				// this Intent, so enrollment or login receives the same activity data.
				if (activeBean != null && activeBean.getIs_end().equals("1")) {
					Tips.tipShort(this, "活动报名已结束");
				} else if (UserUtils.isLogined()) {
					Intent intent = new Intent(Copy_2_of_ActiveDetailActivity.this, ActiveEnrollActivity.class);
					intent.putExtras(getIntent());
					startActivity(intent);
				} else {
					Intent intent=new Intent(Copy_2_of_ActiveDetailActivity.this,LoginActivity.class);
					intent.putExtras(getIntent());
					startActivity(intent);
				}
				break;
			default:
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
			public void onClick(View v) {
				ShareDialog.showDialog(Copy_2_of_ActiveDetailActivity.this, Copy_2_of_ActiveDetailActivity.this,false);	
			}
		});
		// The loader is kept in a field because onItemClickListener loads the share thumbnail with
		// it.
		loader=ImageLoader.getInstance();
		loader.init(Options.getConfiguration(this));
		options=Options.getListOptions();
		viewPager=(ViewPager) findViewById(R.id.view_pager);
		titleTV=(TextView) findViewById(R.id.acts_detail_title);
		toAddrTV=(TextView) findViewById(R.id.acts_detail_to_add);
		setAddrTV=(TextView) findViewById(R.id.acts_detail_set_add);
		startTimeTV=(TextView) findViewById(R.id.acts_detail_start_time);
		backTimeTV=(TextView) findViewById(R.id.acts_detail_back_time);
		setTimeTV=(TextView) findViewById(R.id.acts_detail_set_time);
		infoTV=(WebView) findViewById(R.id.acts_detail_info);
		mbBtn=(Button) findViewById(R.id.acts_detail_bm);
		mbBtn.setOnClickListener(this);
		
		// Only greys the button; a tap still reaches onClick, which shows the ended tip.
		if (activeBean != null && activeBean.getIs_end().equals("1")) {
			mbBtn.setBackgroundColor(Color.GRAY);
		}
		
		// A true "BML" extra hides enrollment entirely, whatever the end state.
		if(getIntent().getBooleanExtra("BML", false)){
			mbBtn.setVisibility(View.GONE);
		}
		// Each link of the chain must be non-null; otherwise no text is set and no pager adapter
		// is installed.
		if(result!=null&&result.getData()!=null&&result.getData().getActive()!=null){
			ActiveBean bean=result.getData().getActive();
			if(!TextUtils.isEmpty(bean.getTitle())){
				titleTV.setText(bean.getTitle());
			}
			if(!TextUtils.isEmpty(bean.getDestination())){
				// The label is drawn blue and the value grey by the inline font tags.
				toAddrTV.setText(Html.fromHtml("<font color='#438EDB'>前往地点：</font><font color='#64635E'>"+bean.getDestination()+"</font>"));
			}
			if(!TextUtils.isEmpty(bean.getCollective())){
				setAddrTV.setText(Html.fromHtml("<font color='#438EDB'>集合地点：</font><font color='#64635E'>"+bean.getCollective()+"</font>"));
			}
			// The three time fields are cleared when empty, while title and addresses keep
			// whatever the layout had.
			if(!TextUtils.isEmpty(bean.getDeparture_time())){
				startTimeTV.setText(bean.getDeparture_time());
			}else {
				startTimeTV.setText("");
			}
			if(!TextUtils.isEmpty(bean.getReturn_time())){
				backTimeTV.setText(bean.getReturn_time());
			}else {
				backTimeTV.setText("");
			}
			if(!TextUtils.isEmpty(bean.getSet_time())){
				setTimeTV.setText(bean.getSet_time());
			}else {
				setTimeTV.setText("");
			}
			infoTV.getSettings().setJavaScriptEnabled(true); 
			// This algorithm is replaced below by the API-level choice, so it never stays in
			// effect.
			infoTV.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			infoTV.getSettings().setUseWideViewPort(true);
			infoTV.getSettings().setLoadWithOverviewMode(true);  
			infoTV.getSettings().setSupportZoom(true);          //设置可以支持缩放  
			webViewClient = new WebViewClient() {  
			    // Returning true cancels every navigation, so tapped links in the content do
			    // nothing.
			    @Override  
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
			        // 不在页面内跳转链接
			        return true;  
			    }  
			  
			    @Override
			    public void onPageFinished(WebView view, String url) {  
			        // html加载完成之后，执行调整图片尺寸的js
			        super.onPageFinished(view, url);  
			        infoTV.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++) {if(\"+VERSION.SDK_INT+\">=19){DrawImage(objs[i],window.innerWidth,300);}}})()");  
			    }  
			};
			infoTV.setWebViewClient(webViewClient);
			infoTV.getSettings().setDefaultTextEncodingName("utf-8") ;
			// On KITKAT (API 19) and later text autosizes; older versions use the NORMAL layout.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {  
			    infoTV.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);  
			}else  {  
			    infoTV.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);  
			}
			// Content is wrapped by getHtmlData before loading, and loaded as is ('%' and '#' are no
			// URL escapes here). A null content string becomes the literal text null in the body.
			infoTV.loadDataWithBaseURL(null, getHtmlData(bean.getContent()), "text/html; charset=utf-8", "utf-8", null);
			if(!TextUtils.isEmpty(bean.getImage())) {
				String[] images=bean.getImage().split(",");
				View view;
				List<View> views=new ArrayList<View>();
				ImageView imageView;
				String url;
				for(int i=0;i<images.length;i++){
					view = LayoutInflater.from(Copy_2_of_ActiveDetailActivity.this).inflate(R.layout.item_home_image, null);
					imageView=(ImageView) view.findViewById(R.id.home_image);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					url=images[i];
					if(!TextUtils.isEmpty(url)){
						loader.displayImage(url.startsWith("http://")?url:"http://m.news.example"+url, imageView,  options);
					}
					views.add(view);
				}
				// The adapter and listener are set only when an image string exists, so otherwise
				// the pager stays empty.
				viewPager.setAdapter(new ViewPagerAdapter(views));
				viewPager.setOnPageChangeListener(this);
			}
		}
	}
	
	/**
	 * The viewport meta fits the page to the device width, and the img rule caps images at 100%
	 * width so wide pictures shrink instead of scrolling. bodyHTML is inserted unchanged.
	 */
	private String getHtmlData(String bodyHTML) {  
	    String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
	    		"<style>img{max-width: 100%; width:auto; height:auto;}</style>" +
	    		"</head>";  
	    return "<html>" + head + "<body>" + bodyHTML + "</body></html>";  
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
	
	/**
	 * Serves a fixed list of views built up front; pages are detached on destroy and reattached on
	 * instantiate, never recreated.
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
			// A null list yields zero pages.
			return views != null ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	@Override
	public void onItemClickListener(int position) {
		// Position 0 shares to Moments and 1 to a chat; any other position does nothing. Without
		// an image the launcher icon is the thumbnail; without activity data nothing is shared.
		if(result==null||result.getData()==null||result.getData().getActive()==null){
			return;
		}
		// With no image the launcher icon is decoded fresh on each share, since sendToWX recycles
		// the bitmap it gets.
		if(TextUtils.isEmpty(result.getData().getActive().getImage())){
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
			switch (position) {
			case 0:
				sendToWX(true,result.getData().getActive().getUrl_share(),result.getData().getActive().getTitle(),thumb);
				break;
			case 1:
				
				sendToWX(false,result.getData().getActive().getUrl_share(),result.getData().getActive().getTitle(),thumb);
				break;
			default:
				break;
			}
		}else
		{
			// The first image of the list, with the host added as the pager does, is requested at
			// a 50x50 target. The progress dialog covers the load and is dismissed on every outcome.
			ImageSize targetImageSize = new ImageSize(50, 50);
			// Only the first comma-separated entry is used as the thumbnail source.
			String image=result.getData().getActive().getImage().split(",")[0];
				loader.loadImage(image.startsWith("http://")?image:"http://m.news.example"+image, targetImageSize,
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
								Tips.tipLong(Copy_2_of_ActiveDetailActivity.this, message);
							}
			
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								// The 50x50 target is only a size hint, so the decoded bitmap can
								// be larger. At 4 bytes per pixel, 100x100 is 40000 bytes, over
								// the 30720-byte limit, and is cut to 60x60 (14400 bytes). A 50x50
								// bitmap at 10000 bytes is kept as is.
								if(loadedImage.getByteCount() > (30 * 1024)){
									loadedImage = ThumbnailUtils.extractThumbnail(loadedImage, 60, 60);
									Logger.e("loadedImage.getByteCount()--->" + loadedImage.getByteCount());
								}
									dismissProgressDialog();
									
									// Same position mapping as the no-image branch: 0 goes to
									// Moments and 1 to a chat.
									switch (position) {
									case 0:
										sendToWX(true,result.getData().getActive().getUrl_share(),result.getData().getActive().getTitle(),loadedImage);
										break;
									case 1:
										sendToWX(false,result.getData().getActive().getUrl_share(),result.getData().getActive().getTitle(),loadedImage);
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
			// 分享到微信朋友圈或会话
			public void sendToWX(boolean isFriendCircle, String shareUrl,String shareTitle ,Bitmap thumb) {
				// A new API object is created and registered on every share. The scene flag picks
				// Moments (timeline) or a chat (session). The thumb is recycled during conversion,
				// so callers must not reuse it afterwards.
				api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
				api.registerApp("YOUR_WX_APP_ID");
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = shareUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.thumbData = bmpToByteArray(thumb, true);
				msg.title = shareTitle;
				msg.description = shareContent;
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline: SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			}

			/**
			 * Encodes to PNG, where the quality argument has no effect. The bitmap can be recycled
			 * before toByteArray because the bytes are already in the stream. Closing a
			 * ByteArrayOutputStream does nothing, so the catch only guards the checked signature.
			 */
			private byte[] bmpToByteArray(final Bitmap bmp,final boolean needRecycle) {
				ByteArrayOutputStream output = new ByteArrayOutputStream();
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

			// 创建唯一标示
			private String buildTransaction(final String type) {
				// The id is the type followed by the current time in milliseconds, so two calls in
				// the same millisecond get the same id.
				return (type == null) ? String.valueOf(System.currentTimeMillis()): type + System.currentTimeMillis();
			}
}
