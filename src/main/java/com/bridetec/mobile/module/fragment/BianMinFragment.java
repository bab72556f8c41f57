/*
 * Shows one grid of items with a header, fetched by a request whose id is fixed at "1", and
 * switches among loading, list, retry-empty and no-data views. initViwes builds the grid (header
 * first, then an adapter over bianminItems), sets a fixed title, hides the back button, sets up
 * the top-bar avatar and calls bianminIndex. The callbacks in bianminIndex refill bianminItems and
 * choose the visible state view, with goneViews hiding all four first. Tapping an item opens
 * BianminDetailActivity with that item's URL, tapping either empty view reloads, and tapping the
 * avatar toggles MainActivity's left menu.
 */
package com.bridetec.mobile.module.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.BianminIndexDataItem;
import com.bridetec.mobile.bean.BianminIndexRequest;
import com.bridetec.mobile.bean.BianminIndexResult;
import com.bridetec.mobile.bean.IdDataBean;
import com.bridetec.mobile.env.DXBaseFragment;
import com.bridetec.mobile.module.activity.bianmin.BianminDetailActivity;
import com.bridetec.mobile.module.activity.main.MainActivity;
import com.bridetec.mobile.module.adapter.BianMinAdapter;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.views.GridViewWithHeaderAndFooter;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Options;
import com.miroro.corelib.utils.Tips;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BianMinFragment extends DXBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener{
	private GridViewWithHeaderAndFooter bianminGridView;
	private View loadingView;
	private View emptyView;
	private View listView;
	private View realEmpty;

	private BianMinAdapter bianminAdapter;
	/**
	 * Refilled in place from each non-empty successful response, after which bianminAdapter is
	 * notified; a null or empty response leaves its previous items in place.
	 */
	private List<BianminIndexDataItem> bianminItems = new ArrayList<BianminIndexDataItem>();
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ImageView avaterIV;
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_bianmin;
	}

	@Override
	protected void initViwes() {
		bianminGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.home_gridview);
		bianminGridView.setOnItemClickListener(this);
		imageLoader = ImageLoader.getInstance();
		options = Options.getAveterOptions();
		loadingView = this.findViewById(R.id.loading_view);
		listView = this.findViewById(R.id.list_view);
		emptyView = this.findViewById(R.id.empty_view);
		emptyView.setOnClickListener(this);
		realEmpty = this.findViewById(R.id.empty_view_02);
		realEmpty.setOnClickListener(this);
		// The grid starts in the loading state and stays there until a callback of bianminIndex
		// picks another view.
		goneViews();
		loadingView.setVisibility(View.VISIBLE);
		setTitle("大兴便民");
		showBack(false);
		// Header is added before initDatas sets the adapter. Keep this order so the grid already
		// has its header when the adapter is attached.
		initHeader();
		initDatas();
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
		bianminIndex();
	}

	private void initHeader() {
		// Inflated with a null parent, so the header's root layout params are not resolved against
		// the grid.
		View header = getActivity().getLayoutInflater().inflate(
				R.layout.header_bianmin_gv, null);
		bianminGridView.addHeaderView(header);
	}

	private void initDatas() {
		bianminAdapter = new BianMinAdapter(getActivity(), bianminItems);
		bianminGridView.setAdapter(bianminAdapter);
	}
	
	/**
	 * Every caller shows exactly one state view right after this, which keeps them mutually
	 * exclusive.
	 */
	private void goneViews() {
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		realEmpty.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The adapter item read is three positions past the one tapped: a tap at position 0 reads
		// item 3, and a tap at position 2 reads item 5. Only when that item is a
		// BianminIndexDataItem is its URL passed to BianminDetailActivity as the "URL" extra.
		if (parent.getAdapter().getItem(position+3) instanceof BianminIndexDataItem) {
			Intent intent = new Intent(getActivity(),BianminDetailActivity.class);
			intent.putExtra("URL", ((BianminIndexDataItem) parent.getAdapter().getItem(position+3)).getUrl());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both empty views retry the same way: back to the loading view, then a new request, with
		// the old items kept until new data arrives.
		case R.id.empty_view:
		case R.id.empty_view_02:
			goneViews();
			loadingView.setVisibility(View.VISIBLE);
			bianminIndex();
			break;
		// The cast to MainActivity throws if the fragment is hosted by any other activity.
		case R.id.top_bar_user:
			((MainActivity) getActivity()).toggleLeftMenu();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 便民
	 */
	private void bianminIndex() {

		// The request body carries an IdDataBean whose id is always "1", so every load and every
		// retry asks for the same data.
		BianminIndexRequest request = new BianminIndexRequest();
		IdDataBean data = new IdDataBean();
		data.setId("1");
		request.setData(data);
		NetAsyncTask task = new NetAsyncTask(BianminIndexResult.class,
				new AsyncTaskListener() {

					@Override
					public void onTaskSuccess(int requestId, BaseResult result) {
						// Only error code "100000" counts as success.
						if (result.getHead().getError().equals("100000")) {
							BianminIndexResult bianminIndex = (BianminIndexResult) result;
							// A null list and an empty list both go to the no-data view,
							// realEmpty, and leave bianminItems as it was.
							if (bianminIndex.getData() != null && bianminIndex.getData().size() != 0) {
								bianminItems.clear();
								bianminItems.addAll(bianminIndex.getData());
								bianminAdapter.notifyDataSetChanged();
								goneViews();
								listView.setVisibility(View.VISIBLE);
							} else {
								goneViews();
								realEmpty.setVisibility(View.VISIBLE);
							}
						} else {
							// Any other error code shows the retry view along with the server's
							// message as a short tip.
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
						// When the task fails, the exception's message becomes the tip, and the
						// retry view lets the user start a new load.
						dismissProgressDialog();
						goneViews();
						emptyView.setVisibility(View.VISIBLE);
						Tips.tipShort(getActivity(),  e.getMessage());
					}
				}, request);

		task.execute("http://m.portal.example/api/bianmin/index");
	}
}
