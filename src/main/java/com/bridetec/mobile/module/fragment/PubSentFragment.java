/*
 * Lists interaction posts for the current member in a pull-to-refresh list, switching between a
 * loading view, the list and two empty views. initViwes builds the views, shows the loading view
 * and calls initDatas, which shows any list cached in SaveUtils and then requests page 1.
 * interactionIndex fetches pages of 20. On success it either replaces the list and refreshes the
 * cache or appends to it, then advances pageNo. Tapping either empty view retries a refresh, and
 * so does an interaction add reported through DXNewsAgent; onDestroy unregisters that observer.
 */
package com.bridetec.mobile.module.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.InteractionAddBean;
import com.bridetec.mobile.bean.InteractionBean;
import com.bridetec.mobile.bean.InteractionDataBean;
import com.bridetec.mobile.bean.InteractionIndexRequest;
import com.bridetec.mobile.bean.InteractionIndexResult;
import com.bridetec.mobile.bean.MemberIdBean;
import com.bridetec.mobile.bean.PageBean;
import com.bridetec.mobile.env.DXBaseFragment;
import com.bridetec.mobile.module.PubSentManager;
import com.bridetec.mobile.module.activity.main.MainActivity;
import com.bridetec.mobile.module.adapter.MyPubSentAdapter;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.observer.DXNewsObserver;
import com.bridetec.mobile.utils.SaveUtils;
import com.bridetec.mobile.utils.UserUtils;
import com.google.gson.Gson;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Options;
import com.miroro.corelib.utils.Tips;
import com.miroro.corelib.views.xlist.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 民声
 * 
 */
public class PubSentFragment extends DXBaseFragment implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener,View.OnClickListener,DXNewsObserver.InteractionAddObserver {
	private ImageView avaterIV;
	private MyPubSentAdapter adapter;
	private XListView pubSentListView;
	/**
	 * Backing list shared with MyPubSentAdapter; it is changed in place and the adapter notified,
	 * so the adapter keeps seeing the same list.
	 */
	private List<InteractionDataBean> interactionDataBeans = new ArrayList<InteractionDataBean>();
	/**
	 * Next page to request on load-more. A refresh resets it to 1 and each successful response
	 * increments it, so after a refresh it holds 2.
	 */
	private int pageNo = 1;
	
	/**
	 * Each status change hides all four with goneViews and then shows one of them.
	 */
	private View realEmpty,listView,emptyView,loadingView;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_pub_sent;
	}
	
	@Override
	protected void initViwes() {
		pubSentListView = (XListView) findViewById(R.id.lv);
		// Load-more starts off and is switched on only once a response returns a full page of 20
		// items.
		pubSentListView.setPullLoadEnable(false);
		pubSentListView.setPullRefreshEnable(true);
		pubSentListView.setXListViewListener(this);
		pubSentListView.setOnItemClickListener(this);
		
		loadingView = findViewById(R.id.loading_view);
		listView = findViewById(R.id.list_view);
		emptyView = findViewById(R.id.empty_view);
		realEmpty = findViewById(R.id.empty_view_02);
		emptyView.setOnClickListener(this);
		realEmpty.setOnClickListener(this);
		
		imageLoader = ImageLoader.getInstance();
		options = Options.getAveterOptions();
		avaterIV = (ImageView)findViewById(R.id.top_bar_user);
		DXNewsAgent.getNeedAgent().addInteractionAddObservers(this);
		avaterIV.setVisibility(View.VISIBLE);
		avaterIV.setOnClickListener(this);
		//设置用户信息
		if (UserUtils.isLogined()) {
			if (!TextUtils.isEmpty(UserUtils.getUserFace())) {
				imageLoader
						.displayImage(
								UserUtils.getUserFace().startsWith("http://") ? UserUtils
										.getUserFace() : "http://m.news-site.example"
										+ UserUtils.getUserFace() + "", avaterIV,
								options);
			}
		}else{
			avaterIV.setImageResource(R.drawable.ic_user);		
		}
		// The loading view stays up until initDatas finds a cached list or the first request
		// finishes.
		goneViews();
		loadingView.setVisibility(View.VISIBLE);
		
		setTitle("民声");
		showBack(false);
		// The top-bar add button opens the interaction type chooser through PubSentManager.
		showRightView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PubSentManager.getInteractionType(getActivity());
			}
		}, R.drawable.ic_add);
		
		initDatas();
	}
	/**
	 * A cached list, even an empty one, is shown at once; with no cache the loading view stays. A
	 * refresh request is sent in every case.
	 */
	private void initDatas(){
		if(SaveUtils.getInteractionList()!=null){
			interactionDataBeans.addAll(SaveUtils.getInteractionList());
			goneViews();
			if(interactionDataBeans.size()==0){
				emptyView.setVisibility(View.VISIBLE);
			}else{
				listView.setVisibility(View.VISIBLE);
			}
		}
		adapter = new MyPubSentAdapter(getActivity(), interactionDataBeans);
		pubSentListView.setAdapter(adapter);
		interactionIndex(true);
	}
	
	/**
	 * Hides every status view so the caller can show exactly one afterwards.
	 */
	private void goneViews(){
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		realEmpty.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		interactionIndex(true);
	}

	@Override
	public void onLoadMore() {
		interactionIndex(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		boolean isInteraction =parent.getAdapter().getItem(position) instanceof InteractionDataBean;
	}
	
	/**
	 * Builds a request carrying the member id and a page of size 20: page 1 for a refresh,
	 * otherwise the stored pageNo.
	 */
	private void interactionIndex(final boolean isRefresh){
		MemberIdBean idBean =new MemberIdBean();
		idBean.setMember_id(UserUtils.getUserID());
		PageBean bean =new PageBean();
		bean.setPageSize(String.valueOf(20));
		if (isRefresh) {
			bean.setPageNo(String.valueOf(1));
		} else {
			bean.setPageNo(String.valueOf(pageNo));
		}
		InteractionIndexRequest listRequest = new InteractionIndexRequest();
		listRequest.setData(idBean);
		listRequest.setPage(bean);
		NetAsyncTask asyncTask = new NetAsyncTask(
				InteractionIndexResult.class, new AsyncTaskListener() {
					@Override
					public void onTaskSuccess(int requestCode, BaseResult result) {
						if (result.getHead().getError()
								.equals("100000")) {
							InteractionIndexResult moreResult = (InteractionIndexResult) result;
							if (isRefresh) {
								// Example: after a refresh pageNo goes to 1 and then 2; the next
								// load-more asks for page 2 and leaves pageNo at 3.
								pageNo = 1;
							}
							pageNo++;
							pubSentListView.stopLoadMore();
							pubSentListView.stopRefresh();

							if (moreResult.getData() != null) {
								if (moreResult.getData()
										.getInteraction() != null) {
									// A page shorter than 20 means there are no further pages, so
									// load-more is switched off. A full page of 20 keeps it on,
									// even if the next page then comes back empty.
									if (moreResult.getData()
											.getInteraction().size() < 20) {
										pubSentListView
												.setPullLoadEnable(false);
									} else {
										pubSentListView
												.setPullLoadEnable(true );
									}
								} else {
									pubSentListView.setPullLoadEnable(false);
								}
							} else {
								pubSentListView.setPullLoadEnable(false);
							}

							if (moreResult.getData() != null
									&& moreResult.getData().getInteraction() != null) {
								// On refresh the old items are dropped and the new first page is
								// stored as JSON in SaveUtils for the next start-up; load-more
								// pages are only appended, not cached.
								if(isRefresh){
									interactionDataBeans.clear();
									Gson gson =  new Gson();
									String str = gson.toJson(moreResult.getData()
											.getInteraction());
									SaveUtils.saveInteractionList(str);
								}
								interactionDataBeans.addAll(moreResult
										.getData().getInteraction());
							}
							// Status views change only while the list is hidden. Once the list is
							// showing, later results, even empty ones, leave it visible.
							if(listView.getVisibility()!=View.VISIBLE){
								goneViews();
								if(interactionDataBeans.size()>0){
									listView.setVisibility(View.VISIBLE);
								}else{
									realEmpty.setVisibility(View.VISIBLE);
								}
							}
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							}
						} else {
							pubSentListView.stopLoadMore();
							pubSentListView.stopRefresh();
							// An error-coded reply shows the retry empty view only for a refresh
							// with no list on screen; a failed load-more keeps the current list.
							if (isRefresh) {
								if(listView.getVisibility()!=View.VISIBLE){
									goneViews();
									emptyView.setVisibility(View.VISIBLE);
								}
							}
							Tips.tipShort(getActivity(), result
									.getHead().getMsg());
						}
					}

					@Override
					public void onTaskStart(int requestCode) {
						// The loading view appears only if the list isn't already showing, so a
						// pull-to-refresh over existing items keeps them visible.
						if(listView.getVisibility()!=View.VISIBLE){
							goneViews();
							loadingView.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onTaskFail(int requestCode, Exception exception) {
						// Both stop calls are made so whichever gesture started the request is
						// ended.
						pubSentListView.stopLoadMore();
						pubSentListView.stopRefresh();
						if(listView.getVisibility()!=View.VISIBLE){
							goneViews();
							emptyView.setVisibility(View.VISIBLE);
						}
						Tips.tipShort(getActivity(), exception.getMessage());
					}
				}, listRequest);
		asyncTask.execute("http://m.news-site.example/api/interaction/index");
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both empty views act as retry buttons.
		case R.id.empty_view:
		case R.id.empty_view_02:
			goneViews();
			loadingView.setVisibility(View.VISIBLE);
			interactionIndex(true);
			break;
		case R.id.top_bar_user:
			((MainActivity)getActivity()).toggleLeftMenu();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DXNewsAgent.getNeedAgent().removeInteractionAddObserver(this);
	}

	@Override
	public void interactionAddSuccess(InteractionAddBean iab,InteractionBean ib) {
		interactionIndex(true);
	}
	
}
