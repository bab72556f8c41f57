/*
 * Displays one activity's entry page: a header with the intro and cover image, a grid of submitted
 * pictures, four ordering tabs, join and my-entry buttons, and WeChat sharing. initData reads the
 * ActiveBean and ActivePicResult extras and builds the page-range labels. initViwes reads
 * activeBean and picResult, so it depends on initData having set them; it registers three
 * observers, builds the header and fills the grid. Tab taps call activePic, whose success callback
 * replaces beans in place, records the selected tab in current and refreshes the adapter.
 * onLoginSuccess and onActivityResult re-request whichever tab current names, and onDestroy
 * removes the observers that initViwes added.
 */
package com.bridetec.mobile.module.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.ActiveBean;
import com.bridetec.mobile.bean.ActiveBeanForPic;
import com.bridetec.mobile.bean.ActivePicBean;
import com.bridetec.mobile.bean.ActivePicReqBean;
import com.bridetec.mobile.bean.ActivePicRequest;
import com.bridetec.mobile.bean.ActivePicResult;
import com.bridetec.mobile.bean.ActiveViewRequest;
import com.bridetec.mobile.bean.ActiveViewRequestData;
import com.bridetec.mobile.bean.AppidInfoBean;
import com.bridetec.mobile.bean.InfoBean;
import com.bridetec.mobile.bean.MemberInfoRequest;
import com.bridetec.mobile.bean.MemberInfoResult;
import com.bridetec.mobile.bean.PageBean;
import com.bridetec.mobile.constants.Constants;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.module.ShareManager;
import com.bridetec.mobile.module.activity.user.BindMobileActivity;
import com.bridetec.mobile.module.activity.user.LoginActivity;
import com.bridetec.mobile.module.adapter.ActivePicAdapter;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.observer.DXNewsObserver;
import com.bridetec.mobile.utils.ShareDialog;
import com.bridetec.mobile.utils.UserUtils;
import com.bridetec.mobile.views.PullToRefreshView;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.Options;
import com.miroro.corelib.utils.Tips;
import com.miroro.corelib.views.GridViewWithHeaderAndFooter;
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
 * 活动详情,帖子列表展示<br/>
 */
public class ActivePicsDetailActivity extends DXBaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener,
		DXNewsObserver.ActivePicAddObserver, ShareDialog.ItemClickListener, DXNewsObserver.LoginSuccessObserver, DXNewsObserver.ActivitysSharedObserver {

	/**
	 * List that activePicAdapter was built with; activePic and onActivePicAddSuccess change it in
	 * place and then call notifyDataSetChanged, so it is never reassigned.
	 */
	private List<Object> beans = new ArrayList<Object>();
	private ActiveBeanForPic activeBeanForPic;
	private ActivePicAdapter activePicAdapter;
	private ActiveBean activeBean;
	private TextView titleTV;
	/**
	 * Selected ordering tab: 0 means px01 (page range, pdesc "1") and 1 to 3 mean px02 to px04
	 * (pdesc "2" to "4"). It starts at 1, so px02 taps are ignored until another tab has loaded
	 * successfully.
	 */
	private int current = 1;
	/**
	 * Index into name and tempBeans of the range picked in the popup; it stays -1 until the first
	 * pick.
	 */
	private int currentPX = -1;
	/**
	 * Description sent to WeChat; initData sets it to the activity intro.
	 */
	private String shareContent = "";

	private ImageView imageView;
	private ImageLoader loader;
	private DisplayImageOptions options;

	/**
	 * The user's own entry. It is replaced by getMyid on each successful activePic and by
	 * onActivePicAddSuccess; memberInfo and btn_my test its id to decide whether the user has
	 * already joined.
	 */
	private ActivePicBean myPicBean;

	private GridViewWithHeaderAndFooter headerAndFooterGridView;

	private TextView px01, px02, px03, px04;

	@Override
	protected void initData() {
		// Both extras are read as Serializable; initViwes later dereferences activeBean and
		// picResult without null checks.
		activeBean = (ActiveBean) getIntent().getSerializableExtra("ActiveBean");

		picResult = (ActivePicResult) getIntent().getSerializableExtra("ActivePicResult");

		// If the result, its data or its active bean is missing, the method returns early.
		// activeBeanForPic, name and tempBeans then stay null, and initPopWindow returns on a null
		// name.
		if (picResult != null && picResult.getData() != null && picResult.getData().getActive() != null) {
			activeBeanForPic = picResult.getData().getActive();
			myPicBean = picResult.getData().getMyid();
			// 分享的内容默认为活动详情
			shareContent = activeBeanForPic.getIntro();
		} else {
			return;
		}

		// One page-range label is built for every getSize items, rounding the count up. For
		// example, count 25 and size 10 give 25 % 10 = 5, so 25 / 10 + 1 = 3 labels: "1-10",
		// "11-20", "21-30". getSize must be nonzero, or the modulo throws ArithmeticException.
		AppidInfoBean bean = picResult.getAppidInfo();

		if (bean != null) {
			if (bean.getCount() % bean.getSize() == 0) {
				name = new String[bean.getCount() / bean.getSize()];
				tempBeans = new TempBean[bean.getCount() / bean.getSize()];
			} else {
				name = new String[bean.getCount() / bean.getSize() + 1];
				tempBeans = new TempBean[bean.getCount() / bean.getSize() + 1];
			}

			for (int i = 0; i < name.length; i++) {
				// The int sum size*i+1 is evaluated before the "-" concatenation, and (i+1)*size
				// binds before the append. The same label goes into name and into its TempBean.
				name[i] = bean.getSize() * i + 1 + "-" + (i + 1) * bean.getSize();
				TempBean tempBean = new TempBean();
				tempBean.setName(bean.getSize() * i + 1 + "-" + (i + 1) * bean.getSize());
				tempBean.setSelected(false);
				tempBeans[i] = tempBean;
			}
		}

	}

	/**
	 * One entry per range label, shown by TitlePopupAdapter; the popup click handler leaves
	 * exactly one of them selected.
	 */
	private TempBean[] tempBeans;

	/**
	 * Label and highlight flag for one row of the page-range popup.
	 */
	class TempBean {
		String name;
		boolean selected;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

	}

	/**
	 * px_01 always opens the range popup. px_02 to px_04 request their ordering only when that tab
	 * is not already current; current changes only in the success callback, so taps made before a
	 * response arrives send the request again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.px_01:
			if (current != 0) {
				initPopWindow();
			} else {
				initPopWindow();
			}

			break;
		case R.id.px_02:
			if (current != 1) {
				activePic(activeBean.getId(), "2");
			}
			break;
		case R.id.px_03:
			if (current != 2) {
				activePic(activeBean.getId(), "3");
			}
			break;
		case R.id.px_04:
			if (current != 3) {
				activePic(activeBean.getId(), "4");
			}
			break;
		case R.id.btn_detail:
			Intent intent = new Intent(this, ActivePicsWebDetailActivity.class);
			// The detail screens receive every extra of this intent, including the ActiveBean and
			// ActivePicResult.
			intent.putExtras(getIntent());
			startActivity(intent);
			break;
		case R.id.btn_join:
			// An ended activity stops here. Logged-in users go through memberInfo, which checks
			// the joined state, mobile binding and signup; other users go to login with the same
			// extras.
			if (activeBean != null && "1".equals(activeBean.getIs_end())) {
				Tips.tipShort(this, "活动已结束");
				return;
			}
			if (UserUtils.isLogined()) {
				memberInfo(UserUtils.getUserID(), UserUtils.getUserVerify());
			} else {
				Intent intent1 = new Intent(this, LoginActivity.class);
				intent1.putExtras(getIntent());
				startActivity(intent1);
			}
			break;
		}
	}

	private void initReFreshView() {
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_active_pics_detail;
	}

	@Override
	protected void onDestroy() {
		// Removes the three observers added in initViwes, so the agent stops calling back into
		// this activity.
		super.onDestroy();
		DXNewsAgent.getNeedAgent().removeActivePicAddObserver(this);
		DXNewsAgent.getNeedAgent().removeLoginSuccessObserver(this);
		DXNewsAgent.getNeedAgent().removeActivitysSharedObserver(this);
	}

	private View headerView;
	private ActivePicResult picResult;
	/**
	 * Built anew on each initPopWindow call and dismissed by the popup's item click.
	 */
	PopupWindow popupWindow;
	private String[] name;

	@Override
	protected void initViwes() {
		// These registrations are paired with the removals in onDestroy.
		DXNewsAgent.getNeedAgent().addActivePicAddObservers(this);
		DXNewsAgent.getNeedAgent().addLoginSuccessObservers(this);
		DXNewsAgent.getNeedAgent().addActivitysSharedObservers(this);
		setTitle(activeBean.getTitle());

		// The loader is initialised before initHeader runs, because initHeader displays the cover
		// image through it.
		loader = ImageLoader.getInstance();
		loader.init(Options.getConfiguration(this));

		px01 = (TextView) findViewById(R.id.px_01);
		px02 = (TextView) findViewById(R.id.px_02);
		px03 = (TextView) findViewById(R.id.px_03);
		px04 = (TextView) findViewById(R.id.px_04);

		px01.setOnClickListener(this);
		px02.setOnClickListener(this);
		px03.setOnClickListener(this);
		px04.setOnClickListener(this);

		headerAndFooterGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.home_gridview);
		if (headerView == null) {
			initHeader();
		}
		// The header is added before setAdapter is called.
		headerAndFooterGridView.addHeaderView(headerView);

		// The sorted flag is set only when current is 2 (third tab, pdesc "3") and is_sort is "1".
		// Because current starts at 1, the initial list is never flagged sorted. The voted flag
		// follows is_vote alone.
		List<ActivePicBean> activePic = picResult.getData().getActivePic();
		for (int i = 0; i < activePic.size(); i++) {
			if (current == 2 && picResult.getData().getActive().getIs_sort().equals("1")) {
				activePic.get(i).setSorted(true);
			} else {
				activePic.get(i).setSorted(false);
			}

			if (picResult.getData().getActive().getIs_vote().equals("1")) {
				activePic.get(i).setVoted(true);
			} else {
				activePic.get(i).setVoted(false);
			}
		}
		beans.addAll(activePic);
		// The adapter also gets the mobile_vote and is_vote switches as booleans ("1" means true).
		activePicAdapter = new ActivePicAdapter(this, beans, "1".equals(activeBeanForPic.getMobile_vote()), "1".equals(activeBeanForPic.getIs_vote()));
		headerAndFooterGridView.setAdapter(activePicAdapter);

		headerAndFooterGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks up the adapter item at position + 2. An ActivePicBean logs a view through
				// getActivePicView and opens its detail screen; any other item opens the web
				// detail page.
				if (parent.getAdapter().getItem(position + 2) instanceof ActivePicBean) {
					ActivePicBean picBean = (ActivePicBean) parent.getAdapter().getItem(position + 2);

					getActivePicView(picBean.getId(), picBean.getMember_id());
					Intent intent = new Intent(ActivePicsDetailActivity.this, PicActiveDetailActivity.class);
					intent.putExtra("ActivePicBean", (ActivePicBean) parent.getAdapter().getItem(position + 2));
					intent.putExtras(getIntent());
					// Request code 255 is matched in onActivityResult, which reloads the current
					// tab when the result is RESULT_OK.
					startActivityForResult(intent, 255);
				} else {
					Intent intent = new Intent(ActivePicsDetailActivity.this, ActivePicsWebDetailActivity.class);
					intent.putExtras(getIntent());
					startActivity(intent);
				}
			}

		});

		initReFreshView();

		showRightView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog reports the chosen target back through onItemClickListener.
				ShareDialog.showDialog(ActivePicsDetailActivity.this, ActivePicsDetailActivity.this, false);
			}
		});

		findViewById(R.id.btn_my).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: login first, then mobile binding when mobile_baoming is
				// "1", then whether myPicBean has an id.
				if (!UserUtils.isLogined()) {
					Intent intent1 = new Intent(ActivePicsDetailActivity.this, LoginActivity.class);
					intent1.putExtras(getIntent());
					startActivity(intent1);
					return;
				}

				if (activeBeanForPic.getMobile_baoming().equals("1") && TextUtils.isEmpty(UserUtils.getUserMobile())) {
					Tips.tipLong(ActivePicsDetailActivity.this, "请先绑定手机号");
					Intent intent = new Intent(ActivePicsDetailActivity.this, BindMobileActivity.class);
					startActivity(intent);
					return;
				}

				if (myPicBean != null && !TextUtils.isEmpty(myPicBean.getId())) {
					getActivePicView(myPicBean.getId(), myPicBean.getMember_id());

					Intent intent = new Intent(ActivePicsDetailActivity.this, PicActiveDetailActivity.class);
					intent.putExtra("ActivePicBean", myPicBean);
					intent.putExtras(getIntent());
					startActivityForResult(intent, 255);
				} else {
					Tips.tipShort(ActivePicsDetailActivity.this, "您还没有参加该活动");
				}
			}
		});
	}

	/**
	 * Inflates the header only once; the click listener, intro text, image and buttons are set on
	 * every call.
	 */
	private void initHeader() {
		if (headerView == null) {
			headerView = LayoutInflater.from(this).inflate(R.layout.layout_zhuanti_header, null);
			titleTV = (TextView) headerView.findViewById(R.id.item_news_des);
			imageView = (ImageView) headerView.findViewById(R.id.zhuanti_img);
		}
		headerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivePicsDetailActivity.this, ActivePicsWebDetailActivity.class);
				intent.putExtras(getIntent());
				startActivity(intent);
			}
		});
		// 内容
		titleTV.setText(picResult.getData().getActive().getIntro());
		if (!TextUtils.isEmpty(activeBean.getImage())) {
			String[] strs = activeBean.getImage().split(",");
			if (!TextUtils.isEmpty(strs[0])) {
				loader.displayImage((strs[0].startsWith("http://") ? strs[0] : "http://m.news-portal.example" + strs[0]), imageView, options);
			}
		}

		Button joinButton = (Button) findViewById(R.id.btn_join);
		joinButton.setOnClickListener(this);

		// The button only turns gray when the activity has ended or signup is not "1"; it stays
		// clickable, and onClick or memberInfo decides what happens.
		if (activeBean != null && ("1".equals(activeBean.getIs_end()) || !"1".equals(activeBean.getIs_baoming()))) {
			joinButton.setBackgroundColor(Color.GRAY);
		}

		findViewById(R.id.btn_detail).setOnClickListener(this);
	}

	@Override
	public void onActivePicAddSuccess(ActivePicBean activePicBean) {
		beans.add(0, activePicBean);
		myPicBean = activePicBean;
		activePicAdapter.notifyDataSetChanged();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		view.onFooterRefreshComplete();
		view.onHeaderRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		view.onFooterRefreshComplete();
		view.onHeaderRefreshComplete();
	}

	/**
	 * Requests page 1 with a page size of 10000, so the whole list comes back in one call. A
	 * failure only shows a tip and leaves beans, current and the tab colours unchanged.
	 */
	private void activePic(String id, final String pdesc) {
		showProgressDialog("正在请求，请稍等~");
		ActivePicReqBean bean = new ActivePicReqBean();
		bean.setActive_id(id);
		bean.setPdesc(pdesc);
		PageBean pageBean = new PageBean();
		pageBean.setPageSize(String.valueOf(10000));
		pageBean.setPageNo(String.valueOf(1));

		ActivePicRequest request = new ActivePicRequest();
		request.setData(bean);
		request.setPage(pageBean);
		NetAsyncTask task = new NetAsyncTask(ActivePicResult.class, new AsyncTaskListener() {

			@Override
			public void onTaskSuccess(int requestId, BaseResult result) {
				dismissProgressDialog();
				// Only error code "100000" takes this branch; any other code shows the server
				// message.
				if (result.getHead().getError().equals("100000")) {
					ActivePicResult activePicResult = (ActivePicResult) result;
					myPicBean = activePicResult.getData().getMyid();
					// All tabs are reset to white first, so only the tab for pdesc ends up
					// highlighted. pdesc "1" to "4" map to current 0 to 3.
					setColorForPX();
					if (pdesc.equals("1")) {
						px01.setTextColor(getResources().getColor(R.color.main_color));
						current = 0;
					} else if (pdesc.equals("2")) {
						px02.setTextColor(getResources().getColor(R.color.main_color));
						current = 1;
					} else if (pdesc.equals("3")) {
						px03.setTextColor(getResources().getColor(R.color.main_color));
						current = 2;
					} else if (pdesc.equals("4")) {
						px04.setTextColor(getResources().getColor(R.color.main_color));
						current = 3;
					}
					beans.clear();

					List<ActivePicBean> activePic = activePicResult.getData().getActivePic();
					for (int i = 0; i < activePic.size(); i++) {
						// Uses the same sorted and voted rules as initViwes, applied to the new
						// list.
						if (current == 2 && activePicResult.getData().getActive().getIs_sort().equals("1")) {
							activePic.get(i).setSorted(true);
						} else {
							activePic.get(i).setSorted(false);
						}

						if (activePicResult.getData().getActive().getIs_vote().equals("1")) {
							activePic.get(i).setVoted(true);
						} else {
							activePic.get(i).setVoted(false);
						}
					}
					// beans was cleared above, so this replaces the list instead of appending to
					// it.
					beans.addAll(activePic);
					activePicAdapter.notifyDataSetChanged();
				} else {
					Tips.tipShort(ActivePicsDetailActivity.this, result.getHead().getMsg());
				}
			}

			@Override
			public void onTaskStart(int requestId) {
			}

			@Override
			public void onTaskFail(int requestId, Exception e) {
				dismissProgressDialog();
				Tips.tipShort(ActivePicsDetailActivity.this, e.getMessage());
			}
		}, request);
		task.execute(new String[] { "http://m.news-portal.example/api/active/activePic" });
	}

	/**
	 * Page-range variant: appid is the start number of the chosen label (for example "11" from
	 * "11-20"), and the page size is 1000. It is only called with pdesc "1".
	 */
	private void activePic(String id, final String pdesc, String appid) {
		showProgressDialog("正在请求，请稍等~");
		ActivePicReqBean bean = new ActivePicReqBean();
		bean.setActive_id(id);
		bean.setPdesc(pdesc);
		bean.setAppid(appid);
		PageBean pageBean = new PageBean();
		pageBean.setPageSize(String.valueOf(1000));
		pageBean.setPageNo(String.valueOf(1));
		ActivePicRequest request = new ActivePicRequest();
		request.setData(bean);
		request.setPage(pageBean);
		NetAsyncTask task = new NetAsyncTask(ActivePicResult.class, new AsyncTaskListener() {

			@Override
			public void onTaskSuccess(int requestId, BaseResult result) {
				dismissProgressDialog();
				if (result.getHead().getError().equals("100000")) {
					ActivePicResult activePicResult = (ActivePicResult) result;
					myPicBean = activePicResult.getData().getMyid();
					setColorForPX();
					if (pdesc.equals("1")) {
						px01.setTextColor(getResources().getColor(R.color.main_color));
						current = 0;
					} else if (pdesc.equals("2")) {
						px02.setTextColor(getResources().getColor(R.color.main_color));
						current = 1;
					} else if (pdesc.equals("3")) {
						px03.setTextColor(getResources().getColor(R.color.main_color));
						current = 2;
					} else if (pdesc.equals("4")) {
						px04.setTextColor(getResources().getColor(R.color.main_color));
						current = 3;
					}
					beans.clear();
					// The new list replaces the old one as returned, and the adapter is refreshed.
					beans.addAll(activePicResult.getData().getActivePic());
					activePicAdapter.notifyDataSetChanged();
				} else {
					Tips.tipShort(ActivePicsDetailActivity.this, result.getHead().getMsg());
				}

			}

			@Override
			public void onTaskStart(int requestId) {
			}

			@Override
			public void onTaskFail(int requestId, Exception e) {
				dismissProgressDialog();
				Tips.tipShort(ActivePicsDetailActivity.this, e.getMessage());
			}
		}, request);
		task.execute(new String[] { "http://m.news-portal.example/api/active/activePic" });
	}

	/**
	 * Sets all four tabs to white so that the caller can then highlight just one.
	 */
	private void setColorForPX() {
		px01.setTextColor(Color.WHITE);
		px02.setTextColor(Color.WHITE);
		px03.setTextColor(Color.WHITE);
		px04.setTextColor(Color.WHITE);
	}

	/**
	 * Created and registered again on every sendToWX call.
	 */
	private IWXAPI api;

	@Override
	public void onItemClickListener(final int position) {

		// Share positions: 0 posts to the timeline, 1 sends to a chat, and 2 returns at once. Any
		// other position loads the thumbnail but sends nothing.
		if (position == 2) {
			return;
		}

		Logger.e("SHARE_URL--->" + activeBeanForPic.getShare_url());
		// Without an activity image, the launcher icon is used as the thumbnail and the share is
		// sent straight away.
		if (TextUtils.isEmpty(activeBean.getImage())) {
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			switch (position) {
			case 0:
				sendToWX(true, activeBeanForPic.getShare_url(), activeBean.getTitle(), thumb);
				break;
			case 1:
				sendToWX(false, activeBeanForPic.getShare_url(), activeBean.getTitle(), thumb);
				break;

			default:
				break;
			}
		} else {
			// Loads the first comma-separated image with a 50x50 target; a progress dialog covers
			// the load.
			ImageSize targetImageSize = new ImageSize(50, 50);
			loader.loadImage("" + activeBean.getImage().split(",")[0], targetImageSize, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					showProgressDialog("加载中~");
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					dismissProgressDialog();
					String message = null;
					// The reason is only logged; the share still goes ahead with the launcher
					// icon.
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
					Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
					switch (position) {
					case 0:
						sendToWX(true, activeBeanForPic.getShare_url(), activeBean.getTitle(), thumb);
						break;
					case 1:
						sendToWX(false, activeBeanForPic.getShare_url(), activeBean.getTitle(), thumb);
						break;

					default:
						break;
					}

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Bitmaps over 30 * 1024 = 30720 bytes are cut down to 60x60. For example, a
					// 100x100 ARGB_8888 bitmap is 40000 bytes, so it becomes 60x60, which is 14400
					// bytes at four bytes per pixel.
					if (loadedImage.getByteCount() > 30 * 1024) {
						loadedImage = ThumbnailUtils.extractThumbnail(loadedImage, 60, 60);
						Logger.e("loadedImage.getByteCount()--->" + loadedImage.getByteCount());
					}
					dismissProgressDialog();
					switch (position) {
					case 0:
						sendToWX(true, activeBeanForPic.getShare_url(), activeBean.getTitle(), loadedImage);
						break;
					case 1:
						sendToWX(false, activeBeanForPic.getShare_url(), activeBean.getTitle(), loadedImage);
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

	/**
	 * Shares shareUrl as a WeChat web page. The title wraps shareTitle; the description is the
	 * first 24 characters of shareContent, or shareTitle when shareContent is null. isFriendCircle
	 * chooses the timeline over a chat.
	 */
	public void sendToWX(boolean isFriendCircle, String shareUrl, String shareTitle, Bitmap thumb) {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// needRecycle is true, so the thumb bitmap is recycled here and callers must not use it
		// after this call.
		msg.thumbData = bmpToByteArray(thumb, true);

		msg.title = "我参加了#" + shareTitle + "#，快来参加吧！";
		msg.description = shareTitle;
		if (shareContent != null) {
			if (shareContent.length() > 24) {
				msg.description = shareContent.substring(0, 24);
			} else {
				msg.description = shareContent;
			}
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A "webpage" prefix plus the current milliseconds gives each request its own transaction
		// id.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * Writes the bitmap as PNG (the quality value is ignored for PNG). Recycling happens after
	 * compress has written the bytes into output, so the returned array is not affected.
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
		// A null type gives just the millisecond timestamp.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Fire-and-forget view log for one entry, run on the shared executor from Constants; success
	 * and failure are both ignored.
	 */
	private static void getActivePicView(String id, String member_id) {
		ActiveViewRequestData bean = new ActiveViewRequestData();
		bean.setId(id);
		bean.setMember_id(member_id);

		ActiveViewRequest request = new ActiveViewRequest();
		request.setData(bean);
		NetAsyncTask task = new NetAsyncTask(BaseResult.class, new AsyncTaskListener() {

			@Override
			public void onTaskSuccess(int requestId, BaseResult result) {

			}

			@Override
			public void onTaskStart(int requestId) {
			}

			@Override
			public void onTaskFail(int requestId, Exception e) {
			}
		}, request);
		task.executeOnExecutor(Constants.getExecutorService(), new String[] { "http://m.news-portal.example/api/active/picDetail" });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from the entry detail screen reloads the current tab through onLoginSuccess.
		if (requestCode == 255 && resultCode == RESULT_OK) {
			onLoginSuccess(false);
		}
	}

	/**
	 * Adapter for the page-range popup; the row count comes from the TempBean array, not from
	 * datas.
	 */
	class TitlePopupAdapter extends BaseAdapter {

		private String[] datas;
		private TempBean[] beans;

		public TitlePopupAdapter(String[] datas, TempBean[] beans) {
			this.datas = datas;
			this.beans = beans;
		}

		@Override
		public int getCount() {
			return beans.length;
		}

		@Override
		public Object getItem(int position) {
			return beans[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// A recycled row is reused instead of being inflated again.
				convertView = getLayoutInflater().inflate(R.layout.item_popup, null);
			}

			TextView nameText = (TextView) convertView.findViewById(R.id.text_item_);

			// Replaced on the next line by the TempBean name, which initData built with the same
			// text.
			nameText.setText(datas[position]);

			nameText.setText(beans[position].getName());

			// The selected range is shown in the main color and all other rows in the default text
			// color.
			if (beans[position].selected) {
				nameText.setTextColor(getResources().getColor(R.color.main_color));
			} else {
				nameText.setTextColor(getResources().getColor(R.color.default_text));
			}

			return convertView;
		}

	}

	private void initPopWindow() {
		// name is null when initData found no AppidInfoBean or returned early, so no popup is
		// shown.
		if (name == null) {
			return;
		}
		View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow, null);
		// 创建ListView
		ListView listView = (ListView) contentView.findViewById(R.id.list_);
		// 创建自定义适配器
		TitlePopupAdapter adapter = new TitlePopupAdapter(name, tempBeans);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// 设置条目点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// current and currentPX are set before the request is sent, so onLoginSuccess
				// reloads this range even if the request then fails.
				current = 0;
				currentPX = position;
				for (int i = 0; i < tempBeans.length; i++) {
					tempBeans[i].setSelected(false);
				}
				tempBeans[currentPX].setSelected(true);
				popupWindow.dismiss();
				// Sends the label's start number as appid; for example, picking "21-30" sends
				// "21".
				activePic(activeBean.getId(), "1", name[position].split("-")[0]);
			}
		});
		// 创建弹出式窗口 -- 窗口的宽、高
		popupWindow = new PopupWindow(contentView, px01.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置背景
		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gray_bg)));
		// 设置点击弹出式窗口外面窗口消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setTouchable(true);
		try {
			// Blocks the calling thread for 100 ms before the popup is shown below px01.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		popupWindow.showAsDropDown(px01);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	private void memberInfo(String id, String verify) {
		// A user who already has an entry gets a tip, and no request is made.
		if (myPicBean != null && !TextUtils.isEmpty(myPicBean.getId())) {
			Tips.tipLong(ActivePicsDetailActivity.this, "您已参加该活动");
			return;
		}

		// The member info request decides the next step: bind a mobile if the activity requires
		// one and the member has none, otherwise open the add screen when signup is "1".
		showProgressDialog("正在请求，请稍等~");
		InfoBean bean = new InfoBean();
		bean.setId(id);
		bean.setVerify(verify);
		MemberInfoRequest request = new MemberInfoRequest();
		request.setData(bean);
		NetAsyncTask task = new NetAsyncTask(MemberInfoResult.class, new AsyncTaskListener() {

			@Override
			public void onTaskSuccess(int requestId, BaseResult result) {

				dismissProgressDialog();
				if (result.getHead().getError().equals("100000")) {
					MemberInfoResult infoResult = (MemberInfoResult) result;
					// When the member data is missing, the progress dialog closes and nothing else
					// happens.
					if (infoResult != null && infoResult.getData() != null && infoResult.getData().getMember() != null) {
						if (activeBeanForPic.getMobile_baoming().equals("1") && TextUtils.isEmpty(infoResult.getData().getMember().getMobile())) {
							Tips.tipLong(ActivePicsDetailActivity.this, "请先绑定手机号");
							Intent intent = new Intent(ActivePicsDetailActivity.this, BindMobileActivity.class);
							startActivity(intent);
						} else {
							if (activeBeanForPic != null) {
								if (activeBeanForPic.getIs_baoming().equals("1")) {
									Intent intent = new Intent(ActivePicsDetailActivity.this, ActivePicsAddActivity.class);
									intent.putExtras(getIntent());
									startActivity(intent);
								} else {
									Tips.tipLong(ActivePicsDetailActivity.this, "本活动还未开始报名");
								}
							} else {
								Intent intent = new Intent(ActivePicsDetailActivity.this, ActivePicsAddActivity.class);
								intent.putExtras(getIntent());
								startActivity(intent);
							}
						}
					}

				} else {
					Tips.tipShort(ActivePicsDetailActivity.this, result.getHead().getMsg());
				}
			}

			@Override
			public void onTaskStart(int requestId) {
			}

			@Override
			public void onTaskFail(int requestId, Exception e) {
				dismissProgressDialog();
				Tips.tipShort(ActivePicsDetailActivity.this, e.getLocalizedMessage());
			}
		}, request);
		task.execute(new String[] { "https://m.news-portal.example/api/member/info" });
	}

	@Override
	public void onLoginSuccess(boolean isChanged) {
		switch (current) {
		case 0:
			activePic(activeBean.getId(), "1", name[currentPX].split("-")[0]);
			break;
		case 1:
			activePic(activeBean.getId(), "2");
			break;
		case 2:
			activePic(activeBean.getId(), "3");
			break;
		case 3:
			activePic(activeBean.getId(), "4");
			break;
		}
	}

	@Override
	public void onActivitysSharedSuccess() {
		ShareManager.addShare(this, activeBean.getId(), activeBean.getTitle(), "2");
	}

}
