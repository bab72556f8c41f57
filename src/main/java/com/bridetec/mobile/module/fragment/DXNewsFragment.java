/*
 * Shows one news category as a pull-to-refresh list under an auto-cycling banner pager, with a
 * weather line in the header and, for category 101 only, a row of sub-channel tabs. Loading runs
 * as a chain: newsBanner fetches the banner block, its success calls newsLoadMore with isRefresh
 * true, and that success replaces the list, stores it through SaveUtils and rebuilds the header
 * through initHeader, which in turn binds or refreshes the list adapter. Banners and news saved
 * earlier are shown when the view is built, before any request returns. The isDestroy flag, set in
 * onDestroyView, makes each async callback stop before it touches views that are gone.
 */
package com.bridetec.mobile.module.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.CategoryIdDataBean;
import com.bridetec.mobile.bean.IdDataBean;
import com.bridetec.mobile.bean.NewDataBean;
import com.bridetec.mobile.bean.NewIndexRequest;
import com.bridetec.mobile.bean.NewIndexResult;
import com.bridetec.mobile.bean.NewsBean;
import com.bridetec.mobile.bean.NewsCommentRequest;
import com.bridetec.mobile.bean.NewsCommentResult;
import com.bridetec.mobile.bean.NewsDetailRequest;
import com.bridetec.mobile.bean.NewsDetailResult;
import com.bridetec.mobile.bean.NewsIdBean;
import com.bridetec.mobile.bean.NewsLoadmoreRequest;
import com.bridetec.mobile.bean.NewsLoadmoreResult;
import com.bridetec.mobile.bean.PageBean;
import com.bridetec.mobile.bean.WeatherIndexResult;
import com.bridetec.mobile.db.manager.ChannelManage;
import com.bridetec.mobile.env.DXBaseApp0;
import com.bridetec.mobile.module.activity.detail.PicNewDetailActivity;
import com.bridetec.mobile.module.activity.detail.TextNewDetailActivity;
import com.bridetec.mobile.module.activity.main.CommentListActivity;
import com.bridetec.mobile.module.activity.main.SearchActivity;
import com.bridetec.mobile.module.activity.main.SpecialTopicActivity;
import com.bridetec.mobile.module.adapter.DXNewsListAdapter;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.observer.DXNewsObserver;
import com.bridetec.mobile.utils.SaveUtils;
import com.bridetec.mobile.views.draggrid.ChannelItem;
import com.google.gson.Gson;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.http.bean.WeatherResult;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.Options;
import com.miroro.corelib.utils.Tips;
import com.miroro.corelib.views.xlist.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The fragment is its own list refresh and load-more listener, banner page listener, click
 * listener for the retry view and search header, and weather observer.
 */
public class DXNewsFragment extends Fragment implements XListView.IXListViewListener, ViewPager.OnPageChangeListener, View.OnClickListener, DXNewsObserver.GetWeatherInfoObserver {

	/**
	 * Argument key for the category id, also reused as the extra key when the search screen is
	 * opened.
	 */
	private static final String CATEGORY_ID = "category_id";
	private View fragmentView;
	private View headerView;
	private TextView titleTV;
	private TextView searchView;
	private XListView newsListView;
	private View emptyView;
	private View realEmpty;
	private View loadingView;
	private DXNewsListAdapter adapter;
	/**
	 * Backing list handed to DXNewsListAdapter; it is cleared and refilled in place, so the
	 * adapter keeps wrapping this same list object.
	 */
	private List<NewsBean> newsBeans;
	private View listView;
	private int category_id;
	private ViewPager homeVP;
	/**
	 * Banner items behind the pager pages; the click handlers made in initEvent index into this
	 * field at click time, so it must stay aligned with the pages initHeader builds.
	 */
	private List<NewsBean> banners;
	private LinearLayout.LayoutParams layoutParams;
	/**
	 * One indicator view per banner page; its length also bounds the auto-scroll index in the
	 * runnable.
	 */
	private View[] dots;
	private LinearLayout dotLL;
	private int _3dp;
	private int _5dp;
	private ImageLoader loader;
	private DisplayImageOptions options;

	/**
	 * Tag of the sub-channel tab clicked last; when set and the category is 101, it replaces
	 * category_id in the banner, refresh, load-more and retry requests.
	 */
	private String currentID;
	private TextView demoTV;
	protected ProgressDialog mProgressDialog;

	/**
	 * The id goes into the arguments bundle so that onCreate can read it back, including after the
	 * fragment is recreated.
	 */
	public static DXNewsFragment newInstance(int category_id) {
		DXNewsFragment fragment = new DXNewsFragment();
		Bundle args = new Bundle();
		args.putInt(CATEGORY_ID, category_id);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Set in onDestroyView and cleared in onCreateView; async callbacks return early while it is
	 * true.
	 */
	private boolean isDestroy;
	/**
	 * Next page to request on load-more; a successful refresh leaves it at 2.
	 */
	private int pageNo = 1;
	/**
	 * Static, so every instance shares one cached pool; requests run on it in parallel instead of
	 * on AsyncTask's default serial executor. newComment uses execute instead.
	 */
	public static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
	private LinearLayout sub_contener;
	private View subListView;
	/**
	 * Layout params taken from the demo text view and applied to each generated sub-channel tab.
	 */
	private ViewGroup.LayoutParams params = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		category_id = getArguments().getInt(CATEGORY_ID);
		Logger.e("CATEGORY_ID----------------------c-------------------------" + category_id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Cleared here so that callbacks from requests started for this new view are not ignored.
		isDestroy = false;
		// onDestroyView nulls fragmentView, so each new view inflates again and rebuilds the lists
		// and adapter from scratch.
		if (fragmentView == null) {
			fragmentView = inflater.inflate(R.layout.fragment_news, container, false);
			banners = new ArrayList<>();
			newsBeans = new ArrayList<>();
			adapter = null;
			// The dot size comes from the _5pd dimension and its four margins from _3pd;
			// getDimension returns pixels, which are truncated to int here.
			_5dp = (int) getActivity().getResources().getDimension(R.dimen._5pd);
			_3dp = (int) getActivity().getResources().getDimension(R.dimen._3pd);
			layoutParams = new LinearLayout.LayoutParams(_5dp, _5dp);
			layoutParams.leftMargin = _3dp;
			layoutParams.rightMargin = _3dp;
			layoutParams.topMargin = _3dp;
			layoutParams.bottomMargin = _3dp;
			initViews();
		}
		return fragmentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.e("CATEGORY_ID----------------------b-------------------------" + category_id);
		// Starts the network chain; for category 101 with a chosen sub-channel, the sub-channel id
		// is requested instead.
		if (category_id == 101 && !TextUtils.isEmpty(currentID)) {
			newsBanner(String.valueOf(currentID));
		} else {
			newsBanner(String.valueOf(category_id));
		}
	}

	// =======================Init methods ==============================
	private void initViews() {
		loader = ImageLoader.getInstance();
		loader.init(Options.getConfiguration(getActivity()));
		options = Options.getListOptions();
		loadingView = findViewById(R.id.loading_view);
		listView = findViewById(R.id.list_view);
		emptyView = findViewById(R.id.empty_view);
		newsListView = (XListView) findViewById(R.id.news_list);
		realEmpty = findViewById(R.id.empty_view_02);
		emptyView.setOnClickListener(this);
		// Load-more stays off until a page comes back with a full 20 items (see newsLoadMore).
		newsListView.setPullLoadEnable(false);
		newsListView.setPullRefreshEnable(true);
		newsListView.setXListViewListener(this);
		demoTV = (TextView) findViewById(R.id.demo);

		sub_contener = (LinearLayout) findViewById(R.id.sub_contener);
		subListView = findViewById(R.id.sub_list);
		// Every state view is hidden and the loading view shown first; the blocks below swap in
		// the list if saved data exists.
		goneViews();
		loadingView.setVisibility(View.VISIBLE);
		// Saved banners build the header with isCache true, so initHeader does not bind the
		// adapter; the saved-news block below does that.
		if (SaveUtils.getNewsBanner(String.valueOf(category_id)) != null) {
			banners.addAll(SaveUtils.getNewsBanner(String.valueOf(category_id)));
			initHeader(SaveUtils.getNewsBanner(String.valueOf(category_id)), true);
		}
		if (SaveUtils.getNewsList(String.valueOf(category_id)) != null) {
			newsBeans.addAll(SaveUtils.getNewsList(String.valueOf(category_id)));
			initNewsListData();
			goneViews();
			// If saved data exists but both lists are empty, the retry view (emptyView, whose
			// click re-requests) is shown instead of the list.
			if (banners.size() == 0 && newsBeans.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
			}
		}

		//获得指定View的布局参数 
		if (params == null) {
			params = demoTV.getLayoutParams();
		}

		// Only category 101 gets the tab row; each tab is a TextView tagged with its channel id
		// and routed to onClicked.
		if (category_id == 101) {
			if (subListView != null) {
				subListView.setVisibility(View.VISIBLE);
				if (sub_contener != null) {
					sub_contener.removeAllViews();
					List<ChannelItem> channelItems = ChannelManage.getInstance().getJieZhenSubChannels();
					// Every tab starts gray and enabled; none is marked as selected until one is
					// clicked.
					for (int i = 0; i < channelItems.size(); i++) {
						TextView textView = new TextView(getActivity());
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						textView.setTag(channelItems.get(i).getId());
						textView.setVisibility(View.VISIBLE);
						textView.setTextColor(getActivity().getResources().getColor(R.color.gray_color));
						textView.setText(channelItems.get(i).getName());
						if (params != null) {
							textView.setLayoutParams(params);
						}
						textView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								onClicked(v);
							}
						});

						sub_contener.addView(textView);
						sub_contener.invalidate();
					}
				}
			}
		} else {
			if (subListView != null) {
				subListView.setVisibility(View.GONE);
			}
		}
	}

	private View findViewById(int id) {
		return fragmentView.findViewById(id);
	}

	/**
	 * Hides the four state views; callers then make the one they want visible.
	 */
	private void goneViews() {
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		realEmpty.setVisibility(View.GONE);
	}

	//=======================Views Init ==============================

	protected void initHeader(List<NewsBean> banners, boolean isCache) {
		// Replaces the banner field and rebuilds the pager pages and dots from the list. A null
		// list counts as empty, which hides the banner area. With isCache false it also binds the
		// list adapter.
		this.banners = banners;
		if (isDestroy) {
			return;
		}
		if (banners == null) {
			banners = new ArrayList<>();
		}
		// dots is sized after the null guard, so a null list gives an empty array and the
		// auto-scroll runnable keeps index at 0.
		dots = new View[banners.size()];
		// The header is inflated once per view; on the first build it paints the weather line from
		// the application's stored results and registers for later weather updates, which
		// onDestroyView undoes.
		if (headerView == null) {
			headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_news_list_header, null);
			homeVP = (ViewPager) headerView.findViewById(R.id.main_view_pager);
			titleTV = (TextView) headerView.findViewById(R.id.header_title);
			dotLL = (LinearLayout) headerView.findViewById(R.id.dot_view);
			searchView = (TextView) headerView.findViewById(R.id.main_search_view);
			Logger.e("DXBaseApp0.getApp().weatherIndexResult==null----" + (DXBaseApp0.getApp().weatherIndexResult == null));
			onGetWeatherInfo(DXBaseApp0.getApp().weatherResult, DXBaseApp0.getApp().weatherIndexResult);
			searchView.setOnClickListener(this);
			DXNewsAgent.getNeedAgent().addGetWeatherInfoObserver(this);
		}
		List<View> views = new ArrayList<>();

		dotLL.removeAllViews();
		if (banners != null) {
			if (banners.size() > 0) {
				headerView.findViewById(R.id.banner).setVisibility(View.VISIBLE);
				for (int i = 0; i < banners.size(); i++) {
					View iv = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_image, null);
					ImageView imageView = (ImageView) iv.findViewById(R.id.home_image);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// The focus image is used when present, otherwise the plain image.
					String urlStr = TextUtils.isEmpty(banners.get(i).getFocus_image()) ? banners.get(i).getImage() + "" : banners.get(i).getFocus_image() + "";
					loader.displayImage(urlStr, imageView, options);
					// initEvent captures the index i, so a click opens banners.get(i) as the field
					// holds it at click time.
					initEvent(iv, i);
					views.add(iv);
					dots[i] = new View(getActivity());
					dots[i].setLayoutParams(layoutParams);
					// The first page starts selected, so its dot and title are set here;
					// onPageSelected updates them for later pages.
					if (i == 0) {
						dots[i].setBackgroundResource(R.drawable.dot_select);
						titleTV.setText(banners.get(i).getTitle());
					} else {
						dots[i].setBackgroundResource(R.drawable.dot_default);
					}
					dotLL.addView(dots[i]);
				}
			} else {
				headerView.findViewById(R.id.banner).setVisibility(View.GONE);
			}
		}
		// Restarting the timer after each rebuild makes the first auto-advance wait the full
		// initial delay again.
		stopTimer();
		startTimer();
		Logger.e("CATEGORY_ID-----------------d------------------------------" + category_id);
		homeVP.setAdapter(new ViewPagerAdapter(views));
		homeVP.setOnPageChangeListener(this);
		// Detaching the adapter lets addHeaderView run while no adapter is set; initNewsListData
		// then builds a new adapter.
		if (newsListView.getAdapter() != null) {
			newsListView.setAdapter(null);
			adapter = null;
		}
		// only the list's own refresh header is present, so the banner header is not added yet
		if (newsListView.getHeaderViewsCount() == 1) {
			newsListView.addHeaderView(headerView);
		}
		// After a network refresh the adapter is rebuilt here; on the saved-data path initViews
		// binds it itself.
		if (!isCache) {
			initNewsListData();
		}

	}

	/**
	 * The clicked tab is disabled and recolored, the others are re-enabled and grayed, and the
	 * clicked tab's tag becomes currentID and is fetched through newsBanner. A tab without a tag
	 * only changes its look.
	 */
	private void onClicked(View view) {
		if (sub_contener != null) {
			for (int i = 0; i < sub_contener.getChildCount(); i++) {
				if (view == sub_contener.getChildAt(i)) {
					sub_contener.getChildAt(i).setEnabled(false);
					if (sub_contener.getChildAt(i) instanceof TextView) {
						((TextView) sub_contener.getChildAt(i)).setTextColor(getActivity().getResources().getColor(R.color.main_color));
					}
					if (sub_contener.getChildAt(i).getTag() != null) {
						currentID = sub_contener.getChildAt(i).getTag() + "";
						newsBanner(sub_contener.getChildAt(i).getTag() + "");
					}
				} else {
					sub_contener.getChildAt(i).setEnabled(true);
					if (sub_contener.getChildAt(i) instanceof TextView) {
						((TextView) sub_contener.getChildAt(i)).setTextColor(getActivity().getResources().getColor(R.color.gray_color));
					}
				}
			}
		}
	}

	private void initEvent(View view, final int i) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsBean newsItem = banners.get(i);
				if (newsItem != null) {
					newsDetail(newsItem);
				}
			}
		});
	}

	/**
	 * Pull-to-refresh reruns the whole banner-then-list chain, so both are refreshed together.
	 */
	@Override
	public void onRefresh() {
		if (category_id == 101 && !TextUtils.isEmpty(currentID)) {
			newsBanner(String.valueOf(currentID));
		} else {
			newsBanner(String.valueOf(category_id));
		}
	}

	/**
	 * Load-more requests page pageNo with no banner result; with isRefresh false the list is
	 * appended to and the header is left alone.
	 */
	@Override
	public void onLoadMore() {
		if (category_id == 101 && !TextUtils.isEmpty(currentID)) {
			newsLoadMore(String.valueOf(currentID), false, null);
		} else {
			newsLoadMore(String.valueOf(category_id), false, null);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		homeVP.getBottom();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Highlights the dot at position and shows the matching banner title; the pager has one page
	 * per dot.
	 */
	@Override
	public void onPageSelected(int position) {
		try {

			for (int i = 0; i < dots.length; i++) {
				if (i == position) {
					dots[i].setBackgroundResource(R.drawable.dot_select);
					titleTV.setText(banners.get(i).getTitle());
				} else {
					dots[i].setBackgroundResource(R.drawable.dot_default);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//======================Methods==============================
	private void initNewsListData() {
		// Creates the adapter on the first call and only notifies it afterwards; because it wraps
		// newsBeans itself, the refills done by newsLoadMore show up once notifyDataSetChanged
		// runs.
		if (isDestroy) {
			return;
		}
		if (adapter == null) {
			if (isDestroy) {
				return;
			}
			adapter = new DXNewsListAdapter(getActivity(), newsBeans);
			newsListView.setAdapter(adapter);
			newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The item is fetched through the parent's adapter, not the field, because
					// with header views attached the ListView hands out positions that count the
					// headers, and its wrapping adapter maps them.
					NewsBean newsItem = (NewsBean) parent.getAdapter().getItem(position);
					// Marks the item as read and redraws the list before navigating.
					newsItem.setHasRead(true);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					if (newsItem.getType().equals("7")) {//====如果是7，则是跳转评论====
						newComment(newsItem);
					} else {
						newsDetail(newsItem);
					}

				}
			});
		} else {
			if (isDestroy) {
				return;
			}
			adapter.notifyDataSetChanged();
		}
		// When the adapter and the banners are both empty, realEmpty, which has no retry listener,
		// replaces everything.
		if (adapter.getCount() == 0 && (banners == null || banners.size() == 0)) {
			goneViews();
			realEmpty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Requests the banner block for the given id. On success the result is not shown here; it is
	 * handed to newsLoadMore, which rebuilds the header only after the first news page arrives, so
	 * header and list change together.
	 */
	private void newsBanner(final String category_id) {
		CategoryIdDataBean bean = new CategoryIdDataBean();
		bean.setCategory_id(category_id);
		NewIndexRequest request = new NewIndexRequest();
		request.setData(bean);
		NetAsyncTask task = new NetAsyncTask(NewIndexResult.class, new AsyncTaskListener() {
			@Override
			public void onTaskSuccess(int requestId, BaseResult result) {
				// Only the head error string "100000" counts as success; any other value stops the
				// refresh, shows the retry view if the list is hidden, and toasts the head
				// message.
				String code = result.getHead().getError();
				if (code.equals("100000")) {
					NewIndexResult indexResult = (NewIndexResult) result;
					if (isDestroy) {
						return;
					}
					// The parameter category_id shadows the field, so the field is reached through
					// DXNewsFragment.this; the else branch passes the parameter on unchanged.
					if (DXNewsFragment.this.category_id == 101 && !TextUtils.isEmpty(currentID)) {
						newsLoadMore(String.valueOf(currentID), true, indexResult);
					} else {
						newsLoadMore(String.valueOf(category_id), true, indexResult);
					}
					if (indexResult.getData() != null && indexResult.getData().getBanner() != null) {
						Gson gson = new Gson();
						String bannerBeans = gson.toJson(indexResult.getData().getBanner());
						// The banner JSON is stored under the requested id, which for a
						// sub-channel is currentID rather than the fragment's category.
						SaveUtils.saveBannerList(bannerBeans, category_id);
					}
				} else {
					if (isDestroy) {
						return;
					}
					newsListView.stopRefresh();
					if (listView.getVisibility() != View.VISIBLE) {
						goneViews();
						emptyView.setVisibility(View.VISIBLE);
					}
					Tips.tipShort(getActivity(), result.getHead().getMsg());
				}
			}

			@Override
			public void onTaskStart(int requestId) {
				// A request started while the list is visible, such as a pull-to-refresh, keeps
				// the list on screen instead of swapping in the loading view.
				if (isDestroy || listView.getVisibility() == View.VISIBLE) {
					return;
				}
				goneViews();
				loadingView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onTaskFail(int requestId, Exception e) {
				if (isDestroy) {
					return;
				}
				newsListView.stopRefresh();
				if (listView.getVisibility() != View.VISIBLE) {
					goneViews();
					emptyView.setVisibility(View.VISIBLE);
				}
				Tips.tipShort(getActivity(), e.getMessage());
			}
		}, request);

		task.executeOnExecutor(FULL_TASK_EXECUTOR, "http://m.portal.example/api/news/banner");
	}


	/**
	 * Fetches one page of 20 news items. With isRefresh it asks for page 1, and on success resets
	 * pageNo so that the next load-more asks for page 2; otherwise it asks for pageNo and appends.
	 * Example: a refresh succeeds, so pageNo is 2; two load-mores then succeed after fetching
	 * pages 2 and 3, leaving pageNo at 4.
	 */
	private void newsLoadMore(final String category_id, final boolean isRefresh, final NewIndexResult indexResult) {
		CategoryIdDataBean bean = new CategoryIdDataBean();
		bean.setCategory_id(category_id);
		PageBean pageBean = new PageBean();
		pageBean.setPageSize(String.valueOf(20));
		if (isRefresh) {
			pageBean.setPageNo(String.valueOf(1));
		} else {
			pageBean.setPageNo(String.valueOf(pageNo));
		}

		NewsLoadmoreRequest request = new NewsLoadmoreRequest();
		request.setData(bean);
		request.setPage(pageBean);
		NetAsyncTask task = new NetAsyncTask(NewsLoadmoreResult.class, new AsyncTaskListener() {
			@Override
			public void onTaskSuccess(int requestId, BaseResult result) {
				String code = result.getHead().getError();
				if (code.equals("100000")) {
					NewsLoadmoreResult moreResult = (NewsLoadmoreResult) result;
					if (isRefresh) {
						pageNo = 1;
					}
					// pageNo only moves on success, so a failed page is requested again on the
					// next pull.
					pageNo++;
					if (isDestroy) {
						return;
					}

					newsListView.stopLoadMore();
					newsListView.stopRefresh();
					if (isDestroy) {
						return;
					}
					// A page shorter than 20, or a missing one, marks the end and turns load-more
					// off; exactly 20 keeps it on, so a final page of exactly 20 needs one more,
					// shorter reply to turn it off.
					if (moreResult.getData() != null) {
						if (moreResult.getData().getNews() != null) {
							if (moreResult.getData().getNews().size() < 20) {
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

					if (isDestroy) {
						return;
					}
					if (moreResult.getData() != null && moreResult.getData().getNews() != null) {
						// Only a refresh clears the list and overwrites the stored list, so
						// SaveUtils holds just the first page.
						if (isRefresh) {
							newsBeans.clear();
							Gson gson = new Gson();
							String jsonStr = gson.toJson(moreResult.getData().getNews());
							SaveUtils.saveNewList(jsonStr, category_id);
						}
						newsBeans.addAll(moreResult.getData().getNews());
					}

					if (isDestroy) {
						return;
					}
					// Only a load that finishes while the loading or empty views are shown chooses
					// between the list and realEmpty; after that the list stays visible.
					if (listView.getVisibility() != View.VISIBLE) {
						goneViews();
						if (newsBeans.size() > 0 || banners != null && banners.size() > 0) {
							listView.setVisibility(View.VISIBLE);
						} else {
							realEmpty.setVisibility(View.VISIBLE);
						}
					}
					// A refresh hands the banner data to initHeader, which also rebinds the
					// adapter; load-more only notifies, since the adapter already wraps newsBeans.
					if (isRefresh) {
						// indexResult is present on this path because newsBanner is the only
						// caller that passes isRefresh true, and it always passes its result.
						if (indexResult.getData() != null && indexResult.getData().getBanner() != null) {
							initHeader(indexResult.getData().getBanner(), false);
						} else {
							initHeader(null, false);
						}
					} else {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					if (isDestroy) {
						return;
					}
					newsListView.stopLoadMore();
					newsListView.stopRefresh();
					// A failed load-more leaves the list as it is; only a failed refresh while the
					// list is hidden falls back to the retry view.
					if (isRefresh && listView.getVisibility() != View.VISIBLE) {
						goneViews();
						emptyView.setVisibility(View.VISIBLE);
					}
					Tips.tipShort(getActivity(), result.getHead().getMsg());
				}
			}

			@Override
			public void onTaskStart(int requestId) {
				if (isDestroy || listView.getVisibility() == View.VISIBLE) {
					return;
				}
				goneViews();
				loadingView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onTaskFail(int requestId, Exception e) {
				if (isDestroy) {
					return;
				}
				newsListView.stopLoadMore();
				newsListView.stopRefresh();
				if (listView.getVisibility() != View.VISIBLE) {
					goneViews();
					emptyView.setVisibility(View.VISIBLE);
				}
				Tips.tipShort(getActivity(), e.getMessage());
			}
		}, request);

		task.executeOnExecutor(FULL_TASK_EXECUTOR, "http://m.portal.example/api/news/index17");
	}


	/**
	 * A retry from emptyView shows the loading view and reruns the banner chain; the search header
	 * opens SearchActivity with the category id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty_view:
			goneViews();
			loadingView.setVisibility(View.VISIBLE);
			if (category_id == 101 && !TextUtils.isEmpty(currentID)) {
				newsBanner(String.valueOf(currentID));
			} else {
				newsBanner(String.valueOf(category_id));
			}
			break;
		case R.id.main_search_view:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			intent.putExtra(CATEGORY_ID, category_id);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Detaches the root view, marks the fragment destroyed so that pending callbacks bail out,
	 * drops the adapter, list view, dots and header, clears both data lists, then unregisters from
	 * the weather agent. The next onCreateView rebuilds all of these.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (fragmentView != null) {
			((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
			fragmentView = null;
		}
		synchronized (this) {
			isDestroy = true;
		}

		if (newsListView != null) {
			newsListView.setAdapter(null);
			adapter = null;
			dots = null;
			newsListView = null;
			headerView = null;

			if (newsBeans != null) {
				newsBeans.clear();
			}
			if (banners != null) {
				banners.clear();
			}
		}
		// The weather observer registered with the header is removed here.
		DXNewsAgent.getNeedAgent().removeGetWeatherInfoObserver(this);
	}

	// =======================Adapter class ==============================
	class ViewPagerAdapter extends PagerAdapter {
		/**
		 * Pager adapter over a fixed list of prebuilt banner views; each page object is the view
		 * itself, so isViewFromObject compares by identity.
		 */
		private final List<View> views;

		public ViewPagerAdapter(final List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return (views != null) ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}


	/**
	 * 新闻详情
	 */
	private void newsDetail(final NewsBean newsItem) {
		// Shows a blocking dialog, fetches the detail for the item's id, then picks a screen by
		// the item's type string: "5" goes to SpecialTopicActivity with the id, "3" to
		// PicNewDetailActivity, "1", "2" and "4" to TextNewDetailActivity, and any other type to
		// TextNewDetailActivity with LOAD_URL taken from the detail's news URL. The dialog is
		// shown here, which is why onTaskStart is empty.
		showProgressDialog("正在请求，请稍等~");
		IdDataBean bean = new IdDataBean();
		bean.setId(newsItem.getId());
		NewsDetailRequest request = new NewsDetailRequest();
		request.setData(bean);
		NetAsyncTask task = new NetAsyncTask(NewsDetailResult.class, new AsyncTaskListener() {
			@Override
			public void onTaskSuccess(int requestId, BaseResult result) {
				// The dialog is dismissed before the isDestroy check, so it closes even when the
				// view is gone.
				dismissProgressDialog();
				if (isDestroy) {
					return;
				}
				String code = result.getHead().getError();
				if (code.equals("100000")) {
					if (newsItem.getType().equals("5")) {
						Intent intent = new Intent(getActivity(), SpecialTopicActivity.class);
						intent.putExtra("ZHUANTI_ID", newsItem.getId());
						intent.putExtra("NewsDetailResult", result);
						startActivity(intent);
					} else if (newsItem.getType().equals("3")) {
						Intent intent = new Intent(getActivity(), PicNewDetailActivity.class);
						intent.putExtra("NewsDetailResult", result);
						intent.putExtra("NewsBean", newsItem);
						startActivity(intent);
					} else if (newsItem.getType().equals("1") || newsItem.getType().equals("2") || newsItem.getType().equals("4")) {
						Intent intent = new Intent(getActivity(), TextNewDetailActivity.class);
						intent.putExtra("NewsBean", newsItem);
						intent.putExtra("NewsDetailResult", result);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), TextNewDetailActivity.class);
						intent.putExtra("NewsBean", newsItem);
						intent.putExtra("NewsDetailResult", result);
						intent.putExtra("LOAD_URL", ((NewsDetailResult) result).getData().getNews().getUrl());
						startActivity(intent);
					}
				} else {
					Tips.tipShort(getActivity(), result.getHead().getMsg());
				}
			}

			@Override
			public void onTaskStart(int requestId) {

			}

			@Override
			public void onTaskFail(int requestId, Exception e) {
				dismissProgressDialog();
				Tips.tipShort(getActivity(), e.getMessage());
			}
		}, request);

		task.executeOnExecutor(FULL_TASK_EXECUTOR, "http://m.portal.example/api/news/detail");
	}

	/**
	 * Lazily builds one indeterminate dialog that cannot be cancelled, and reuses it while it is
	 * showing; dismissProgressDialog nulls it, so the next call builds a fresh one for the current
	 * activity. Exceptions from creating or showing it are caught and ignored.
	 */
	protected synchronized void showProgressDialog(String message) {
		try {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(getActivity());
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setCancelable(false);
			}
			mProgressDialog.setMessage(message);
			mProgressDialog.show();
		} catch (Exception e) {

		}
	}

	protected synchronized void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Message 0 moves the banner pager to index; the runnable sends it on each cycle.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (homeVP != null) {
					homeVP.setCurrentItem(index);
				}
				break;
			}
		}
	};
	/**
	 * Page the auto-scroll shows next; the runnable advances it and wraps it to 0 after the last
	 * dot.
	 */
	private int index = 0;

	/**
	 * Each run advances index, reschedules itself 2000 ms later and asks the handler to show that
	 * page. Example with 3 dots: index goes 0, 1, 2, 0. When dots is null, as after onDestroyView,
	 * it neither advances nor reschedules, so the loop ends.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (dots != null) {
				if (index < dots.length - 1) {
					index++;
				} else {
					index = 0;
				}
				handler.postDelayed(runnable, 2000);
				handler.sendEmptyMessage(0);
			}
		};
	};

	/**
	 * Pausing stops the auto-scroll; onResume restarts it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		stopTimer();
	}

	@Override
	public void onResume() {

		super.onResume();
		startTimer();
	}

	/**
	 * Removing first keeps at most one pending copy of the runnable; the first advance comes 4000
	 * ms after the start.
	 */
	public void startTimer() {
		stopTimer();
		handler.postDelayed(runnable, 4000);
	}

	public void stopTimer() {
		handler.removeCallbacks(runnable);
	}

	/**
	 * Ignores its arguments and reads the application's weatherResult first, falling back to
	 * weatherIndexResult, to build the header's search-view text. Each non-empty field is
	 * appended: the date, reformatted from yyyy-MM-dd to the month-day-weekday pattern with "星期"
	 * replaced by "周", then the weather, then low~high. Example: L_tmp "10" and H_tmp "18" add
	 * "10~18℃  ". If the date does not parse, the ParseException branch builds the same text with
	 * the raw date string.
	 */
	@Override
	public void onGetWeatherInfo(WeatherResult result, WeatherIndexResult indexResult) {
		Logger.e("填充数据啊  result==null-->" + (result == null) + "-->indexResult==null-->" + (indexResult == null));
		Logger.e("DXBaseApp0.getApp().weatherIndexResult==null----" + (DXBaseApp0.getApp().weatherIndexResult == null));
		if (DXBaseApp0.getApp().weatherResult != null && DXBaseApp0.getApp().weatherResult.getRetData() != null) {
			try {
				StringBuffer buffer = new StringBuffer("");
				if (!TextUtils.isEmpty(DXBaseApp0.getApp().weatherResult.getRetData().getDate())) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日 EEEE");
					Date d = sdf.parse(DXBaseApp0.getApp().weatherResult.getRetData().getDate());
					String str = sdf2.format(d).replace("星期", "周");
					buffer.append(str).append("  ");
				}
				if (!TextUtils.isEmpty(DXBaseApp0.getApp().weatherResult.getRetData().getWeather())) {
					buffer.append(DXBaseApp0.getApp().weatherResult.getRetData().getWeather()).append("  ");
				}
				if (!TextUtils.isEmpty(DXBaseApp0.getApp().weatherResult.getRetData().getL_tmp())) {
					buffer.append(DXBaseApp0.getApp().weatherResult.getRetData().getL_tmp()).append("~");
				}
				if (!TextUtils.isEmpty(DXBaseApp0.getApp().weatherResult.getRetData().getH_tmp())) {
					buffer.append(DXBaseApp0.getApp().weatherResult.getRetData().getH_tmp()).append("℃  ");
				}
				searchView.setText(buffer.toString());
			} catch (ParseException e) {
				e.printStackTrace();
				StringBuffer buffer = new StringBuffer("");
				if (!TextUtils.isEmpty(DXBaseApp0.getApp().weatherResult.getRetData().getDate())) {
					buffer.append(DXBaseApp0.getApp().weatherResult.getRetData().getDate()).append("  ");
				}
				if (!TextUtils.isEmpty(DXBaseApp0.getApp().weatherResult.getRetData().getWeather())) {
					buffer.append(DXBaseApp0.getApp().weatherResult.getRetData().getWeather()).append("  ");
				}
				if (!TextUtils.isEmpty(DXBaseApp0.getApp().weatherResult.getRetData().getL_tmp())) {
					buffer.append(DXBaseApp0.getApp().weatherResult.getRetData().getL_tmp()).append("~");
				}
				if (!TextUtils.isEmpty(DXBaseApp0.getApp().weatherResult.getRetData().getH_tmp())) {
					buffer.append(DXBaseApp0.getApp().weatherResult.getRetData().getH_tmp()).append("℃  ");
				}
				searchView.setText(buffer.toString());
			}
		} else if (DXBaseApp0.getApp().weatherIndexResult != null && DXBaseApp0.getApp().weatherIndexResult.getData() != null) {
			try {
				StringBuffer buffer = new StringBuffer("");
				if (!TextUtils.isEmpty(DXBaseApp0.getApp().weatherIndexResult.getData().getDate())) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日 EEEE");
					Date d = sdf.parse(DXBaseApp0.getApp().weatherIndexResult.getData().getDate());
					String str = sdf2.format(d).replace("星期", "周");
					buffer.append(str).append("  ");
				}
				if (!TextUtils.isEmpty(DXBaseApp0.getApp().weatherIndexResult.getData().getCond())) {
					buffer.append(DXBaseApp0.getApp().weatherIndexResult.getData().getCond()).append("  ");
				}
				if (!TextUtils.isEmpty(DXBaseApp0.getApp().weatherIndexResult.getData().getTmp())) {
					buffer.append(DXBaseApp0.getApp().weatherIndexResult.getData().getTmp()).append("℃  ");
				}
				searchView.setText(buffer.toString());
			} catch (ParseException e) {
				e.printStackTrace();
				StringBuffer buffer = new StringBuffer("");
				if (!TextUtils.isEmpty(DXBaseApp0.getApp().weatherIndexResult.getData().getDate())) {
					buffer.append(DXBaseApp0.getApp().weatherIndexResult.getData().getDate()).append("  ");
				}
				if (!TextUtils.isEmpty(DXBaseApp0.getApp().weatherIndexResult.getData().getCond())) {
					buffer.append(DXBaseApp0.getApp().weatherIndexResult.getData().getCond()).append("  ");
				}
				if (!TextUtils.isEmpty(DXBaseApp0.getApp().weatherIndexResult.getData().getTmp())) {
					buffer.append(DXBaseApp0.getApp().weatherIndexResult.getData().getTmp()).append("℃  ");
				}
				searchView.setText(buffer.toString());
			}
		}
	}

	/**
	 * Fetches page 1 of 20 comments for the item and, on success, opens CommentListActivity with
	 * the comment result, a detail result built locally from the tapped NewsBean, and ISTOPIC
	 * true. The dialog is shown in onTaskStart, and the task runs through execute rather than on
	 * the shared pool.
	 */
	protected void newComment(final NewsBean newsBean) {
		NewsIdBean idBean = new NewsIdBean();
		idBean.setNews_id(newsBean.getId());
		PageBean pageBean = new PageBean();
		pageBean.setPageSize(String.valueOf(20));
		pageBean.setPageNo(String.valueOf(1));
		NewsCommentRequest request = new NewsCommentRequest();
		request.setData(idBean);
		request.setPage(pageBean);
		NetAsyncTask task = new NetAsyncTask(NewsCommentResult.class, new AsyncTaskListener() {
			@Override
			public void onTaskSuccess(int requestId, BaseResult result) {
				dismissProgressDialog();
				if (isDestroy) {
					return;
				}
				String code = result.getHead().getError();
				if (code.equals("100000")) {
					// No detail request is made on this path; the wrapper carries only the tapped
					// item, so the extra has the same type that newsDetail passes under the same
					// key.
					NewsDetailResult detailRes = new NewsDetailResult();
					NewDataBean dataBean = new NewDataBean();
					dataBean.setNews(newsBean);
					detailRes.setData(dataBean);
					Logger.e("成功了~");
					Intent intent = new Intent(getActivity(), CommentListActivity.class);
					intent.putExtra("NewsCommentResult", result);
					intent.putExtra("NewsDetailResult", detailRes);
					intent.putExtra("ISTOPIC", true);
					startActivity(intent);
				} else {
					Tips.tipShort(getActivity(), result.getHead().getMsg());
				}
			}

			@Override
			public void onTaskStart(int requestId) {
				showProgressDialog("正在请求，请稍等~");
			}

			@Override
			public void onTaskFail(int requestId, Exception e) {
				dismissProgressDialog();
				Tips.tipShort(getActivity(), e.getMessage());
			}
		}, request);

		task.execute("http://m.portal.example/api/news/comment");
	}
}
