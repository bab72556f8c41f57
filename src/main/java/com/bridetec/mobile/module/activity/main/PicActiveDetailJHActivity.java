/*
 * Shows one entry of a photo voting activity as a swipeable, zoomable picture gallery, and lets
 * the user vote for it, share it to WeChat or save a picture. initData reads the entry, the
 * activity and its picture result from the launching intent. onCreate then splits the entry's
 * comma-separated image field into one page per picture and fills in the counters and texts.
 * Tapping a photo toggles the overlay, and a long press opens a save dialog whose callback queues
 * a DownloadManager job, remembered by URL in the default preferences. The share dialog callback
 * loads a thumbnail before sending a web page message, and a vote posts to a comment endpoint and
 * raises the shown count on success.
 */
package com.bridetec.mobile.module.activity.main;

import android.app.Activity;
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
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.ActiveBean;
import com.bridetec.mobile.bean.ActiveBeanForPic;
import com.bridetec.mobile.bean.ActiveCommentData;
import com.bridetec.mobile.bean.ActiveCommentRequest;
import com.bridetec.mobile.bean.ActivePicBean;
import com.bridetec.mobile.bean.ActivePicResult;
import com.bridetec.mobile.bean.SubNewsBean;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.module.activity.LoginManager;
import com.bridetec.mobile.module.activity.user.BindMobileActivity;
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

public class PicActiveDetailJHActivity extends DXBaseActivity implements ShareDialog.ItemClickListener ,SaveDialog.DownloadClickListener{

	private static final String STATE_POSITION = "STATE_POSITION";
	private static final String ISLOCKED_ARG = "isLocked";
	private HackyViewPager pager;
	/**
	 * One bean per picture; the pager adapter and the "n/total" counter both read this list.
	 */
	private List<SubNewsBean>subNewsBeans=new ArrayList<SubNewsBean>();
	protected ImageLoader imageLoader ;
	private ActivePicBean newsBean;
	private DisplayImageOptions options;
	private TextView dot_tv,content_tv,descTV;
	//下载图片
	private DownloadManager manager;
	private DownloadCompleteReceiver receiver;
	/**
	 * Last URL passed to the save callback; the download receiver checks status only for this URL.
	 */
	private String downloadUrl;
	/**
	 * Maps each saved picture URL to the DownloadManager id queued for it; a present key means a
	 * download was already started.
	 */
	private SharedPreferences prefs;
	/**
	 * Index of the selected page, set in onPageSelected and read by onLeft.
	 */
	private int current;
	/**
	 * Whether the description and bottom bar are visible; starts true and flips on every photo
	 * tap.
	 */
	private boolean isShow=true;
	private ActivePicResult picResult;
	private ActiveBeanForPic activeBeanForPic;
	private TextView zanCountTV,viewCountTV;
	private ActiveBean activeBean;
	/**
	 * Intro of the activity, used as the timeline share description; stays null when the picture
	 * result lacks data or an active bean.
	 */
	private String shareContent;
    //微信分享
	private IWXAPI api;
	@Override
	protected void initData() {
		// All three extras are cast from serializables; activeBeanForPic and shareContent are set
		// only when picResult, its data and its active bean are all non-null.
		newsBean = (ActivePicBean)getIntent().getSerializableExtra("ActivePicBean");
		activeBean= (ActiveBean)getIntent().getSerializableExtra("ActiveBean");
		picResult = (ActivePicResult) getIntent().getSerializableExtra("ActivePicResult");
		if (picResult!=null&&picResult.getData()!=null&&picResult.getData().getActive()!=null) {
			activeBeanForPic = picResult.getData().getActive();
			shareContent = activeBeanForPic.getIntro();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pager lock flag that onSaveInstanceState stored under ISLOCKED_ARG.
		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
			pager.setLocked(isLocked);
		}
		// For example "a.jpg,b.jpg,c.jpg" yields three beans with empty content, and the counter
		// starts at "1/3"; an empty image field leaves the list empty and the counter reads "1/0".
		if(!TextUtils.isEmpty(newsBean.getImage())){
			String[]strs=newsBean.getImage().split(",");
			for (int i = 0; i < strs.length; i++) {
				SubNewsBean bean=new SubNewsBean();
				bean.setContent("");
				bean.setImage(strs[i]);
				subNewsBeans.add(bean);
			}
		}
		pager.setAdapter(new ImagePagerAdapter(subNewsBeans));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				current = position;
				dot_tv.setText(position+1+"/"+subNewsBeans.size());
				// The gesture detector is enabled only on the first and last page; with three
				// pages, positions 0 and 2 enable it and position 1 disables it.
				if(position == 0||position== subNewsBeans.size()-1){
					setGestureDetectorEnable(true);
				}else{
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
		//图片下载
		manager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
		receiver = new DownloadCompleteReceiver();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		setGestureDetectorEnable(true);
		zanCountTV = (TextView) findViewById(R.id.tps);
		viewCountTV = (TextView) findViewById(R.id.lls);
		zanCountTV.setText("投票数："+newsBean.getGood());
		viewCountTV.setText("人气："+newsBean.getView());
		descTV.setText("参与人者："+ newsBean.getUsername());
		dot_tv.setText("1/" + subNewsBeans.size());
		content_tv.setText(newsBean.getIntro());

		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A logged-in user must have a mobile number when the activity requires mobile voting
		// ("1"), otherwise the bind screen opens; a user who is not logged in goes to login with
		// that same flag.
		case R.id.toupiao:
			if (UserUtils.isLogined()) {
				if("1".equals(activeBeanForPic.getMobile_vote()) && TextUtils.isEmpty(UserUtils.getUserMobile())){
					Intent intent = new Intent(PicActiveDetailJHActivity.this, BindMobileActivity.class);
					startActivity(intent);
				}else {
					activeComment(newsBean);
				}

			}else {
				LoginManager.toLoginAct(PicActiveDetailJHActivity.this, "1".equals(activeBeanForPic.getMobile_vote()));
			}
			
			break;

		default:
			break;
		}
	}
	@Override
	protected int getLayoutResID() {
		return R.layout.activity_active_pic_detail_jh;
	}

	@Override
	protected void initViwes() {
		// The share dialog reports the chosen item back through onItemClickListener.
		showRightView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareDialog.showDialog(PicActiveDetailJHActivity.this, PicActiveDetailJHActivity.this,false);
			}
		});
		findViewById(R.id.bottom_01).setVisibility(View.GONE);
		findViewById(R.id.bottom_02).setVisibility(View.GONE);
		options = Options.getListOptions();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(Options.getConfiguration(this));
		pager = (HackyViewPager) findViewById(R.id.image_vp);
		dot_tv = (TextView) findViewById(R.id.pic_index);
		content_tv=(TextView) findViewById(R.id.pic_context);
		descTV = (TextView) findViewById(R.id.desc);
		findViewById(R.id.toupiao).setOnClickListener(this);
		showBack(true);
		// Closing from the top bar returns RESULT_OK, the same as onBackPressed.
		findViewById(R.id.top_bar_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
		if (isViewPagerActive()) {
			outState.putBoolean(ISLOCKED_ARG, pager.isLocked());
		}
	}
	
	/**
	 * True whenever pager is non-null, since instanceof is false for null.
	 */
	private boolean isViewPagerActive() {
		return (pager != null && pager instanceof HackyViewPager);
	}

	
	/**
	 * Builds one page per bean from item_pager_image, with a zoomable PhotoView and a loading
	 * spinner.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private List<SubNewsBean>beans;
		private LayoutInflater inflater;

		ImagePagerAdapter(List<SubNewsBean> arrays) {
			this.beans=arrays;
			inflater = PicActiveDetailJHActivity.this.getLayoutInflater();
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
			// Inflated without attaching so the listeners are set first; the layout is then added
			// at index 0 and returned as the key that isViewFromObject compares against.
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.iv_photo);
			imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				
				@Override
				public void onPhotoTap(View view, float x, float y) {
					// Each tap flips isShow, hiding or showing "_des", the description and the bottom bar.
					if(isShow){
						if(findViewById(R.id._des)!=null)
							findViewById(R.id._des).setVisibility(View.GONE);
						if(findViewById(R.id.desc)!=null)
							findViewById(R.id.desc).setVisibility(View.GONE);
						if(findViewById(R.id.pic_detail_bottom)!=null)
							findViewById(R.id.pic_detail_bottom).setVisibility(View.GONE);
					}else {
						if(findViewById(R.id._des)!=null)
							findViewById(R.id._des).setVisibility(View.VISIBLE);
						if(findViewById(R.id.desc)!=null)
							findViewById(R.id.desc).setVisibility(View.VISIBLE);
						if(findViewById(R.id.pic_detail_bottom)!=null)
							findViewById(R.id.pic_detail_bottom).setVisibility(View.VISIBLE);
					}
				
					isShow=!isShow;
				}
			});
			// Opens the save dialog with this page's image URL; returning false leaves the long
			// press unconsumed.
			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					if(!TextUtils.isEmpty(beans.get(position).getImage()))
						SaveDialog.showDialog(PicActiveDetailJHActivity.this, PicActiveDetailJHActivity.this, ""+beans.get(position).getImage());
					return false;
				}
			});
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			// Pages whose image URL is empty get no load request, so the spinner keeps whatever
			// state the layout gives it.
			if(!TextUtils.isEmpty(beans.get(position).getImage()))
			imageLoader.displayImage(""+beans.get(position).getImage(), imageView, options, new SimpleImageLoadingListener() {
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
	 * Registers the app on every call, wraps the URL in a web page message with a thumbnail, and
	 * sends it to the timeline or to a chat depending on isFriendCircle.
	 */
	public void sendToWX(boolean isFriendCircle,String url,String title,Bitmap thumb) {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl =url;
		Logger.e(isFriendCircle?("我是朋友圈分享-----"+url):"我是微信分享");
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// The thumbnail is recycled after encoding, so callers must not use it again.
		msg.thumbData = bmpToByteArray(thumb, true);
		// Timeline share (isFriendCircle true): the vote text is the title and the intro, cut to its first
		// 24 characters, is the description. Chat share: the activity title is the title and the
		// vote text is the description.
		if (isFriendCircle) {
			msg.title ="我参加了#"+activeBean.getTitle()+"#活动，编号："+newsBean.getApid()+"，快来给我投票吧！";
			 msg.description =shareContent;
			if(shareContent!=null){
				if(shareContent.length()>24){
					msg.description =shareContent.substring(0,24);
				}else {
					msg.description = shareContent;
			}}
		}else {
			msg.title =activeBean.getTitle();
			msg.description = "我参加了#"+activeBean.getTitle()+"#活动，编号："+newsBean.getApid()+"，快来给我投票吧！";
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// For example, a true isFriendCircle sends to WXSceneTimeline, and the transaction is
		// "webpage" followed by the current time in milliseconds.
		req.scene =isFriendCircle?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	/**
	 * Encodes the bitmap as PNG at quality 100 into memory; recycling happens after compress and
	 * before the bytes are read out, because the bytes no longer depend on the bitmap.
	 */
	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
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
	
	private String buildTransaction(final String type) {
		// A null type yields just the millisecond timestamp; otherwise the type is prefixed, which
		// keeps successive requests distinct.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	@Override
	public void onItemClickListener(int position) {
		if(position==2)
			return;
		Logger.e("SHARE_URL-------->"+newsBean.getShare_url());
		// Without a small image, the launcher icon is the thumbnail and the entry's own share URL
		// is sent.
		if(TextUtils.isEmpty(newsBean.getImage_small())){
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),	R.drawable.ic_launcher);
			switch (position) {
			case 0:
				sendToWX(true,newsBean.getShare_url(),newsBean.getTitle(),bmp);
		
				break;
			case 1:
				sendToWX(false,newsBean.getShare_url(),newsBean.getTitle(),bmp);

				break;
			default:
				break;
			}
		}else {
			// Only the first comma-separated small image is loaded, at a 50x50 target, with a
			// progress dialog shown until a callback dismisses it.
			ImageSize targetImageSize = new ImageSize(50, 50);
			imageLoader.loadImage(""+newsBean.getImage_small().split(",")[0], targetImageSize,new ImageLoadingListener() {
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
					String message = null;
					// The failure reason is only logged; sharing still goes ahead below.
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
					Logger.e("message--->"+message);
					// On load failure the share falls back to the launcher icon and the
					// activity-level share URL from activeBeanForPic.
					Bitmap bmp = BitmapFactory.decodeResource(getResources(),	R.drawable.ic_launcher);
					switch (position) {
					case 0:
						sendToWX(true,activeBeanForPic.getShare_url(),activeBean.getTitle(),bmp);
						break;
					case 1:
						sendToWX(false,activeBeanForPic.getShare_url(),activeBean.getTitle(),bmp);
						break;
					default:
						break;
					}
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					dismissProgressDialog();
					// The loaded bitmap itself becomes the thumbnail, and sendToWX recycles it.
					Logger.e("ByteCount-----"+loadedImage.getByteCount());
					Logger.e("onLoadingComplete");
					switch (position) {
					case 0:
						sendToWX(true,newsBean.getShare_url(),newsBean.getTitle(),loadedImage);
						break;
					case 1:
						sendToWX(false,newsBean.getShare_url(),newsBean.getTitle(),loadedImage);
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
	@Override
	public void onDownloadClickListener(String url) {
		// The first save of a URL enqueues a download and records its id; a later save of the same
		// URL only checks and reports that download's status.
		downloadUrl = url;
		Logger.e("url--->"+url);
		if(!prefs.contains(url)){
			Uri uri = Uri.parse( url); 
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE| DownloadManager.Request.NETWORK_WIFI);
			request.setAllowedOverRoaming(false);
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			// The resolved MIME type is passed straight to the request.
			String mimeString = mimeTypeMap.getMimeTypeFromExtension(mimeTypeMap.getExtensionFromMimeType(url));
			request.setMimeType(mimeString);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
			request.setVisibleInDownloadsUi(true);
			// The file goes into the public Pictures directory, named after the URL's last path
			// segment.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.getLastPathSegment());
			request.setTitle("下载~");
			long id = manager.enqueue(request);
			// commit writes synchronously, so the id is stored before the next long press can
			// check for it.
			prefs.edit().putLong(url, id).commit();
		}else{
			queryDownloadStatus(url);
		}
	}
	public String encodeGB(String string){
		String[] splite = string.split("/");
		for (int i = 0; i < splite.length; i++) {
			try {
				splite[i] = URLEncoder.encode(splite[i], "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			splite[0] = splite[0]+"/"+splite[i];
		}
		splite[0] = splite[0].replaceAll("\\+", "%20");
		return splite[0];
	}
	/**
	 * Looks up the id stored for the URL, or 0 when none is stored. Paused, pending and running
	 * downloads show nothing, and a successful one shows a toast. A failed one is removed and
	 * every entry in the default preferences is cleared, so the next save of any URL queues a new
	 * download.
	 */
	private void queryDownloadStatus(String url) {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(prefs.getLong(url, 0));
		Cursor c = manager.query(query);
		// An id that matches no download gives an empty cursor, and nothing is shown.
		if(c.moveToFirst()){
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch(status){
			case DownloadManager.STATUS_PAUSED:break;
			case DownloadManager.STATUS_PENDING:break;
			case DownloadManager.STATUS_RUNNING:break;
			case DownloadManager.STATUS_SUCCESSFUL:
				Toast.makeText(PicActiveDetailJHActivity.this, "图片保存成功", Toast.LENGTH_LONG).show();
				break;
			case DownloadManager.STATUS_FAILED:
				manager.remove(prefs.getLong(url, 0));
				prefs.edit().clear().commit();
				break;
			}
		}
	}
	
	/**
	 * Fires on every download-complete broadcast and checks only the last requested URL, not the
	 * id carried by the intent.
	 */
	class DownloadCompleteReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			queryDownloadStatus(downloadUrl);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
	
	@Override
	protected void onDestroy() {
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	
	@Override
	public void onRight() {
		super.onRight();
	}
	@Override
	public void onLeft() {
		// The left action finishes only while the first page is shown.
		if (current == 0) {
		finish();
	}
	}
	/**
	 * 活动评论
	 */
	private void activeComment(final ActivePicBean activePicBean){
		// A vote is sent as a comment with good "1" and bad "0" for the entry id and the current
		// user id.
		ActiveCommentData comment = new ActiveCommentData();
		comment.setBad("0");
		comment.setGood("1");
		comment.setId(activePicBean.getId());
		comment.setMember_id(UserUtils.getUserID());
		ActiveCommentRequest request = new ActiveCommentRequest();
		request.setData(comment);
		NetAsyncTask task=new NetAsyncTask(BaseResult.class, 
				new AsyncTaskListener() {
					@Override
					public void onTaskSuccess(int arg, BaseResult result) {
						// Error code "100000" counts as success; any other code shows the server
						// message.
						if (result.getHead().getError().equals("100000")) {
							String zanCount = activePicBean.getGood();
							// The shown count is raised locally: "7" becomes "8", and an empty or
							// non-numeric count becomes "1".
							int zanc = 0;
							if(!TextUtils.isEmpty(zanCount)){
								try {
									zanc = Integer.valueOf(zanCount);
								} catch (Exception e) {
								}
							}
							activePicBean.setGood(String.valueOf(zanc+1));
							zanCountTV.setText("投票数："+activePicBean.getGood());
							// Marks the bean as voted and updates the same bean object the page
							// displays.
							activePicBean.setZaned(true);
							Tips.tipShort(PicActiveDetailJHActivity.this, "投票成功");
						} else {
							Tips.tipShort(PicActiveDetailJHActivity.this, result.getHead().getMsg());
						}
					}
					@Override
					public void onTaskStart(int arg) {

					}
					@Override
					public void onTaskFail(int arg, Exception e) {
						// On a request failure, the exception's localized message is shown as a
						// short tip.
						Tips.tipShort(PicActiveDetailJHActivity.this, e.getLocalizedMessage());
					}
				}, request);
		task.execute("http://m.news-portal.example/api/active/comment");
	}
	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_OK);
		finish();
	};
}
