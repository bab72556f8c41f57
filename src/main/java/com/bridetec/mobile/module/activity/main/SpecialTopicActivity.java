/*
 * Shows one special topic: a header with the topic's intro and image above a pull-to-refresh list
 * of its news, fetched 20 per page. Tapping a news row fetches that item's detail and opens a
 * picture or text detail screen chosen by the item's type. The title bar's right button opens a
 * share dialog that sends the topic link to WeChat. initViwes reads the intent extras, seeds the
 * share data in bean02 and starts the first load. Later refresh responses replace bean02 and the
 * header, and a share reported through DXNewsAgent is recorded with ShareManager.
 */
package com.bridetec.mobile.module.activity.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.IdDataBean;
import com.bridetec.mobile.bean.NewsBean;
import com.bridetec.mobile.bean.NewsDetailRequest;
import com.bridetec.mobile.bean.NewsDetailResult;
import com.bridetec.mobile.bean.PageBean;
import com.bridetec.mobile.bean.ZhuantiBean02;
import com.bridetec.mobile.bean.ZhuantiIdBean;
import com.bridetec.mobile.bean.ZhuantiListRequest;
import com.bridetec.mobile.bean.ZhuantiListResult;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.module.ShareManager;
import com.bridetec.mobile.module.activity.detail.PicNewDetailActivity;
import com.bridetec.mobile.module.activity.detail.TextNewDetailActivity;
import com.bridetec.mobile.module.adapter.DXNewsListAdapter;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.observer.DXNewsObserver;
import com.bridetec.mobile.utils.ShareDialog;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.Options;
import com.miroro.corelib.utils.Tips;
import com.miroro.corelib.views.xlist.XListView;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 专题页面
 */
public class SpecialTopicActivity extends DXBaseActivity implements XListView.IXListViewListener, ShareDialog.ItemClickListener, DXNewsObserver.NewsSharedObserver {

	// =============Fields==================
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * Next page number for load-more; it only changes on a successful response, so a failed
	 * request is retried with the same page.
	 */
	private int pageNo = 1;
	/**
	 * Topic id from the intent; sent in every list request and in the share record.
	 */
	private String ZHUANTI_ID;

	private ImageLoader loader;
	private DisplayImageOptions options;

	private DXNewsListAdapter adapter;
	/**
	 * Detail of the topic's news item from the intent; supplies the title, the first header
	 * content and the share record title.
	 */
	private NewsDetailResult detailResult;
	private List<NewsBean> newsBeans;
	/**
	 * Share data; seeded from the intent detail and replaced by the server's topic object on each
	 * refreshed response that carries one.
	 */
	private ZhuantiBean02 bean02;

	private ImageView imageView;
	private TextView titleTV;
	private View headerView;
	private View decView;
	
	private XListView newsListView;

	private IWXAPI api;

	/**
	 * When non-empty, replaces the share description, cut to 24 characters.
	 */
	private String shareContent = "";

	/**
	 * 线程池
	 */
	private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
	/**
	 * Shared by the list load, the detail request and thumbnail loading; created lazily and set
	 * back to null on dismiss.
	 */
	protected ProgressDialog mProgressDialog;

	// =============Methods==================

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_special_topic;
	}

	@Override
	protected void initViwes() {

		// 添加订阅者
		DXNewsAgent.getNeedAgent().addNewsSharedObservers(this);

		//获取传递参数
		detailResult = (NewsDetailResult) getIntent().getSerializableExtra("NewsDetailResult");
		ZHUANTI_ID = getIntent().getStringExtra("ZHUANTI_ID");

		bean02 = new ZhuantiBean02();
		bean02.setId(ZHUANTI_ID);
		// Filling bean02 from the intent lets sharing work before the first list response arrives.
		bean02.setImage(detailResult.getData().getNews().getImage());
		bean02.setIntro(detailResult.getData().getNews().getIntro());
		bean02.setName(detailResult.getData().getNews().getName());
		bean02.setSource(detailResult.getData().getNews().getSource());
		bean02.setTitle(detailResult.getData().getNews().getTitle());
		bean02.setUrl_share("http://www.share-site.example");

		setTitle(detailResult.getData().getNews().getTitle());
		newsBeans = new ArrayList<NewsBean>();
		adapter = null;

		// The loader, options and list view must exist before initHeader, which displays the image
		// and adds the header to the list.
		loader = ImageLoader.getInstance();
		loader.init(Options.getConfiguration(this));
		options = Options.getListOptions();

		newsListView = (XListView) findViewById(R.id.news_list);
		// Load-more stays off until a response shows a full page of 20 items.
		newsListView.setPullLoadEnable(false);
		newsListView.setPullRefreshEnable(true);
		newsListView.setXListViewListener(this);
		initHeader();
		newsLoadMore(String.valueOf(ZHUANTI_ID), true, true);

		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The list wraps the adapter because of the header, so positions count the header
				// row; the header yields a null item and is ignored here.
				NewsBean newsItem = (NewsBean) parent.getAdapter().getItem(position);
				if(newsItem != null) {newsDetail(newsItem);}
			}
		});

		showRightView(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The share dialog opens only when share data exists.
				if(bean02!= null) {
					ShareDialog.showDialog(SpecialTopicActivity.this, SpecialTopicActivity.this, false);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unregistering keeps the agent from calling back into a destroyed activity.
		super.onDestroy();

		// 删除订阅者
		DXNewsAgent.getNeedAgent().removeNewsSharedObserver(this);
	}

	/**
	 * 初始化头部专题
	 */
	private void initHeader() {
		// Views are inflated once and reused if this method runs again.
		if(headerView == null){
			headerView = LayoutInflater.from(this).inflate(R.layout.layout_zhuanti_header,null);
			titleTV = (TextView) headerView.findViewById(R.id.item_news_des);
			imageView = (ImageView) headerView.findViewById(R.id.zhuanti_img);
			decView = headerView.findViewById(R.id.zhuanti_desc_);
		}

		// With no intro, the whole description block is hidden, not just its text.
		if(TextUtils.isEmpty(detailResult.getData().getNews().getIntro())) {
			decView.setVisibility(View.GONE);
		} else {decView.setVisibility(View.VISIBLE);
			titleTV.setText(detailResult.getData().getNews().getIntro());
		}
		loader.displayImage(detailResult.getData().getNews().getImage(), imageView, options);
		// The header is added before setAdapter; on older Android versions adding a header after
		// an adapter is set throws.
		newsListView.addHeaderView(headerView);
		// The adapter holds the same newsBeans list, so later changes show after
		// notifyDataSetChanged.
		adapter = new DXNewsListAdapter(this, newsBeans);
		newsListView.setAdapter(adapter);
	}

	/**
	 * 下拉更新
	 */
	@Override
	public void onRefresh() {
		// Pull-to-refresh shows its own indicator, so no progress dialog.
		newsLoadMore(String.valueOf(ZHUANTI_ID), true, false);
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// Requests the page held in pageNo, appending to the current list.
		newsLoadMore(String.valueOf(ZHUANTI_ID),false, false);
	}

	/**
	 * Builds a topic list request for one page and runs it on the shared pool; isRefresh picks
	 * page 1 and replaces the list, hasDialog shows a blocking dialog for the first load.
	 */
	private void newsLoadMore(String zhuanti_id, final boolean isRefresh, final boolean hasDialog) {
		if(hasDialog) {showProgressDialog("正在请求");}

		ZhuantiIdBean bean = new ZhuantiIdBean();
		bean.setZhuanti_id(zhuanti_id);
		PageBean pageBean = new PageBean();
		pageBean.setPageSize(String.valueOf(20));
		// A refresh always asks for page 1 but leaves pageNo alone until the response succeeds.
		if(isRefresh) {
			pageBean.setPageNo(String.valueOf(1));
		} else {pageBean.setPageNo(String.valueOf(pageNo));}

		// 创建专题列表请求的request
		ZhuantiListRequest request = new ZhuantiListRequest();
		request.setData(bean);
		request.setPage(pageBean);

		// 专题列表任务对象
		NetAsyncTask task = new NetAsyncTask(ZhuantiListResult.class, new AsyncTaskListener() {
			@Override
			public void onTaskStart(int taskId) {	}

			@Override
			public void onTaskSuccess(int taskId, BaseResult result) {
				if(hasDialog) {dismissProgressDialog();}

				// Only error code "100000" counts as success; any other code shows the server
				// message and keeps the list as it was.
				if (result.getHead().getError().equals("100000")) {// 请求成功
					ZhuantiListResult zhuantiListResult = (ZhuantiListResult) result;

					//重置页码
					if (isRefresh) {
						// Example: refresh succeeds so pageNo becomes 1 then 2; the next load-more
						// asks for page 2 and success moves pageNo to 3.
						pageNo = 1;
					}

					//处理页码状态，更新UI
					pageNo++;
					newsListView.stopLoadMore();
					newsListView.stopRefresh();
					//处理加载更多状态
					if (zhuantiListResult.getData() != null) {
						if (zhuantiListResult.getData().getNews() != null) {
							// A short page marks the end; a page of exactly 20 keeps load-more on,
							// and a following empty page turns it off.
							if ((zhuantiListResult.getData()).getNews().size() < 20) {
								newsListView.setPullLoadEnable(false);
							} else {
								newsListView.setPullLoadEnable(true);
							}
						} else {
							newsListView.setPullLoadEnable(false);
						}
					} else {
						newsListView.setPullLoadEnable(false);
					}

					if (zhuantiListResult.getData() != null) {
						if (zhuantiListResult.getData().getNews() != null) {
							//第一页刷新的时候清空数据
							if (isRefresh) {
								// When the response lacks a topic object, the previous bean02
								// keeps feeding the header and sharing.
								if(zhuantiListResult.getData().getZhuanti() != null) {
									bean02 = zhuantiListResult.getData().getZhuanti();
								}
								
								if(TextUtils.isEmpty(bean02.getIntro())) {
									decView.setVisibility(View.GONE);
								} else {decView.setVisibility(View.VISIBLE);
								titleTV.setText(bean02.getIntro());
								}
								loader.displayImage(bean02.getImage(), imageView, options);

								// Old items are cleared only once new data has arrived, so a
								// failed refresh leaves the list intact.
								newsBeans.clear();
							}
							newsBeans.addAll(zhuantiListResult.getData().getNews());
						}
					}
					// Called even when no news came back, which also redraws after a refresh.
					adapter.notifyDataSetChanged();
				} else {
					newsListView.stopLoadMore();
					newsListView.stopRefresh();
					Tips.tipShort(SpecialTopicActivity.this, result.getHead().getMsg());
				}
			}

			@Override
			public void onTaskFail(int taskId, Exception err) {
				if(hasDialog) {dismissProgressDialog();}
				// Both indicators are stopped because either a refresh or a load-more may be
				// running.
				newsListView.stopLoadMore();
				newsListView.stopRefresh();
				Tips.tipShort(SpecialTopicActivity.this, err.getMessage());
			}
		}, request);
		// All requests share one static cached thread pool across instances.
		task.executeOnExecutor( FULL_TASK_EXECUTOR, "http://m.news-portal.example/api/Zhuanti/index2");
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Fetches one item's detail and opens the screen that fits the item's type, passing the detail
	 * result and the item.
	 */
	private void newsDetail(final NewsBean newsItem) {
		showProgressDialog("正在请求，请稍等~");
		
		IdDataBean bean = new IdDataBean();
		bean.setId(newsItem.getId());

		// 创建资讯详细请求的request
		NewsDetailRequest request = new NewsDetailRequest();
		request.setData(bean);

		// 资讯详细任务对象
		NetAsyncTask task = new NetAsyncTask(NewsDetailResult.class, new AsyncTaskListener() {
			@Override
			public void onTaskStart(int taskId) {	}

			@Override
			public void onTaskSuccess(int taskId, BaseResult result) {
				dismissProgressDialog();
				NewsDetailResult detailResult = (NewsDetailResult) result;
				// Type "3" opens the picture screen, types "1", "2" and "4" open the text screen,
				// and any other type opens the text screen with a URL to load.
				if (result.getHead().getError().equals("100000")) {// 详情成功
					// 跳转至的内容要根据不同类型进入不同页面
					if(newsItem.getType().equals("3")) {
						//图片新闻
						Intent intent = new Intent(SpecialTopicActivity.this,PicNewDetailActivity.class);
						intent.putExtra("NewsDetailResult", result);
						intent.putExtra("NewsBean", newsItem);
						startActivity(intent);
					} else if(newsItem.getType().equals("1") || newsItem.getType().equals("2") || newsItem.getType().equals("4")){
						Intent intent = new Intent(SpecialTopicActivity.this,TextNewDetailActivity.class);
						intent.putExtra("NewsBean", newsItem);
						intent.putExtra("NewsDetailResult", result);
						startActivity(intent);
					} else {
						// For unlisted types the news URL from the fetched detail goes in
						// "LOAD_URL".
						Intent intent = new Intent(SpecialTopicActivity.this,TextNewDetailActivity.class);
						intent.putExtra("NewsBean", newsItem);
						intent.putExtra("LOAD_URL", detailResult.getData().getNews().getUrl());
						intent.putExtra("NewsDetailResult", result);
						startActivity(intent);
					}
				} else {
					Tips.tipShort(SpecialTopicActivity.this, result.getHead().getMsg());
				}
			}

			@Override
			public void onTaskFail(int taskId, Exception err) {
				dismissProgressDialog();
				Tips.tipShort(SpecialTopicActivity.this, err.getMessage());
			}
		}, request);
		task.executeOnExecutor(FULL_TASK_EXECUTOR, "http://m.news-portal.example/api/news/detail");
	}

	/**
	 * The dialog cannot be cancelled by the user, so it stays until a callback dismisses it; any
	 * exception while showing is swallowed.
	 */
	@Override
	public synchronized void showProgressDialog(String msg) {
		try {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setCancelable(false);
			}
			mProgressDialog.setMessage(msg);
			mProgressDialog.show();

		} catch (Exception e) {// 此处try/catch没任何意义 仅仅避免app莫名其妙退出。
		}
	}

	@Override
	public synchronized void dismissProgressDialog() {
		// Nulling the field makes the next show build a new dialog.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}


	/**
	 * 微信分享
	 */
	@Override
	public void onItemClickListener(final int position) {
		// Position 0 shares to the timeline and 1 to a single chat; position 2 is not handled
		// here.
		if(position != 2) {
			Logger.e("SHARE_URL--->" + bean02.getUrl_share());
			// Without a topic image the app launcher icon becomes the thumbnail and the share goes
			// out at once.
			if(TextUtils.isEmpty(bean02.getImage())) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
				switch (position) {
				case 0:
					sendToWX(true,bean02.getUrl_share(),bean02.getTitle(),bitmap);
					break;
				case 1:
					sendToWX( false,bean02.getUrl_share(),bean02.getTitle(),bitmap);
					break;

				default:
					break;
				}
			} else {
				// Only the first of a comma-separated image list is loaded, targeting about 50 by
				// 50 pixels.
				ImageSize targetImageSize = new ImageSize(50, 50);
				loader.loadImage( bean02.getImage().split(",")[0],targetImageSize, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						showProgressDialog("加载中~");
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						dismissProgressDialog();
						String message = null;
						// Failure types are turned into readable text; a type not listed leaves
						// the message null.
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
						default:
							break;
						}
						Tips.tipLong(SpecialTopicActivity.this, message);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Bitmaps over 30720 bytes are cut down to 60 by 60; a 200 by 200
						// ARGB_8888 bitmap holds 160000 bytes and shrinks to 14400, while 50 by 50
						// holds 10000 and is kept.
						if(loadedImage.getByteCount() > 1024 * 30) {
							loadedImage = ThumbnailUtils.extractThumbnail(loadedImage,60,60);
							Logger.e("loadedImage.getByteCount()--->" + loadedImage.getByteCount());
						}
						dismissProgressDialog();
						switch (position) {
						case 0:
							sendToWX(true, bean02.getUrl_share(),bean02.getTitle(),loadedImage);
							break;
						case 1:
							sendToWX(false, bean02.getUrl_share(),bean02.getTitle(),loadedImage);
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
	 * @Description: 实现分享到微信朋友圈或者好友 
	 * @param isTimelineCb -微信朋友圈：true；微信好友：false
	 * @param shareUrl
	 * @param shareTitle 分享标题
	 * @param thumb 分享的缩略图
	 */
	public void sendToWX(boolean isTimelineCb,String shareUrl,String shareTitle,Bitmap thumb) {
		// The API object is created and registered again on each share.
		api = WXAPIFactory.createWXAPI(this, APP_ID);	//第二个参数是指应用的appid
		api.registerApp(APP_ID);
		//初始化一个WXWebpageObject对象
		WXWebpageObject localWXWebpageObject = new WXWebpageObject();  
		localWXWebpageObject.webpageUrl = shareUrl;  
		//用这个对象初始化一个WXMediaMessage对象  
		WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);  
		// The thumbnail is recycled after encoding, so the bitmap cannot be drawn afterwards.
		localWXMediaMessage.thumbData = bmpToByteArray(thumb,true);  //设置分享的图片
		// The title wraps the topic title in a fixed phrase; a 30-character shareContent gives a
		// 24-character description.
		localWXMediaMessage.title = "我参加了#" + shareTitle + "#，快来参加吧！";
		localWXMediaMessage.description = shareTitle;
		if(!TextUtils.isEmpty(shareContent)) {
			if(shareContent.length() > 24) {
				localWXMediaMessage.description = shareContent.substring(0, 24);
			} else {localWXMediaMessage.description = shareContent;}
		}
		// 构造一个Req  
		com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req localReq = new com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req();  
		// The transaction tag is "webpage" followed by the current time in milliseconds.
		localReq.transaction = buildTransaction("webpage");  
		localReq.message = localWXMediaMessage;  
		// true picks the timeline scene, false a one-to-one chat.
		localReq.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;  
		//调用api接口发送数据到微信  
		api.sendReq(localReq);  

	}


	/**
	 * @Description: bitmap转为二进制
	 */
	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		// Encodes as PNG, which is lossless, so the quality value 100 has no effect; recycling
		// happens before the bytes are read from the stream.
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

	/**
	 * @Description: 构造一个用于请求的唯一标识 
	 * @param type 分享的类型
	 */
	private String buildTransaction(final String type) {
		// A null type gives only the millisecond timestamp.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + String.valueOf(System.currentTimeMillis());
	}

	/**
	 * Invoked by the news agent after a share succeeds; records the topic id with the title from
	 * the intent detail, not from bean02.
	 */
	@Override
	public void onNewsSharedSuccess() {

		/**
		 * 分享专题接口
		 */
		ShareManager.addShare(SpecialTopicActivity.this, ZHUANTI_ID, detailResult.getData().getNews().getTitle());
	}
}
