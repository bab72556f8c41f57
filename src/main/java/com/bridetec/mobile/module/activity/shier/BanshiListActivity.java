/*
 * Pages through the Dothing items of one category and opens the detail of a tapped item. The
 * category id comes from the intent. dothingIndex posts it to the index endpoint with a page
 * number and a page size of 20, then merges the returned items into dothingItems, the list behind
 * BanshiListAdapter that DXListActivity shows in newsListView. Refresh and load-more both call
 * dothingIndex and share pageNo as the next page to fetch. A tap calls dothingDetail, which
 * fetches the full record and starts BanshiDetailActivity with it; the add icon on the right opens
 * BanshiAddActivity.
 */
package com.bridetec.mobile.module.activity.shier;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.CategoryIdDataBean;
import com.bridetec.mobile.bean.DothingDetailRequest;
import com.bridetec.mobile.bean.DothingDetailResult;
import com.bridetec.mobile.bean.DothingIndexItem;
import com.bridetec.mobile.bean.DothingIndexRequest;
import com.bridetec.mobile.bean.DothingIndexResult;
import com.bridetec.mobile.bean.IdDataBean;
import com.bridetec.mobile.bean.PageBean;
import com.bridetec.mobile.env.DXListActivity;
import com.bridetec.mobile.module.adapter.BanshiListAdapter;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Tips;

import java.util.ArrayList;
import java.util.List;

public class BanshiListActivity extends DXListActivity {

  private String categoryId;

  @Override
  protected void initData() {
    super.initData();
    categoryId=getIntent().getStringExtra("categoryId");
  }

  @Override
  protected void initView() {
    showRightView(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(BanshiListActivity.this, BanshiAddActivity.class);
        startActivity(intent);
      }
    }, R.drawable.ic_add);

    // The first request starts before the adapter is assigned; the success path only calls
    // notifyDataSetChanged when adapter is non-null.
    dothingIndex(true);
    adapter = new BanshiListAdapter(this,  dothingItems);
  }

  private List<DothingIndexItem> dothingItems = new ArrayList<DothingIndexItem>();
  private BanshiListAdapter adapter;

  @Override
  protected BaseAdapter getAdapter() {
    return adapter;
  }

  /**
   * Next page number for load-more. It starts at 1 and, after each successful load, ends one above
   * the page just loaded.
   */
  private int pageNo = 1;

  @Override
  public void onRefresh() {
    dothingIndex(true);
  }

  @Override
  public void onLoadMore() {
    dothingIndex(false);
  }

  @Override
  public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    // The item comes from the parent's adapter and is type-checked; a row whose item is not a
    // DothingIndexItem does nothing.
    if ((parent.getAdapter().getItem(position)) instanceof DothingIndexItem) {
      DothingIndexItem indexItem = (DothingIndexItem) parent.getAdapter().getItem(position);

      dothingDetail(indexItem);
    }
  }

  /**
   * A refresh always asks for page 1, and load-more asks for pageNo; both use a fixed page size of
   * 20.
   */
  private void dothingIndex(final boolean isRefresh) {
    PageBean bean = new PageBean();
    bean.setPageSize(String.valueOf(20));

    if (isRefresh) {
      bean.setPageNo(String.valueOf(1));
    } else {
      bean.setPageNo(String.valueOf(pageNo));
    }

    CategoryIdDataBean data=new CategoryIdDataBean();
    data.setCategory_id(categoryId);

    DothingIndexRequest request = new DothingIndexRequest();
    request.setData(data);
    request.setPage(bean);

    NetAsyncTask task = new NetAsyncTask(DothingIndexResult.class, new AsyncTaskListener() {
      @Override
      public void onTaskStart(int requestId) {
        // The full-screen loading state shows only while the list is still hidden, so later
        // refreshes and load-mores rely on the list's own spinners.
        if (newsListView.getVisibility() != View.VISIBLE) {
          showLoading();
        }
      }

      @Override
      public void onTaskSuccess(int requestId, BaseResult result) {
        if (result.getHead().getError().equals("100000")) {
          DothingIndexResult moreResult= (DothingIndexResult) result;
          // Trace: a refresh resets pageNo to 1 and the increment makes it 2, so the next
          // load-more asks for page 2. Each further successful load-more adds one.
          if (isRefresh) {
            pageNo = 1;
          }
          pageNo++;
          newsListView.stopLoadMore();
          newsListView.stopRefresh();

          if(moreResult.getData()!=null){
            // A page shorter than 20 items is taken as the last one and turns load-more off, while
            // a full page keeps it on. For example, 20 items keep it on and 13 turn it off.
            if (moreResult.getData().size() < 20) {
              newsListView.setPullLoadEnable(false);
            } else {
              newsListView.setPullLoadEnable(true);
            }

            // A refresh replaces the items, and a load-more appends them.
            if (isRefresh) {
              dothingItems.clear();
            }
            dothingItems.addAll(moreResult.getData());
            if (adapter != null) {
              adapter.notifyDataSetChanged();
            }
          }
          // showList and showEmpty only change the screen state while the list is hidden, as on
          // the first load. Once the list is visible, it stays visible.
          if (newsListView.getVisibility() != View.VISIBLE) {
            if (dothingItems.size() > 0) {
              showList();
            } else {
              showEmpty();
            }
          }

        } else {
          // An error code on load-more, or after the list is visible, keeps the current content
          // and only shows the message. Unlike the success path, this branch does not stop the
          // spinners.
          if (isRefresh && newsListView.getVisibility() != View.VISIBLE) {
            showEmpty();
          }
          Tips.tipShort(BanshiListActivity.this, result.getHead().getMsg());
        }
      }

      @Override
      public void onTaskFail(int requestId, Exception e) {
        // Both spinners are stopped, whichever action started the request.
        newsListView.stopLoadMore();
        newsListView.stopRefresh();
        if (newsListView.getVisibility() != View.VISIBLE) {
          showEmpty();
        }
        // The hidden list falls back to the empty state before the exception message is shown.
        Tips.tipShort(BanshiListActivity.this, e.getMessage());
      }
    }, request);

    task.execute("http://m.portal.example/api/Dothing/index");
  }

  private void dothingDetail(DothingIndexItem indexItem) {
    // The dialog stays until onTaskSuccess or onTaskFail dismisses it.
    showProgressDialog("正在请求，请稍等~");

    IdDataBean data = new IdDataBean();
    data.setId(indexItem.getId());

    DothingDetailRequest request = new DothingDetailRequest();
    request.setData(data);

    NetAsyncTask task = new NetAsyncTask(DothingDetailResult.class, new AsyncTaskListener() {
      @Override
      public void onTaskStart(int requestId) {
      }

      @Override
      public void onTaskSuccess(int requestId, BaseResult result) {
        dismissProgressDialog();
        // Only the "100000" code opens the detail screen; any other code shows the server message
        // and stays on the list.
        if (result.getHead().getError().equals("100000")) {
          DothingDetailResult detailResult = (DothingDetailResult) result;

          Intent intent = new Intent(BanshiListActivity.this, BanshiDetailActivity.class);
          // The detail record goes out under "DothingDetailData", the key BanshiDetailActivity
          // reads and later forwards to BanshiAttachListActivity.
          intent.putExtra("DothingDetailData", detailResult.getData());
          startActivity(intent);

        } else {
          Tips.tipShort(BanshiListActivity.this, result.getHead().getMsg());
        }
      }

      @Override
      public void onTaskFail(int requestId, Exception e) {
        dismissProgressDialog();
        Tips.tipShort(BanshiListActivity.this, e.getMessage());
      }
    }, request);
    task.execute("http://m.portal.example/api/Dothing/detail");
  }
}
