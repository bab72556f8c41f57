/*
 * Shows the current user's shared items as a paged pull-to-refresh list and opens a detail screen
 * when a row is tapped. collectionIndex posts the member id and a page to the share-list endpoint,
 * and its callbacks update the objects list, the pageNo cursor and which of the loading, list,
 * empty or error views is showing. A tap first fetches either activity-picture data or news
 * detail, then starts the matching detail activity with the fetched result as an extra. The screen
 * registers with DXNewsAgent as a share-add observer in initView and unregisters in onDestroy, so
 * a new share reloads the first page.
 */
package com.bridetec.mobile.module.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.bridetec.mobile.bean.ActiveBean;
import com.bridetec.mobile.bean.ActiveDetailRequest;
import com.bridetec.mobile.bean.ActiveDetailResult;
import com.bridetec.mobile.bean.ActivePicReqBean;
import com.bridetec.mobile.bean.ActivePicRequest;
import com.bridetec.mobile.bean.ActivePicResult;
import com.bridetec.mobile.bean.CollectionBean;
import com.bridetec.mobile.bean.CollectionIndexRequest;
import com.bridetec.mobile.bean.CollectionIndexResult;
import com.bridetec.mobile.bean.IdDataBean;
import com.bridetec.mobile.bean.MemberIdBean;
import com.bridetec.mobile.bean.NewsBean;
import com.bridetec.mobile.bean.NewsDetailRequest;
import com.bridetec.mobile.bean.NewsDetailResult;
import com.bridetec.mobile.bean.PageBean;
import com.bridetec.mobile.env.DXListActivity;
import com.bridetec.mobile.module.activity.detail.PicNewDetailActivity;
import com.bridetec.mobile.module.activity.detail.TextNewDetailActivity;
import com.bridetec.mobile.module.activity.main.ActiveDetailActivity;
import com.bridetec.mobile.module.activity.main.ActivePicsDetailActivity;
import com.bridetec.mobile.module.activity.main.ActivePicsDetailJHActivity;
import com.bridetec.mobile.module.adapter.MyCollecAdapter;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.observer.DXNewsObserver;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Tips;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的分享界面
 * 
 */
public class MyShareActivity extends DXListActivity implements DXNewsObserver.ShareAddObserver {
	/**
	 * collecAdapter is built over objects, the same list that collectionIndex clears and fills, so
	 * rows follow that list once the adapter is notified.
	 */
	private MyCollecAdapter collecAdapter;
	private List<CollectionBean> objects = new ArrayList<CollectionBean>();

	/**
	 * Next page number to request on load-more. A refresh asks for page 1 and leaves pageNo at 2;
	 * a load-more then asks for page 2 and leaves it at 3.
	 */
	private int pageNo = 1;

	@Override
	protected void initView() {
		this.setTitle("我的分享");
		collecAdapter = new MyCollecAdapter(this, objects);
		// Paired with the removal in onDestroy, so shareAddSuccess only reaches this screen while
		// it is alive.
		DXNewsAgent.getNeedAgent().addShareAddObservers(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DXNewsAgent.getNeedAgent().removeShareAddObserver(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only CollectionBean items open a detail screen; any other item is ignored.
		if (parent.getAdapter().getItem(position) instanceof CollectionBean) {
			CollectionBean collectionBean = (CollectionBean) parent.getAdapter().getItem(position);
			// 类型 2 为活动图片，其余按新闻详情打开
			if ("2".equals(collectionBean.getType())) {
				// Only the id is known here; activePic fetches the remaining activity fields from
				// the server.
				ActiveBean active = new ActiveBean();
				active.setId(collectionBean.getDid());
				activePic(active);
			} else {
				newsDetail(collectionBean.getDid());
			}

		}
	}

	@Override
	public void onRefresh() {
		// Refresh requests page 1 and replaces the rows, while load-more requests pageNo and
		// appends.
		collectionIndex(true);
	}

	@Override
	public void onLoadMore() {
		collectionIndex(false);
	}

	@Override
	protected BaseAdapter getAdapter() {
		return collecAdapter;
	}

	@Override
	protected void loadData() {
		super.loadData();
		// The first load is a refresh, so it starts from page 1 with an empty list.
		collectionIndex(true);
	}

	/**
	 * isRefresh picks page 1 and later clearing of objects; otherwise the stored pageNo is
	 * requested and results are appended.
	 */
	private void collectionIndex(final boolean isRefresh) {
		MemberIdBean bean = new MemberIdBean();
		bean.setMember_id(UserUtils.getUserID());

		PageBean pageBean = new PageBean();
		// The size of 20 must match the "< 20" check in onTaskSuccess that decides whether more
		// pages exist.
		pageBean.setPageSize(String.valueOf(20));
		if (isRefresh)
			pageBean.setPageNo(String.valueOf(1));
		else
			pageBean.setPageNo(String.valueOf(pageNo));

		CollectionIndexRequest request = new CollectionIndexRequest();
		request.setData(bean);
		request.setPage(pageBean);

		NetAsyncTask task = new NetAsyncTask(CollectionIndexResult.class, new AsyncTaskListener() {
			@Override
			public void onTaskFail(int rquestCode, Exception ex) {
				// Both indicators are stopped because either a refresh or a load-more may be in
				// flight; the error view replaces the screen only when the list was never shown.
				if(!isDestroy){
					newsListView.stopLoadMore();
					newsListView.stopRefresh();
					if(newsListView.getVisibility()!=View.VISIBLE){
						showError();
					}
					Tips.tipShort(MyShareActivity.this, ex.getMessage());
				}

			}

			@Override
			public void onTaskSuccess(int requestCode, BaseResult result) {
				// Only a head error of "100000" counts as success; any other code shows the
				// server's message instead.
				if (result.getHead().getError().equals("100000")) {
					CollectionIndexResult indexResult = (CollectionIndexResult) result;
					// pageNo becomes one past the page just loaded: a refresh resets it to 1 and
					// this step makes it 2.
					if (isRefresh)
						pageNo = 1;
					pageNo++;
					// The response can arrive after the activity is destroyed, so each stage
					// returns early rather than touching its views.
					if(isDestroy) return;
					newsListView.stopLoadMore();
					newsListView.stopRefresh();
					if(isDestroy) return;
					// 判断是否还有数据
					if (indexResult.getData() != null) {
						if (indexResult.getData().getCollection() != null) {
							// A short page marks the end. With 45 shares, pages hold 20, 20 and 5
							// items, and the third disables load-more; a page of exactly 20 keeps
							// it on, so one more request may come back empty.
							if (indexResult.getData().getCollection().size() < 20) {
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
					if(isDestroy) return;
					// The clear on refresh happens only when a collection arrives, so a refresh
					// with no data keeps the old rows.
					if (indexResult.getData() != null && indexResult.getData().getCollection() != null) {
						if (isRefresh)
							objects.clear();
						objects.addAll(indexResult.getData().getCollection());
					}
					if(isDestroy) return;
					// The list, empty or error choice is made only while the list is hidden; once
					// shown, an empty refresh leaves the list view in place.
					if(newsListView.getVisibility()!=View.VISIBLE){
						if(objects.size()>0){
							showList();
						}else{
							showEmpty();
						}
					}
					if(adapter!=null)
					adapter.notifyDataSetChanged();
				} else {
					if(isDestroy) return;
					// Without braces, the error view is tied to refresh plus hidden list, while
					// the message tip below shows in every failure case.
					if (isRefresh)
						if(newsListView.getVisibility()!=View.VISIBLE){
							showError();
						}
					Tips.tipShort(MyShareActivity.this, result.getHead().getMsg());
				}

			}

			@Override
			public void onTaskStart(int rquestCode) {
				// The full loading view is used only before the list appears; later reloads rely
				// on the pull indicators.
				if(!isDestroy){
					if(newsListView.getVisibility()!=View.VISIBLE){
						showLoading();
					}
					
				}
			}

		}, request);
		task.execute("http://m.portal.example/api/news/shareList");
	}

	/**
	 * 频道新 文章
	 * 
	 * @param the_id
	 */
	private void newsDetail(String the_id) {
		// The dialog is dismissed in both the success and failure callbacks, so it never outlives
		// the request.
		showProgressDialog("正在请求，请稍等~");
		IdDataBean bean = new IdDataBean();
		bean.setId(the_id);

		NewsDetailRequest request = new NewsDetailRequest();
		request.setData(bean);

		NetAsyncTask task = new NetAsyncTask(NewsDetailResult.class, new AsyncTaskListener() {

			@Override
			public void onTaskStart(int rquestCode) {

			}

			@Override
			public void onTaskSuccess(int requestCode, BaseResult result) {
				dismissProgressDialog();
				if (result.getHead().getError().equals("100000")) {
					Intent intent = null;
					NewsDetailResult detailResult = (NewsDetailResult) result;
					// A small NewsBean with image, id and title goes along with the full result to
					// the detail screen.
					NewsBean mNewsBean = new NewsBean();
					mNewsBean.setImage(detailResult.getData().getNews().getImage());
					mNewsBean.setId(detailResult.getData().getNews().getId());
					mNewsBean.setTitle(detailResult.getData().getNews().getTitle());
					// Types 3, and 1, 2 or 4, pass the full detail result on. Any other type opens
					// TextNewDetailActivity with the result and the news URL.
					if (detailResult.getData().getNews().getType().equals("3")) {// 纯图
						intent = new Intent(MyShareActivity.this, PicNewDetailActivity.class);
						intent.putExtra("NewsDetailResult", result);
						intent.putExtra("NewsBean", mNewsBean);
						startActivity(intent);
					} else if ((detailResult.getData().getNews().getType().equals("1")
							|| detailResult.getData().getNews().getType().equals("2")
							|| detailResult.getData().getNews().getType().equals("4"))) {
						intent = new Intent(MyShareActivity.this, TextNewDetailActivity.class);
						intent.putExtra("NewsBean", mNewsBean);
						intent.putExtra("NewsDetailResult", result);
						startActivity(intent);
					} else {
						intent = new Intent(MyShareActivity.this, TextNewDetailActivity.class);
						intent.putExtra("NewsBean", mNewsBean);
						intent.putExtra("LOAD_URL", ((NewsDetailResult) result).getData().getNews().getUrl());
						intent.putExtra("NewsDetailResult", (NewsDetailResult) result);
						startActivity(intent);

					}

				} else {
					Tips.tipShort(MyShareActivity.this, result.getHead().getMsg());
				}
			}

			@Override
			public void onTaskFail(int rquestCode, Exception ex) {
				dismissProgressDialog();
				Tips.tipShort(MyShareActivity.this, ex.getMessage());
			}

		}, request);
		task.execute("http://m.portal.example/api/news/detail");
	}

	/**
	 * 通用活动详情
	 * 
	 * @param activeBean
	 */
	private void activeDetail(final ActiveBean activeBean) {
		// Fetches one activity's detail by id and opens ActiveDetailActivity with both the result
		// and the bean passed in.
		showProgressDialog("正在请求，请稍等~");
		IdDataBean bean = new IdDataBean();
		bean.setId(activeBean.getId());

		ActiveDetailRequest request = new ActiveDetailRequest();
		request.setData(bean);

		NetAsyncTask task = new NetAsyncTask(ActiveDetailResult.class, new AsyncTaskListener() {

			@Override
			public void onTaskStart(int rquestCode) {

			}

			@Override
			public void onTaskSuccess(int requestCode, BaseResult result) {
				dismissProgressDialog();
				if (result.getHead().getError().equals("100000")) {
					Intent intent = new Intent(MyShareActivity.this, ActiveDetailActivity.class);
					intent.putExtra("ActiveDetailResult", result);
					intent.putExtra("ActiveBean", activeBean);
					startActivity(intent);
				} else {
					Tips.tipShort(MyShareActivity.this, result.getHead().getMsg());
				}
			}

			@Override
			public void onTaskFail(int rquestCode, Exception ex) {
				dismissProgressDialog();
				Tips.tipShort(MyShareActivity.this, ex.getMessage());
			}

		}, request);
		task.execute("http://m.portal.example/api/active/detail");
	}

	/**
	 * 活动图片详情
	 * 
	 * @param activeBean
	 */
	private void activePic(final ActiveBean activeBean) {
		showProgressDialog("正在请求，请稍等~");
		ActivePicReqBean bean = new ActivePicReqBean();
		bean.setActive_id(activeBean.getId());
		bean.setAppid("1");

		PageBean pageBean = new PageBean();
		// Page 1 with a size of 1000 * 10 = 10000 asks for up to 10000 pictures in a single
		// response.
		pageBean.setPageSize(String.valueOf(1000 * 10));
		pageBean.setPageNo(String.valueOf(1));

		ActivePicRequest request = new ActivePicRequest();
		request.setData(bean);
		request.setPage(pageBean);

		NetAsyncTask task = new NetAsyncTask(ActivePicResult.class, new AsyncTaskListener() {

			@Override
			public void onTaskStart(int rquestCode) {

			}

			@Override
			public void onTaskSuccess(int requestCode, BaseResult result) {
				dismissProgressDialog();
				if (result.getHead().getError().equals("100000")) {
					ActivePicResult picResult = (ActivePicResult) result;
					// This local bean shadows the parameter; it keeps the requested id and copies
					// the other fields from the server's active record.
					ActiveBean activeBean = new ActiveBean();
					activeBean.setId(bean.getActive_id());
					activeBean.setCollective(picResult.getData().getActive().getCollective());
					activeBean.setContent(picResult.getData().getActive().getContent());
					activeBean.setCreate_time(picResult.getData().getActive().getCreate_time());
					activeBean.setDeparture_time(picResult.getData().getActive().getDeparture_time());
					activeBean.setDestination(picResult.getData().getActive().getIntro());
					activeBean.setImage(picResult.getData().getActive().getImage());
					activeBean.setIs_baoming(picResult.getData().getActive().getIs_baoming());
					activeBean.setIs_end(picResult.getData().getActive().getIs_end());
					activeBean.setIs_vote(picResult.getData().getActive().getIs_vote());
					activeBean.setMobile_baoming(picResult.getData().getActive().getMobile_baoming());
					activeBean.setMobile_vote(picResult.getData().getActive().getMobile_vote());
					activeBean.setReturn_time(picResult.getData().getActive().getReturn_time());
					activeBean.setSet_time(picResult.getData().getActive().getSet_time());
					activeBean.setStatus(picResult.getData().getActive().getStatus());
					activeBean.setTitle(picResult.getData().getActive().getTitle());
					activeBean.setType(picResult.getData().getActive().getType());
					activeBean.setUid(picResult.getData().getActive().getUid());
					activeBean.setUpdate_time(picResult.getData().getActive().getUpdate_time());
					Intent intent = null;
					// Type "2" opens ActivePicsDetailActivity; any other type opens
					// ActivePicsDetailJHActivity, and both get the same extras.
					if (activeBean.getType().equals("2")) {
						intent = new Intent(MyShareActivity.this, ActivePicsDetailActivity.class);
					} else {
						intent = new Intent(MyShareActivity.this, ActivePicsDetailJHActivity.class);
					}
					intent.putExtra("ActivePicResult", result);
					intent.putExtra("ActiveBean", activeBean);
					startActivity(intent);
				} else {
					Tips.tipShort(MyShareActivity.this, result.getHead().getMsg());
				}
			}

			@Override
			public void onTaskFail(int rquestCode, Exception ex) {
				dismissProgressDialog();
				Tips.tipShort(MyShareActivity.this, ex.getMessage());
			}

		}, request);
		task.execute("http://m.portal.example/api/active/activePic");
	}

	@Override
	public void shareAddSuccess() {
		// A share added elsewhere reloads page 1 so the new item appears in this list.
		collectionIndex(true);
	}

}
