/*
 * Shows two grids of categories that come from one network request, and switches among four state
 * views (loading, list, retry-empty, no-data) as that request moves along. initViwes wires each
 * grid to an adapter over the grbs or qybs list, sets up the top-bar avatar, and then starts
 * banshiIndex. The async callbacks in banshiIndex refill both lists and pick which state view is
 * visible. goneViews hides all four state views before any one is shown, so only one is visible
 * after each change. Tapping either empty view reloads, and tapping a grid item opens
 * BanshiListActivity for that category.
 */
package com.bridetec.mobile.module.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.DothingCategroyItem;
import com.bridetec.mobile.bean.DothingCategroyResult;
import com.bridetec.mobile.env.DXBaseFragment;
import com.bridetec.mobile.module.activity.main.MainActivity;
import com.bridetec.mobile.module.activity.shier.BanshiListActivity;
import com.bridetec.mobile.module.adapter.BanshiAdapter;
import com.bridetec.mobile.utils.UserUtils;
import com.bridetec.mobile.utils.Utility;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseRequest;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Options;
import com.miroro.corelib.utils.Tips;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BanshiFragment extends DXBaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	GridView grbsGv , qybsGv;
	private BanshiAdapter grAdapter, qyAdapter;
	/**
	 * Items for the grbsGv grid, refilled in place from getPerson() on each load with data, after
	 * which grAdapter is notified.
	 */
	private List<DothingCategroyItem> grbs = new ArrayList<DothingCategroyItem>();
	/**
	 * Items for the qybsGv grid, refilled in place from getCompany() on each load with data, after
	 * which qyAdapter is notified.
	 */
	private List<DothingCategroyItem> qybs = new ArrayList<DothingCategroyItem>();

	private View loadingView;
	private View emptyView;
	private View listView;
	private View realEmpty;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	private ImageView avaterIV;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_banshi;
	}

	@Override
	protected void initViwes() {
		loadingView = this.findViewById(R.id.loading_view);
		listView = this.findViewById(R.id.list_view);
		emptyView = this.findViewById(R.id.empty_view);
		emptyView.setOnClickListener(this);
		realEmpty = this.findViewById(R.id.empty_view_02);
		realEmpty.setOnClickListener(this);
		// Starts in the loading state: every state view is hidden, then only the loading view is
		// shown until a callback picks another.
		goneViews();
		loadingView.setVisibility(View.VISIBLE);
		grbsGv = (GridView) this.findViewById(R.id.grbs);
		qybsGv = (GridView) this.findViewById(R.id.qybs);
		grAdapter = new BanshiAdapter(getActivity(), grbs);
		qyAdapter = new BanshiAdapter(getActivity(), qybs);
		grbsGv.setAdapter(grAdapter);
		qybsGv.setAdapter(qyAdapter);
		grbsGv.setOnItemClickListener(this);
		qybsGv.setOnItemClickListener(this);
		
		imageLoader = ImageLoader.getInstance();
		options = Options.getAveterOptions();
		avaterIV = (ImageView) findViewById(R.id.top_bar_user);
		avaterIV.setVisibility(View.VISIBLE);
		avaterIV.setOnClickListener(this);
		if (UserUtils.isLogined()) {
			if(!TextUtils.isEmpty(UserUtils.getUserFace())){
				imageLoader.displayImage(UserUtils.getUserFace().startsWith("http://") ? UserUtils.getUserFace() : "http://m.portal.example" + UserUtils.getUserFace(), avaterIV, options);
			}
		} else {
			avaterIV.setImageResource(R.drawable.ic_user);
		}
		// Runs last, so the adapters and state views its callbacks touch already exist.
		banshiIndex();
	}

	private void banshiIndex() {
		NetAsyncTask task = new NetAsyncTask(DothingCategroyResult.class,
				new AsyncTaskListener() {

					@Override
					public void onTaskSuccess(int requestId, BaseResult result) {
						// Only error code "100000" counts as success; any other code leads to the
						// retry view and shows the server's message.
						if (result.getHead().getError().equals("100000")) {
							DothingCategroyResult categroyResult = (DothingCategroyResult) result;
							// Only null data leads to the no-data view; non-null data with empty
							// person and company lists still shows the list view, with empty
							// grids.
							if (categroyResult.getData() != null) {
								goneViews();
								listView.setVisibility(View.VISIBLE);
								grbs.clear();
								grbs.addAll(categroyResult.getData().getPerson());
								qybs.clear();
								qybs.addAll(categroyResult.getData().getCompany());
								grAdapter.notifyDataSetChanged();
								Utility.setListViewHeightBasedOnChildren(grbsGv);
								qyAdapter.notifyDataSetChanged();
								Utility.setListViewHeightBasedOnChildren(qybsGv);
								
							} else {
								goneViews();
								realEmpty.setVisibility(View.VISIBLE);
							}
						} else {
							// This branch and onTaskFail both end in emptyView, the retry view,
							// which differs from realEmpty, reached when data is null; tapping
							// either view reloads.
							dismissProgressDialog();
							goneViews();
							emptyView.setVisibility(View.VISIBLE);
							Tips.tipShort(getActivity(), result.getHead()
									.getMsg());
						}
					}

					@Override
					public void onTaskStart(int requestId) {
					}

					@Override
					public void onTaskFail(int requestId, Exception e) {
						dismissProgressDialog();
						goneViews();
						emptyView.setVisibility(View.VISIBLE);
						Tips.tipShort(getActivity(), e.getMessage());
					}
				}, new BaseRequest());

		task.execute("http://m.portal.example/api/Dothing/categroy");
	}

	/**
	 * Callers show exactly one view right after this, which keeps the four state views mutually
	 * exclusive.
	 */
	private void goneViews() {
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		realEmpty.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both empty views share one retry path: back to loading, then a fresh request, while the
		// lists keep their old items until a response with data arrives.
		case R.id.empty_view:
		case R.id.empty_view_02:
			goneViews();
			loadingView.setVisibility(View.VISIBLE);
			banshiIndex();
			break;
		// The cast to MainActivity throws if the fragment sits in any other activity.
		case R.id.top_bar_user:
			((MainActivity) getActivity()).toggleLeftMenu();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The instanceof check runs before the cast; the item's id goes to BanshiListActivity as
		// the "categoryId" extra.
		if (parent.getAdapter().getItem(position) instanceof DothingCategroyItem) {
			DothingCategroyItem item = (DothingCategroyItem) parent
					.getAdapter().getItem(position);
			Intent to = new Intent(getActivity(), BanshiListActivity.class);
			to.putExtra("categoryId", item.getId());
			startActivity(to);
		}
	}
}
