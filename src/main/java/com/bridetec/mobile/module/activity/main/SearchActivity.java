/*
 * Searches news by title within one category and shows the results in a paged list with
 * pull-to-refresh. The keyboard's search action stores the text in titleStr, clears the list and
 * requests page 1. Pull-to-refresh repeats page 1 with the same title, and load-more requests
 * pageNo, which each successful response advances. Tapping a result marks it read and fetches its
 * detail, then opens a picture or text detail screen depending on the news type. Both requests
 * show the inherited progress dialog and dismiss it in their success and failure callbacks.
 */
package com.bridetec.mobile.module.activity.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.CategoryIdTitleDataBean;
import com.bridetec.mobile.bean.IdDataBean;
import com.bridetec.mobile.bean.NewsBean;
import com.bridetec.mobile.bean.NewsDetailRequest;
import com.bridetec.mobile.bean.NewsDetailResult;
import com.bridetec.mobile.bean.NewsLoadmore02Request;
import com.bridetec.mobile.bean.NewsLoadmoreResult;
import com.bridetec.mobile.bean.PageBean;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.module.activity.detail.PicNewDetailActivity;
import com.bridetec.mobile.module.activity.detail.TextNewDetailActivity;
import com.bridetec.mobile.module.adapter.DXNewsListAdapter;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Tips;
import com.miroro.corelib.views.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻搜索
 */
public class SearchActivity extends DXBaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener{

	/**
	 * 新闻列表
	 */
	private List<NewsBean> newsBeans = new ArrayList<NewsBean>();
	private XListView newsListView;
	private DXNewsListAdapter adapter;
	/**
	 * 请求页码
	 */
	private int pageNo = 1;
	private EditText searchET;
	private TextView cancelTV;
	/**
	 * Title text of the last submitted search; refresh and load-more reuse it.
	 */
	private String titleStr;
	/**
	 * Category sent with every search, read from the intent extra category_id, or 0 if absent.
	 */
	private int category_id;
	
	@Override
	protected void initData() {
		super.initData();
		category_id = getIntent().getIntExtra("category_id", 0);
	}

	@Override
	public void onClick(View arg0) {	
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_search;
	}

	@Override
	protected void initViwes() {		
		cancelTV = (TextView) findViewById(R.id.cancel);
		cancelTV.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				// Hides the keyboard before finishing; this needs getCurrentFocus to be non-null.
				im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
			}
		});
		
		searchET = (EditText) findViewById(R.id.search_view);
		newsListView = (XListView) findViewById(R.id.lv);
		// Load-more starts off and is turned on only once a response holds a full page.
		newsListView.setPullLoadEnable(false);
		newsListView.setPullRefreshEnable(true);
		newsListView.setXListViewListener(this);
		newsListView.setOnItemClickListener(this);

		adapter = new DXNewsListAdapter(this, newsBeans);
		newsListView.setAdapter(adapter);
		searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {			

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// The search action is consumed (returns true) even for empty text, where only a
				// tip is shown; other actions fall through to default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					String str = searchET.getText().toString();
					if(TextUtils.isEmpty(str)){
						Tips.tipShort(SearchActivity.this, "请输入查询条件");
					}else{
						titleStr = str;
						// The list is emptied at once so old results disappear before the new
						// request returns.
						newsBeans.clear();
						adapter.notifyDataSetChanged();
						newsLoadMore(true);
					}
					flag = true;
				}
				return flag;
			}
		});
	}
	
	private void newsLoadMore(final boolean isRefresh) {
		
		showProgressDialog("正在请求，请稍等~");
		CategoryIdTitleDataBean dataBean = new CategoryIdTitleDataBean();
		dataBean.setCategory_id(String.valueOf(category_id));
		dataBean.setTitle(titleStr);
		PageBean pageBean = new PageBean();
		// Pages hold 20 items, and the same 20 is the full-page threshold in the success handler.
		pageBean.setPageSize(String.valueOf(20));
		// A refresh always asks for page 1; load-more asks for pageNo, the next page not yet
		// fetched.
		if (isRefresh) {
			pageBean.setPageNo(String.valueOf(1));
		} else {
			pageBean.setPageNo(String.valueOf(pageNo));
		}

		NewsLoadmore02Request request = new NewsLoadmore02Request();
		request.setData(dataBean);
		request.setPage(pageBean);

		NetAsyncTask task = new NetAsyncTask(NewsLoadmoreResult.class,
				new AsyncTaskListener() {

			@Override
			public void onTaskSuccess(int requestId, BaseResult result) {
				dismissProgressDialog();
				// Only a head error of "100000" counts as success; any other code shows the
				// server's message.
				if (result.getHead().getError().equals("100000")) {
					NewsLoadmoreResult loadmoreResult = (NewsLoadmoreResult) result;
					// Example: a refresh returning 20 news sets pageNo to 1 then 2 and enables
					// load-more; a following load-more for page 2 returning 7 items sets pageNo to
					// 3 and disables it.
					if (isRefresh) {
						pageNo = 1;
					}
					// 页码自增
					pageNo++;
					newsListView.stopLoadMore();
					newsListView.stopRefresh();
					// 加载完毕
					if (loadmoreResult.getData() != null
							&& loadmoreResult.getData().getNews() != null
							&& loadmoreResult.getData().getNews().size() < 20){
						newsListView.setPullLoadEnable(false);
					} else {
						newsListView.setPullLoadEnable(true);
					}
					if (loadmoreResult.getData() != null&& loadmoreResult.getData().getNews() != null) {
						// On refresh the old items are cleared only after new data has arrived, so
						// a failed refresh keeps the current list.
						if (isRefresh) {
							newsBeans.clear();
						}
						newsBeans.addAll(loadmoreResult.getData().getNews());
					}
					// The empty-result tip depends on the whole list, so it shows only when
					// nothing at all has been found.
					if(newsBeans.size()==0){
						Tips.tipLong(SearchActivity.this,"暂无查询条件的相关新闻");
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Tips.tipShort(SearchActivity.this, result.getHead().getMsg());
				}
			}

			@Override
			public void onTaskStart(int requestId) {
			}

			@Override
			public void onTaskFail(int requestId, Exception ex) {
				dismissProgressDialog();
				// Both list indicators are stopped on failure so neither keeps spinning.
				newsListView.stopLoadMore();
				newsListView.stopRefresh();
				Tips.tipShort(SearchActivity.this, ex.getMessage());
			}
		}, request);
		task.execute("http://m.news-portal.example/api/news/index17");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
		// The item is read through the view's adapter, not newsBeans, because a ListView with
		// header rows wraps its adapter and shifts the positions.
		NewsBean newsItem = (NewsBean) parent.getAdapter().getItem(position);
		// The read flag is set before the detail request, so the row shows as read even if that
		// request fails.
		newsItem.setHasRead(true);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		newsDetail(newsItem);
	}

	@Override
	public void onRefresh() {
		newsLoadMore(true);
	}

	@Override
	public void onLoadMore() {
		newsLoadMore(false);
	}
	
	private void newsDetail(final NewsBean newsItem) {
		showProgressDialog("正在请求，请稍等~");
		IdDataBean idDataBean = new IdDataBean();
		idDataBean.setId(newsItem.getId());
		NewsDetailRequest request = new NewsDetailRequest();
		request.setData(idDataBean);
		NetAsyncTask task = new NetAsyncTask(NewsDetailResult.class,
				new AsyncTaskListener() {
			@Override
			public void onTaskSuccess(int requestId, BaseResult result) {
				dismissProgressDialog();
				if (result.getHead().getError().equals("100000")) {
					// Type "3" opens the picture detail, and "1", "2" and "4" open the text
					// detail. Any other type also opens the text detail, but with the detail's URL
					// passed as LOAD_URL.
					if (newsItem.getType().equals("3")) {
						// 跳转PicNewDetailActivity
						Intent intent = new Intent(SearchActivity.this,PicNewDetailActivity.class);
						intent.putExtra("NewsDetailResult", result);
						intent.putExtra("NewsBean", newsItem);
						startActivity(intent);
					} else if (newsItem.getType().equals("1")|| newsItem.getType().equals("2")|| newsItem.getType().equals("4")) {
						// TextNewDetailActivity.class
						Intent intent = new Intent(SearchActivity.this,TextNewDetailActivity.class);
						intent.putExtra("NewsBean", newsItem);
						intent.putExtra("NewsDetailResult", result);
						startActivity(intent);
					} else {
						Intent intent = new Intent(SearchActivity.this,TextNewDetailActivity.class);
						intent.putExtra("NewsBean", newsItem);
						NewsDetailResult reslut = (NewsDetailResult) result;
						intent.putExtra("LOAD_URL",reslut.getData().getNews().getUrl());
						intent.putExtra("NewsDetailResult", result);
						startActivity(intent);
					}
				} else {
					Tips.tipShort(SearchActivity.this, result.getHead().getMsg());
				}
			}

			@Override
			public void onTaskStart(int requestId) {
			}

			@Override
			public void onTaskFail(int requestId, Exception ex) {
				dismissProgressDialog();
				Tips.tipShort(SearchActivity.this, ex.getMessage());

			}
		}, request);
		task.execute("http://m.news-portal.example/api/news/detail");
	}
}
