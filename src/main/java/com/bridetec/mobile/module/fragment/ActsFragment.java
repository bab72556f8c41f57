/*
 * Shows a pull-to-refresh list of activities loaded page by page from the server, and opens a
 * detail screen for a tapped item once its detail or picture data has been fetched. activeIndex
 * builds a paged request, filtered by the column id held in type when one is set. Its callbacks
 * share pageNo, activeBeans and the four state panels, which goneViews hides before exactly one is
 * shown again. initViwes registers the fragment for login and logout news and onDestroy removes
 * it. A login only refreshes the avatar, while a logout resets the avatar and reloads page 1.
 * activeColumn fetches the column list on first use and keeps the built popup for later taps.
 */
package com.bridetec.mobile.module.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.ActiveBean;
import com.bridetec.mobile.bean.ActiveColumnResult;
import com.bridetec.mobile.bean.ActiveDetailRequest;
import com.bridetec.mobile.bean.ActiveDetailResult;
import com.bridetec.mobile.bean.ActiveIndexRequest;
import com.bridetec.mobile.bean.ActiveIndexResult;
import com.bridetec.mobile.bean.ActivePicReqBean;
import com.bridetec.mobile.bean.ActivePicRequest;
import com.bridetec.mobile.bean.ActivePicResult;
import com.bridetec.mobile.bean.IdDataBean;
import com.bridetec.mobile.bean.IdNameBean;
import com.bridetec.mobile.bean.PageBean;
import com.bridetec.mobile.bean.TypeBean;
import com.bridetec.mobile.env.DXBaseFragment;
import com.bridetec.mobile.module.activity.LoginManager;
import com.bridetec.mobile.module.activity.act.ActiveQiangPiaoDetailActivity;
import com.bridetec.mobile.module.activity.act.JiangDetailActivity;
import com.bridetec.mobile.module.activity.main.ActiveDetailActivity;
import com.bridetec.mobile.module.activity.main.ActivePicsDetailActivity;
import com.bridetec.mobile.module.activity.main.ActivePicsDetailJHActivity;
import com.bridetec.mobile.module.activity.main.MainActivity;
import com.bridetec.mobile.module.activity.user.BindMobileActivity;
import com.bridetec.mobile.module.adapter.ActsAdapter;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.observer.DXNewsObserver;
import com.bridetec.mobile.utils.SaveUtils;
import com.bridetec.mobile.utils.UserUtils;
import com.bridetec.mobile.views.popup.TitlePopupSelect;
import com.bridetec.mobile.views.popup02.ActionItem;
import com.bridetec.mobile.views.popup02.TitlePopup;
import com.google.gson.Gson;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseRequest;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.Options;
import com.miroro.corelib.utils.Tips;
import com.miroro.corelib.views.xlist.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动首页
 * 
 */
public class ActsFragment extends DXBaseFragment implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, DXNewsObserver.LoginSuccessObserver, DXNewsObserver.LogoutObserver,
		View.OnClickListener, TitlePopupSelect.PopupWindowClick {
	/**
	 * Load-more starts disabled and is switched on only after a successful response returns a full
	 * page.
	 */
	private XListView actsListView;
	private ActsAdapter actsAdapter;
	/**
	 * Handed to the adapter in initDatas; activeIndex clears or appends to it and then calls
	 * notifyDataSetChanged.
	 */
	private List<ActiveBean> activeBeans = new ArrayList<ActiveBean>();

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Four state panels (loading, list, error, empty result); goneViews hides them all and callers
	 * then make one visible.
	 */
	private View loadingView;
	private View listView;
	/**
	 * emptyView appears after a failed request, or an error code on refresh; realEmpty appears
	 * after a success with no items; tapping either retries page 1.
	 */
	private View emptyView;
	private View realEmpty;
	private ImageView avaterIV;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_acts;
	}

	@Override
	protected void initViwes() {
		// Paired with the removals in onDestroy, so the agent stops calling this fragment after it
		// is destroyed.
		DXNewsAgent.getNeedAgent().addLoginSuccessObservers(this);
		DXNewsAgent.getNeedAgent().addLogoutSuccessObservers(this);
		actsListView = (XListView) findViewById(R.id.lv);
		actsListView.setPullLoadEnable(false);
		actsListView.setPullRefreshEnable(true);
		actsListView.setXListViewListener(this);
		actsListView.setOnItemClickListener(this);
		imageLoader = ImageLoader.getInstance();
		options = Options.getAveterOptions();

		loadingView = findViewById(R.id.loading_view);
		listView = findViewById(R.id.list_view);
		emptyView = findViewById(R.id.empty_view);
		emptyView.setOnClickListener(this);
		realEmpty = findViewById(R.id.empty_view_02);
		realEmpty.setOnClickListener(this);

		// The loading panel is shown before the first request starts.
		goneViews();
		loadingView.setVisibility(View.VISIBLE);

		setTitle("大兴活动");
		showBack(false);

		// Must run after actsListView is assigned, because it sets the adapter on that list and
		// fires the first request.
		initDatas();
		// Tapping the "all" area opens the column filter popup.
		findViewById(R.id.all).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				activeColumn();
			}
		});
		// The arrow view is optional in the layout, hence the null check.
		if(findViewById(R.id.arrow_)!=null){
			findViewById(R.id.arrow_).setVisibility(View.VISIBLE);
		}
		avaterIV = (ImageView) findViewById(R.id.top_bar_user);
		avaterIV.setVisibility(View.VISIBLE);
		avaterIV.setOnClickListener(this);
		if (UserUtils.isLogined()) {
			if (!TextUtils.isEmpty(UserUtils.getUserFace())) {
				imageLoader
						.displayImage(
								UserUtils.getUserFace().startsWith("http://") ? UserUtils.getUserFace()
										: "http://m.portal.example"
												+ UserUtils.getUserFace(),
								avaterIV, options);
			}
		} else {
			avaterIV.setImageResource(R.drawable.ic_user);
		}
	}

	/**
	 * type is still null on the first call, so page 1 is requested without a column filter.
	 */
	private void initDatas() {
		actsAdapter = new ActsAdapter(getActivity(), activeBeans);
		actsListView.setAdapter(actsAdapter);
		activeIndex(true, type);
	}

	private void goneViews() {
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		realEmpty.setVisibility(View.GONE);
	}

	/**
	 * Pull-to-refresh always requests page 1 with the current filter.
	 */
	@Override
	public void onRefresh() {
		activeIndex(true, type);
	}

	/**
	 * pageNo already points at the next page, because each successful load advances it.
	 */
	@Override
	public void onLoadMore() {
		activeIndex(false, type);
	}

	/**
	 * Routes by the bean's type string: "1" and any unlisted value open the plain detail, "4" the
	 * ActiveQiangPiaoDetailActivity flow, "2" and "3" the picture request. "5" needs both a login
	 * and a bound mobile number, otherwise the login or bind screen opens instead. Items that are
	 * not ActiveBean are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (arg0.getAdapter().getItem(arg2) instanceof ActiveBean) {
			ActiveBean activeBean = ((ActiveBean) arg0.getAdapter().getItem(
					arg2));
			if (activeBean.getType().equals("1")) {
				activeDetail(activeBean);
			} else if (activeBean.getType().equals("4")) {
				activeDetail(activeBean, true, false);
			} else if (activeBean.getType().equals("5")) {
				if (UserUtils.isLogined()) {
					if(TextUtils.isEmpty(UserUtils.getUserMobile())){
						Intent intent = new Intent(getActivity(),
								BindMobileActivity.class);
						startActivity(intent);
					}else{
					activeDetail(activeBean, false, true);
					}
				} else {
					LoginManager.toLoginAct(getActivity(), true);
				}
			} else if (activeBean.getType().equals("2") || activeBean.getType().equals("3")) {
				activePic(activeBean);
			} else {
				activeDetail(activeBean);
			}
		}
		Logger.e("点击了啊---" + (arg0.getAdapter().getItem(arg2) instanceof ActiveBean));
	}

	/**
	 * Next page for load-more. A successful refresh sets it to 1 and then increments it to 2; a
	 * successful load of page 2 leaves it at 3. A failed request leaves it unchanged, so a retry
	 * asks for the same page.
	 */
	private int pageNo = 1;

	/**
	 * Requests one page of activities. isRefresh selects page 1 and replaces the list; otherwise
	 * page pageNo is appended.
	 */
	private void activeIndex(final boolean isRefresh, String type) {
		PageBean pageBean = new PageBean();
		// The page size of 20 must match the "< 20" check below that detects the last page.
		pageBean.setPageSize(String.valueOf(20));
		if (isRefresh) {
			pageBean.setPageNo(String.valueOf(1));
		} else {
			pageBean.setPageNo(String.valueOf(pageNo));
		}
		ActiveIndexRequest request = new ActiveIndexRequest();
		 // The filter is attached only when type is non-empty, so a column with an empty id sends
		 // an unfiltered request.
		 if(!TextUtils.isEmpty(type)) {
		 TypeBean bean = new TypeBean();
		 bean.setType(type);
		 request.setData(bean);
		
		 }

		request.setPage(pageBean);
		NetAsyncTask task = new NetAsyncTask(ActiveIndexResult.class,
				new AsyncTaskListener() {

					@Override
					public void onTaskStart(int requestId) {
						// The loading panel is shown only while the list is hidden; once the list
						// is visible, the list's own refresh and load-more indicators cover later
						// requests.
						if (listView.getVisibility() != View.VISIBLE) {
							goneViews();
							loadingView.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onTaskSuccess(int requestId, BaseResult result) {
						// Only a head error equal to this code is treated as data; any other code
						// goes to the else branch below.
						if (result.getHead().getError().equals("100000")) {
							ActiveIndexResult moreResult = (ActiveIndexResult) result;
							if (isRefresh) {
								pageNo = 1;
							}
							pageNo++;
							// Both indicators are stopped whichever gesture started the request.
							actsListView.stopLoadMore();
							actsListView.stopRefresh();
							if (moreResult.getData() != null) {
								if (moreResult.getData().getActive() != null) {
									// Fewer than 20 items marks the last page. With exactly 40
									// items, page 2 returns 20, so load-more stays on; page 3 then
									// returns 0 and turns it off.
									if (moreResult.getData().getActive()
											.size() < 20) {
										actsListView.setPullLoadEnable(false);
									} else {
										actsListView.setPullLoadEnable(true);
									}
								} else {
									actsListView.setPullLoadEnable(false);
								}
							} else {
								actsListView.setPullLoadEnable(false);
							}
							// Nothing changes if the active list is null. A refresh clears the old
							// items and caches the fresh page as JSON through SaveUtils; load-more
							// pages are appended but not cached.
							if(moreResult.getData()!=null&&moreResult.getData().getActive()!=null){
							if (isRefresh) {
								activeBeans.clear();
								Gson gson = new Gson();
								String json = gson.toJson(moreResult.getData()
										.getActive());
								SaveUtils.saveActivesList(json);
							}
							activeBeans.addAll(moreResult.getData()
									.getActive());
							}
							// Panels are swapped only while the list is hidden, which chooses
							// between the list and realEmpty from the item count.
							if (listView.getVisibility() != View.VISIBLE) {
								goneViews();
								if (activeBeans.size() > 0) {
									listView.setVisibility(View.VISIBLE);
								} else {
									realEmpty.setVisibility(View.VISIBLE);
								}
							}
							if (actsAdapter != null)
								actsAdapter.notifyDataSetChanged();
						} else {
							// An error code on load-more keeps the current list, and the error
							// panel is shown only for a refresh while the list is hidden; the
							// server message is toasted either way.
							actsListView.stopLoadMore();
							actsListView.stopRefresh();
							if (isRefresh) {
								if (listView.getVisibility() != View.VISIBLE) {
									goneViews();
									emptyView.setVisibility(View.VISIBLE);
								}
							}
							Tips.tipShort(getActivity(), result.getHead()
									.getMsg());
						}
					}

					@Override
					public void onTaskFail(int requestId, Exception e) {
						// A failure shows the error panel whenever the list is hidden, for refresh
						// and load-more alike.
						actsListView.stopLoadMore();
						actsListView.stopRefresh();
						if (listView.getVisibility() != View.VISIBLE) {
							goneViews();
							emptyView.setVisibility(View.VISIBLE);
						}
						Tips.tipShort(getActivity(), e.getMessage());
					}
				}, request);
		task.execute("http://m.portal.example/api/active/index");
	}

	@Override
	public void onClick(View v) {
		// Both empty panels retry page 1 from the loading state; the avatar casts the host to
		// MainActivity to toggle its left menu.
		switch(v.getId()){
		case R.id.empty_view:
		case R.id.empty_view_02:
			goneViews();
			loadingView.setVisibility(View.VISIBLE);
			activeIndex(true, type);
			break;
		case R.id.top_bar_user:
			((MainActivity) getActivity()).toggleLeftMenu();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DXNewsAgent.getNeedAgent().removeLoginSuccessObserver(this);
		DXNewsAgent.getNeedAgent().removeLogoutSuccessObserver(this);
	}

	/**
	 * Plain detail, with neither the isQiang nor the isJiang screen.
	 */
	private void activeDetail(final ActiveBean activeBean) {
		activeDetail(activeBean, false, false);
	}

	/**
	 * Fetches the detail by the bean's id and on success opens one of three screens. isQiang is
	 * tested first, so it wins if both flags are set. The result and the bean travel as extras.
	 */
	private void activeDetail(final ActiveBean activeBean,
			final boolean isQiang, final boolean isJiang) {
		// The progress dialog is dismissed in both the success and the failure callbacks.
		showProgressDialog("正在请求，请稍等~");
		IdDataBean bean = new IdDataBean();
		bean.setId(activeBean.getId());
		ActiveDetailRequest request = new ActiveDetailRequest();
		request.setData(bean);
		NetAsyncTask task = new NetAsyncTask(ActiveDetailResult.class,
				new AsyncTaskListener() {

					@Override
					public void onTaskStart(int requestId) {
					}

					@Override
					public void onTaskSuccess(int requestId, BaseResult result) {
						dismissProgressDialog();
						if (result.getHead().getError().equals("100000")) {
							Intent intent;
							if (isQiang) {
								intent = new Intent(getActivity(),
										ActiveQiangPiaoDetailActivity.class);
							} else if (isJiang) {
								intent = new Intent(getActivity(),
										JiangDetailActivity.class);
								// The page URL is built from the activity id, the user's verify
								// key and the user id; the id is also passed on its own as "did".
								intent.putExtra("URL","http://m.portal.example/Home/dzp?did="+activeBean.getId()+"&authorykey="+UserUtils.getUserVerify()+"&uid="+UserUtils.getUserID());
								intent.putExtra("did",activeBean.getId());
							} else {
								intent = new Intent(getActivity(),
										ActiveDetailActivity.class);
							}
							intent.putExtra("ActiveDetailResult", result);
							intent.putExtra("ActiveBean", activeBean);
							startActivity(intent);
						} else {
							Tips.tipShort(getActivity(), result.getHead()
									.getMsg());
						}
					}

					@Override
					public void onTaskFail(int requestId, Exception e) {
						dismissProgressDialog();
						Tips.tipShort(getActivity(), e.getMessage());
					}
				}, request);
		task.execute("http://m.portal.example/api/active/detail");
	}

	/**
	 * Fetches every picture of the activity in a single page (page 1, size 10000), then opens a
	 * screen chosen by type.
	 */
	private void activePic(final ActiveBean activeBean) {
		showProgressDialog("正在请求，请稍等~");
		ActivePicReqBean bean = new ActivePicReqBean();
		bean.setActive_id(activeBean.getId());
		bean.setAppid("1");
		PageBean pageBean = new PageBean();
		pageBean.setPageSize(String.valueOf(10000));
		pageBean.setPageNo(String.valueOf(1));
		ActivePicRequest request = new ActivePicRequest();
		request.setData(bean);
		request.setPage(pageBean);

		NetAsyncTask task = new NetAsyncTask(ActivePicResult.class,
				new AsyncTaskListener() {

					@Override
					public void onTaskStart(int requestId) {
					}

					@Override
					public void onTaskSuccess(int requestId, BaseResult result) {
						dismissProgressDialog();
						if (result.getHead().getError().equals("100000")) {
							Intent intent;
							// Only types "2" and "3" reach here from onItemClick, so "3" always
							// takes the JH screen.
							if (activeBean.getType().equals("2")) {
								intent = new Intent(getActivity(),
										ActivePicsDetailActivity.class);
							} else {
								intent = new Intent(getActivity(),
										ActivePicsDetailJHActivity.class);
							}

							intent.putExtra("ActivePicResult", result);
							intent.putExtra("ActiveBean", activeBean);
							startActivity(intent);
						} else {
							Tips.tipShort(getActivity(), result.getHead()
									.getMsg());
						}
					}

					@Override
					public void onTaskFail(int requestId, Exception e) {
						dismissProgressDialog();
						Tips.tipShort(getActivity(), e.getMessage());
					}
				}, request);
		task.execute("http://m.portal.example/api/active/activePic");
	}

	/**
	 * goneViews hides the list, so onTaskStart shows the loading panel again and the reload of
	 * page 1 with the current filter picks the panel anew.
	 */
	@Override
	public void onLogoutSuccess() {
		avaterIV.setImageResource(R.drawable.ic_user);
		goneViews();
		loadingView.setVisibility(View.VISIBLE);
		activeIndex(true, type);
	}

	/**
	 * A login updates only the avatar; the list is not reloaded.
	 */
	@Override
	public void onLoginSuccess(boolean isChanged) {
		if (!TextUtils.isEmpty(UserUtils.getUserFace())) {
			imageLoader.displayImage(
					UserUtils.getUserFace().startsWith("http://") ? UserUtils
							.getUserFace() : "http://m.portal.example"
							+ UserUtils.getUserFace(), avaterIV, options);
		}
	}
	
	/**
	 * The chosen column id, or null until a column is picked; it persists, so refresh, load-more,
	 * retry and logout reload all keep the filter.
	 */
	private String type = null;
	/**
	 * Built after the first successful column fetch and reused afterwards without a new request,
	 * so the column list is loaded once.
	 */
	private TitlePopup titlePopup;
	private void activeColumn() {
		if(titlePopup!=null) {
			titlePopup.show(findViewById(R.id.top_bar_title));
			return;
		}
		// Each branch of the callbacks dismisses this dialog.
		showProgressDialog("正在请求，请稍等~");
		NetAsyncTask task = new NetAsyncTask(ActiveColumnResult.class,
				new AsyncTaskListener() {

					@Override
					public void onTaskStart(int requestId) {
					}

					@Override
					public void onTaskSuccess(int requestId, BaseResult result) {
						if (result.getHead().getError().equals("100000")) {
							dismissProgressDialog();
							ActiveColumnResult columnResult = (ActiveColumnResult) result;
							titlePopup = new TitlePopup(getActivity(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							// The leading item has an empty id, so picking it clears the filter,
							// because activeIndex skips an empty type.
							titlePopup.addAction(new ActionItem(getActivity(),
									new IdNameBean("", "全部", false)));
							for (int i = 0; i < columnResult.getData().size(); i++) {
								titlePopup.addAction(new ActionItem(getActivity(), columnResult.getData().get(i)));
							}
							titlePopup
									.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

										public void onHeaderClick() {
										}

										@Override
										public void onItemClick(ActionItem item,
												int position) {
											// The picked column id replaces type, and page 1 is
											// reloaded with that filter.
											type = item.mTitle.getId();
											activeIndex(true, type);
										}
									});
							titlePopup.show(findViewById(R.id.top_bar_title));
						} else {
							dismissProgressDialog();
							Tips.tipShort(getActivity(), result.getHead()
									.getMsg());
						}
					}

					@Override
					public void onTaskFail(int requestId, Exception e) {
						dismissProgressDialog();
						Tips.tipShort(getActivity(), e.getMessage());
					}
				}, new BaseRequest());
		task.execute("http://m.portal.example/api/active/column");
	}

	@Override
	public void onPopupWindowClick(int position) {
	}
}
