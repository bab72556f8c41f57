/*
 * Shows a paged comment list for either a news item (NewsDetailResult) or a picture activity
 * (ActiveBeanForPic) taken from the intent, with the first page of comments also passed in as
 * NewsCommentResult. Pull-to-refresh and load-more go through newComment for news or
 * commentComment for activities; both share pageNo and the beans list that backs CommentAdapter.
 * Tapping a comment or reply sets currentType, did and the reply-target fields, which the send
 * button reads to post a reply through addActiveComment; tapping the header returns to plain
 * commenting. For topics, a share dialog sends the news page to WX chat or timeline with a
 * thumbnail. Deleting a comment asks for confirmation, then removes it locally and notifies
 * comment observers.
 */
package com.bridetec.mobile.module.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.ActiveBeanForPic;
import com.bridetec.mobile.bean.CIdBean;
import com.bridetec.mobile.bean.ColumnAddDelResult;
import com.bridetec.mobile.bean.CommentAddResult;
import com.bridetec.mobile.bean.CommentBean;
import com.bridetec.mobile.bean.CommentListBean;
import com.bridetec.mobile.bean.CommentPraiseRequest;
import com.bridetec.mobile.bean.CommentReplyBean;
import com.bridetec.mobile.bean.CommentReplyRequest;
import com.bridetec.mobile.bean.IdTypeBean;
import com.bridetec.mobile.bean.IdTypeRequest;
import com.bridetec.mobile.bean.NewsBean;
import com.bridetec.mobile.bean.NewsCommentRequest;
import com.bridetec.mobile.bean.NewsCommentResult;
import com.bridetec.mobile.bean.NewsDetailResult;
import com.bridetec.mobile.bean.NewsIdBean;
import com.bridetec.mobile.bean.PageBean;
import com.bridetec.mobile.bean.ReplyBean;
import com.bridetec.mobile.module.ShareManager;
import com.bridetec.mobile.module.activity.LoginManager;
import com.bridetec.mobile.module.activity.detail.DetailBaseActivity;
import com.bridetec.mobile.module.activity.user.BindMobileActivity;
import com.bridetec.mobile.module.activity.user.LoginActivity;
import com.bridetec.mobile.module.adapter.CommentAdapter;
import com.bridetec.mobile.module.adapter.ReplayAdapter;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.observer.DXNewsObserver;
import com.bridetec.mobile.utils.ShareDialog;
import com.bridetec.mobile.utils.UserUtils;
import com.bridetec.mobile.utils.Utility;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.Tips;
import com.miroro.corelib.views.NGCCommonDialog;
import com.miroro.corelib.views.xlist.XListView;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own list-paging listener, share observer, share-dialog item listener and comment-row
 * callback, so the adapter and dialogs call straight back into this activity.
 */
public class CommentListActivity extends DetailBaseActivity implements
		XListView.IXListViewListener,DXNewsObserver.NewsSharedObserver,ShareDialog.ItemClickListener,CommentAdapter.OnCommentClick {
	private XListView listView;
	private List<CommentBean> beans = new ArrayList<CommentBean>();
	private CommentAdapter adapter;
	/**
	 * Next page to ask for on load-more. It starts at 2 because page 1 comes in with the intent,
	 * and each successful fetch advances it by one.
	 */
	private int pageNo = 2;
	private View headerView;
	private NewsCommentResult result;
	private NewsDetailResult detailRes;
	private ActiveBeanForPic activeBeanForPic;
	private int currentType = 1; //1回复\发表评论     2回复评论   3回复回复
	/**
	 * Id of the comment or reply being answered, set by onReplayItemClick: the reply's id for type
	 * 3, the comment's id for type 2.
	 */
	private String did = "";
	private boolean isOnlyPic = true;
	/**
	 * The reply target's nested list, reply and parent comment, set together in onReplayItemClick
	 * and read when a reply is posted successfully.
	 */
	ListView replyListView;
	ReplyBean replyBean;
	CommentBean repliedComment;
	private NewsBean newsBean;
	private boolean isTopic;
	/**
	 * Sent as the share description; nothing here assigns it, so shares go out with an empty
	 * description.
	 */
	private String shareContent="";
	private ImageLoader imageLoader;

	
	@Override
	protected void initData() {
		super.initData();
		// The comment result is dereferenced below without a null check, so every caller must put
		// "NewsCommentResult" in the intent.
		result = (NewsCommentResult) this.getIntent().getSerializableExtra(
				"NewsCommentResult");
		detailRes = (NewsDetailResult) this.getIntent().getSerializableExtra(
				"NewsDetailResult");
		activeBeanForPic = (ActiveBeanForPic) this.getIntent()
				.getSerializableExtra("ActiveBeanForPic");
		// newsBean is only set in news mode; the share path reads it.
		if (detailRes != null) {
			newsBean = detailRes.getData().getNews();
		}
		if ((result.getData() !=null)&&(result.getData().getComment() != null)) {
			beans.addAll(result.getData().getComment());
		}
		isTopic = this.getIntent().getBooleanExtra("ISTOPIC", false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DXNewsAgent.getNeedAgent().removeNewsSharedObserver(this);
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on view id; the send branch picks the endpoint from which source object is
		// present and from currentType.
		switch (v.getId()) {
		case R.id.send:
			if (detailRes != null) {
				// Type 1 posts a top-level comment; any other type answers the comment or reply
				// stored in did.
				if (currentType == 1) {
					addComment(detailRes.getData().getNews().getId(),
							detailRes.getData().getNews().getTitle());
				}else{
					addActiveComment(did, detailRes.getData().getNews().getTitle(),true);
				}
			} else if (activeBeanForPic != null) {
				if (currentType == 1) {
					addActiveComment(activeBeanForPic.getId(),
							activeBeanForPic.getTitle());
				}else{
					addActiveComment(did, activeBeanForPic.getTitle(),true);
				}
			}
			break;
		// This button returns to the previous screen by closing this one.
		case R.id.yuanwen:
			finish();
			break;

		}
	}
	
	@Override
	protected int getLayoutResID() {
		return R.layout.activity_comment_list;
	}

	@Override
	protected void initViwes() {
		initCommonView(false);
		showBack(true);
		setTitle("热门评论");
		imageLoader = ImageLoader.getInstance();
		listView = (XListView) findViewById(R.id.lv);
		// The header is built once and added before the adapter is set, so it sits above the
		// comment rows.
		if (headerView == null) {
			initHeader();
		}
		listView.addHeaderView(headerView);
		adapter = new CommentAdapter(this, beans,this);
		listView.setAdapter(adapter);
		// Pull-up loading starts enabled only when the intent's first page was full (20 items, the
		// page size used by the fetches); fewer means there is nothing more to load.
		if (beans.size() >= 20) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
		}
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// Topic mode shows the title-bar share action and whichever of the two share buttons the
		// layout contains; otherwise those buttons are hidden and their listeners cleared.
		if (isTopic) {
			showRightView(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ShareDialog.showDialog(CommentListActivity.this, CommentListActivity.this,false);
				}
			});
			if(this.findView(R.id.fenxiang)!=null){
				this.findView(R.id.fenxiang).setVisibility(View.VISIBLE);
				this.findView(R.id.fenxiang).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ShareDialog.showDialog(CommentListActivity.this, CommentListActivity.this,false);
					}
				});
			}
			if(this.findView(R.id._fenxiang)!=null){
				this.findView(R.id._fenxiang).setVisibility(View.VISIBLE);
				this.findView(R.id._fenxiang).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ShareDialog.showDialog(CommentListActivity.this, CommentListActivity.this,false);
					}
				});
			}
		}else{
			if(this.findView(R.id.fenxiang)!=null){
				this.findView(R.id.fenxiang).setVisibility(View.GONE);
				this.findView(R.id.fenxiang).setOnClickListener(null);
			}
			if(this.findView(R.id._fenxiang)!=null){
				this.findView(R.id._fenxiang).setVisibility(View.GONE);
				this.findView(R.id._fenxiang).setOnClickListener(null);
			}
		}
		// Tapping the header resets to commenting on the item itself: type 1, picture picker shown
		// again, input cleared.
		headerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentType = 1;
				if(tupianView!=null){
					tupianView.setVisibility(View.VISIBLE);
				}
				commonET.setText("");
				commonET.setHint("说两句");
			}
		});
	}

	private void initHeader() {
		headerView = LayoutInflater.from(this).inflate(
				R.layout.layout_comment_list_header, null);
		if (detailRes != null) {
			((TextView) headerView.findViewById(R.id.answer_header_title))
					.setText(detailRes.getData().getNews().getTitle());
		} else if (activeBeanForPic != null) {
			((TextView) headerView.findViewById(R.id.answer_header_title))
					.setText(activeBeanForPic.getTitle());
		}
		// Kept in a field so setInfo can fill it now and later.
		info =(TextView) headerView.findViewById(R.id.answer_header_info);
		setInfo();
	}
	
	/**
	 * Fetches a page of news comments. A refresh asks for page 1 and replaces the list; otherwise
	 * it asks for pageNo and appends the results.
	 */
	protected void newComment(String news_id,final boolean isRefresh) {
		{
			NewsIdBean idBean = new NewsIdBean();
			idBean.setNews_id(news_id);
			PageBean pageBean = new PageBean();
			pageBean.setPageSize(String.valueOf(20));
			if (isRefresh) {
				pageBean.setPageNo(String.valueOf(1));
			}else{
				pageBean.setPageNo(String.valueOf(pageNo));
			}

			NewsCommentRequest request = new NewsCommentRequest();
			request.setData(idBean);
			request.setPage(pageBean);

			Class<NewsCommentResult> resultClass = NewsCommentResult.class;
			AsyncTaskListener listener = new AsyncTaskListener() {

				@Override
				public void onTaskStart(int id) {
					// The progress dialog appears only for refresh, because load-more already
					// shows the list's own footer indicator.
					if (isRefresh) {
						showProgressDialog("正在请求，请稍等~");					}
				}

				@Override
				public void onTaskSuccess(int id, BaseResult result) {
					dismissProgressDialog();
					// The page is applied only when the head error equals "100000"; any other
					// value stops both list indicators and shows the server's message.
					if (result.getHead().getError().equals("100000")) {
						Logger.e("成功了~");
						NewsCommentResult commentResult = (NewsCommentResult) result;
						listView.stopLoadMore();
						listView.stopRefresh();
						// A full page of 20 leaves load-more on; a short page turns it off, so the
						// user can't ask past the end.
						if (commentResult.getData().getComment().size() >= 20) {
							listView.setPullLoadEnable(true);
						} else {
							listView.setPullLoadEnable(false);
						}
						// On refresh pageNo is reset to 1 and then incremented, so the next
						// load-more asks for page 2; after that, each load-more success asks for
						// the page after it.
						if (isRefresh) {
							pageNo = 1;
							beans.clear();
						}
						pageNo++;
						beans.addAll(commentResult.getData().getComment());
						adapter.notifyDataSetChanged();
					} else {
						listView.stopLoadMore();
						listView.stopRefresh();
						Tips.tipShort(CommentListActivity.this, result.getHead().getMsg());
					}

				}

				@Override
				public void onTaskFail(int id, Exception e) {
					dismissProgressDialog();
					listView.stopLoadMore();
					listView.stopRefresh();
					Tips.tipShort(CommentListActivity.this, e.getMessage());
				}
			};

			NetAsyncTask task = new NetAsyncTask(resultClass, listener, request);
			task.execute(new String[] {"http://news-app.example/api/news/comment",});
		}

	}

	@Override
	public void onRefresh() {
		// Refresh and load-more both route by source: news comments when detailRes is present,
		// activity comments when only activeBeanForPic is.
		if (detailRes != null) {
			newComment(detailRes.getData().getNews().getId(),true);
		} else if (activeBeanForPic != null) {
			commentComment(activeBeanForPic.getId(),true);
		}
	}

	@Override
	public void onLoadMore() {
		if (detailRes!=null) {
			newComment(detailRes.getData().getNews().getId(),false);
		}else if (activeBeanForPic!=null) {
			commentComment(activeBeanForPic.getId(),false);
		}
	}

	@Override
	protected void notifyAdapterChenge(CommentAddResult result) {
		super.notifyAdapterChenge(result);
		// Appends the newly added comment and raises the stored comment count by one, e.g. "12"
		// becomes "13". The count must be a numeric string for Integer.valueOf.
		beans.add(result.getData());
		adapter.notifyDataSetChanged();
		//更新评论条数
		if (detailRes != null) {
			int comment = Integer.valueOf(detailRes.getData().getNews()
					.getComment());
			detailRes.getData().getNews().setComment((comment + 1)+"");	
		}else if (activeBeanForPic != null) {
			int comment = Integer.valueOf(activeBeanForPic.getComment());
			activeBeanForPic.setComment((comment + 1)+"");	
		}
	}
	
	TextView info;
	private void setInfo() {
		if (info != null) {
			// Builds the header's info line. News shows source, time and count; activities show
			// time and count.
			if (detailRes != null&&detailRes.getData()!=null&&detailRes.getData().getNews()!=null) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String timeStr = detailRes.getData()
						.getNews().getCreate_time();
				// create_time holds seconds, multiplied by 1000 to get milliseconds, e.g.
				// "1500000000" becomes 1500000000000. If parsing fails, the raw string is shown
				// instead.
				try {
					timeStr = sdf
							.format((Long.valueOf(Long.valueOf(detailRes
									.getData().getNews()
									.getCreate_time()) * 1000)));
				} catch (Exception e) {

				}
				info.setText(detailRes.getData().getNews().getSource()
						+ "   " + timeStr + "   "
						+ detailRes.getData().getNews().getComment()
						+ "评");
			} else if (activeBeanForPic != null) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String timeStr = activeBeanForPic.getCreate_time();
				try {
					timeStr = sdf
							.format((Long.valueOf(Long.valueOf(activeBeanForPic
									.getCreate_time()) * 1000)));
				} catch (Exception e) {

				}
				info.setText(timeStr + "   "
						+ activeBeanForPic.getComment() + "评");
			}
		}
	}
	
	@Override
	public void onItemClickListener(final int position) {
		// Removing before adding keeps exactly one registration even if the user shares several
		// times.
		DXNewsAgent.getNeedAgent().removeNewsSharedObserver(this);
		DXNewsAgent.getNeedAgent().addNewsSharedObservers(this);
			// With no news image, the launcher icon is used as the share thumbnail.
			if(TextUtils.isEmpty(newsBean.getImage())){
				Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),  
						R.drawable.ic_launcher);
				// Position 0 shares to the timeline and position 1 to a chat; positions 2 and 3 do
				// nothing.
				switch (position) {
				case 0:
					sendToWX(true,newsBean.getUrl_share(),newsBean.getTitle(),bmp);
					break;
				case 1:
					sendToWX(false,newsBean.getUrl_share(),newsBean.getTitle(),bmp);
					break;
				case 2:
					break;
				case 3:
					break;

				}
			}else{
				// Asks the loader for an image near 50x50 so the thumbnail stays small.
				ImageSize targetImageSize = new ImageSize(50, 50); 
				imageLoader.loadImage(""+newsBean.getImage(), targetImageSize, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						showProgressDialog("加载中~");
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
						dismissProgressDialog();
						String message = null;
	                    // Turns the failure type into a readable message; a type not listed leaves
	                    // message null.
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
	                    Tips.tipLong(CommentListActivity.this, message);
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Images over 30720 bytes are cut to 60x60. For example, a 100x100
						// ARGB_8888 bitmap is 40000 bytes and shrinks to 14400.
						if(loadedImage.getByteCount()>(30*1024))
						{
							loadedImage = ThumbnailUtils.extractThumbnail(loadedImage, 60, 60);//压缩成缩略图
							Logger.e("loadedImage.getByteCount()--->"+loadedImage.getByteCount());
						}
						dismissProgressDialog();
						switch (position) {
						case 0:
							sendToWX(true,newsBean.getUrl_share(),newsBean.getTitle(),loadedImage);
							break;
						case 1:
							sendToWX(false,newsBean.getUrl_share(),newsBean.getTitle(),loadedImage);
							break;
						case 2:
							break;
						case 3:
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
	
	private IWXAPI api; 
	/**
	 * A fresh API handle is created and registered on every share, then a webpage message carrying
	 * the title, description and thumbnail is sent.
	 */
	public void sendToWX(boolean isFriendCircle,String shareUrl,String shareTitle,Bitmap thumb) {
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// The thumbnail bitmap is recycled during conversion, so callers must not use it again
		// after this call.
		msg.thumbData=bmpToByteArray(thumb, true);
		msg.title = shareTitle;
		msg.description =shareContent;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// The boolean picks the scene: true sends to the timeline, false to a single chat.
		req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
	private  byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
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
		// Builds a transaction id such as "webpage1500000000000": the type plus the current
		// millis, or just the millis when type is null.
		return type == null ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
	
	protected void commentComment(String id,final boolean isRefresh) {
		this.getComments();
		// Without a login, both list indicators are stopped so the list doesn't hang, and the
		// login screen opens instead of a fetch.
		if (!UserUtils.isLogined()) {
			listView.stopLoadMore();
			listView.stopRefresh();
			Intent intent = new Intent(this, LoginActivity.class);
			this.startActivity(intent);
		}else{
			IdTypeBean idBean = new IdTypeBean();
			idBean.setId(id);
			// Type is always "2" for activity comments. Paging and success handling match
			// newComment, except that the progress dialog shows for load-more too.
			idBean.setType("2");
			PageBean pageBean = new PageBean();
			pageBean.setPageSize(String.valueOf(20));
			if (isRefresh) {
				pageBean.setPageNo(String.valueOf(1));
			}else{
				pageBean.setPageNo(String.valueOf(pageNo));
			}

			IdTypeRequest request = new IdTypeRequest();
			request.setData(idBean);
			request.setPage(pageBean);

			Class<NewsCommentResult> resultClass = NewsCommentResult.class;
			AsyncTaskListener listener = new AsyncTaskListener() {

				@Override
				public void onTaskStart(int id) {
					showProgressDialog("正在请求，请稍等~");
				}

				@Override
				public void onTaskSuccess(int id, BaseResult result) {
					dismissProgressDialog();
					if (result.getHead().getError().equals("100000")) {
						Logger.e("成功了~");
						NewsCommentResult commentResult = (NewsCommentResult) result;
						listView.stopLoadMore();
						listView.stopRefresh();
						if (commentResult.getData().getComment().size() >= 20) {
							listView.setPullLoadEnable(true);
						} else {
							listView.setPullLoadEnable(false);
						}
						if (isRefresh) {
							pageNo = 1;
							beans.clear();
						}
						pageNo++;
						beans.addAll(commentResult.getData().getComment());
						adapter.notifyDataSetChanged();
					} else {
						listView.stopLoadMore();
						listView.stopRefresh();
						Tips.tipShort(CommentListActivity.this, result.getHead().getMsg());
					}

				}

				@Override
				public void onTaskFail(int id, Exception e) {
					dismissProgressDialog();
					listView.stopLoadMore();
					listView.stopRefresh();
					Tips.tipShort(CommentListActivity.this, e.getMessage());
				}
			};

			NetAsyncTask task = new NetAsyncTask(resultClass, listener, request);
			task.execute(new String[] {"http://news-app.example/api/comment/comment",});
		}

	}

	@Override
	public void onReplayItemClick(ListView view, ReplyBean replyBean,CommentBean bean,int type) {
		// Stores the tapped target for the next send and hides the picture picker, so replies are
		// text only.
		if (isOnlyPic) {
			this.replyListView = view;
			this.replyBean = replyBean;
			this.repliedComment = bean;
			currentType = type;
			if(tupianView!=null){
				tupianView.setVisibility(View.GONE);
			}
			commonET.setText("");
			// Type 3 answers a reply, naming its author in the hint; type 2 answers the comment
			// itself. For other types did stays unchanged.
			if (type == 3) {
				did = replyBean.getId();
				commonET.setHint("回复:"+replyBean.getMember_name());
			}else if (type == 2) {
				did = bean.getId();
				commonET.setHint("回复:"+bean.getMember_name());
			}
		}
	}
	
	protected void addActiveComment(String did, String title,boolean flag) {
		// Posting requires a login and then a bound mobile number. Each missing step opens its
		// screen and nothing is sent.
		if (!UserUtils.isLogined()) {
			LoginManager.toLoginAct(this, true);
		} else if (TextUtils.isEmpty(UserUtils.getUserMobile())) {
			Intent intent = new Intent(this, BindMobileActivity.class);
			this.startActivity(intent);
		} else {
			final  String content = commonET.getText().toString();
			if (TextUtils.isEmpty(content)) {
				Tips.tipLong(CommentListActivity.this, "请输入评论内容");
			} else {
				CommentReplyBean addBean = new CommentReplyBean();
				addBean.setContent(content);
				addBean.setMember_id(UserUtils.getUserID());
				// Source type is "1" for news and "2" for activities, chosen the same way as
				// elsewhere: detailRes wins if both are present.
				if (detailRes!=null) {
					addBean.setType("1");
				}else if(activeBeanForPic!=null){
					addBean.setType("2");
				}
				// For type 3 the reply and parent ids come from the stored reply bean; for type 2
				// the comment id is did and reply_id is "0".
				if(currentType==3){
					addBean.setReply_id(replyBean.getId());
					addBean.setComment_id(replyBean.getComment_id());
				}else if(currentType==2){
					addBean.setComment_id(did);
					addBean.setReply_id("0");
				}
				CommentReplyRequest request = new CommentReplyRequest();
				request.setData(addBean);

				Class<CommentAddResult> resultClass = CommentAddResult.class;
				AsyncTaskListener listener = new AsyncTaskListener() {

					@Override
					public void onTaskStart(int id) {
						showProgressDialog("正在请求，请稍等~");
					}

					@Override
					public void onTaskSuccess(int id, BaseResult result) {
						dismissProgressDialog();
						if (result.getHead().getError().equals("100000")) {
							Tips.tipLong(CommentListActivity.this, "评论发送成功~");
							commonET.setText("");
							CommentAddResult addResult = (CommentAddResult) result;
							// Builds the new reply locally from the sent text and current user,
							// taking its id from the server response, so it can be shown without a
							// refetch.
							ReplyBean bean = new ReplyBean();
							bean.setContent(content);
							bean.setMember_name(UserUtils.getUserNickName());
							bean.setReply_id(addBean.getReply_id());
							bean.setComment_id(addBean.getComment_id());
							if (replyBean != null) {
								bean.setReply_member_name(replyBean.getMember_name());
							}
							if (addResult.getData() != null) {
								bean.setId(addResult.getData().getDid());
							}
							// Only a reply started from a row's nested list has a target list.
							// There the reply is appended to that comment's replies and the list
							// is re-measured, so the extra row gets room inside the outer list.
							if (CommentListActivity.this.replyListView!=null) {
								CommentListActivity.this.repliedComment.getReply().add(bean);
								((ReplayAdapter)CommentListActivity.this.replyListView.getAdapter()).notifyDataSetChanged();
								Utility.setListViewHeightBasedOnChildren(CommentListActivity.this.replyListView);
							}
						} else {
							Tips.tipShort(CommentListActivity.this, result.getHead()
									.getMsg());
						}
					}

					@Override
					public void onTaskFail(int id, Exception e) {
						dismissProgressDialog();
						Tips.tipShort(CommentListActivity.this, e.getMessage());
					}
				};

				NetAsyncTask task = new NetAsyncTask(resultClass, listener,
						request);
				task.execute(new String[] {"http://news-app.example/api/CommentReply/add",});
			}
		}
	}

	@Override
	public void onNewsSharedSuccess() {
		if (isTopic) {
			// Only topic shares are recorded, using the news id and title.
			ShareManager.addShare(this, detailRes
					.getData().getNews().getId(),
					detailRes.getData().getNews().getTitle());
		}
	}

	@Override
	public void onDeleteClick(ListView view, final CommentBean bean,final int type) {
		// Deletion goes through a confirm dialog; the request sends only the comment id as cid.
		final NGCCommonDialog dialog = new NGCCommonDialog();
		dialog.setMessage("您确定要删除本评论？");
		dialog.setPositiveBtn("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CIdBean cidbean = new CIdBean();
				cidbean.setCid(bean.getId());
				CommentPraiseRequest request = new CommentPraiseRequest();
				request.setData(cidbean);

				Class<ColumnAddDelResult> resultClass = ColumnAddDelResult.class;
				AsyncTaskListener listener = new AsyncTaskListener() {

					@Override
					public void onTaskStart(int id) {
					}

					@Override
					public void onTaskSuccess(int id, BaseResult result) {
						// On success the comment is removed from the backing list. Failures and
						// other codes leave the list unchanged and show nothing.
						if (result.getHead().getError().equals("100000")) {
							beans.remove(bean);
							adapter.notifyDataSetChanged();
							if (newsBean !=null) {
								try {
									// Tells comment observers the news item lost a comment
									// (false). A news id that isn't numeric is caught so it can't
									// crash the callback.
									DXNewsAgent.getNeedAgent().notifyCommentAddObserver(Integer.valueOf(newsBean.getId()), false);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} 
					}

					@Override
					public void onTaskFail(int id, Exception e) {
					}
				};
				NetAsyncTask task = new NetAsyncTask(resultClass, listener,
						request);
				task.execute(new String[] { "http://news-app.example/api/comment/del", });
			}
		});
		dialog.setNegativeBtn("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The tag "DELETE" names the dialog fragment in the support fragment manager.
		dialog.show(getSupportFragmentManager(), "DELETE");		
	}
}
