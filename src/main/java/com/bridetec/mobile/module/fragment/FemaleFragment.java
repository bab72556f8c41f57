/*
 * Shows a paged news list for one fixed category, under a header with shortcut tiles and a search
 * bar that also shows a weather line. Pull-to-refresh and load-more both go through newsLoadMore,
 * which posts a page request on the shared executor. On a success code it merges the returned
 * items into newsBeans, the list the adapter reads, and advances pageNo. Tapping a row marks it
 * read, then fetches either its comments (type "7") or its detail, and the row's type picks which
 * screen opens. The weather line is filled once in initView from values held on the app object,
 * and again each time the news agent calls onGetWeatherInfo; the fragment registers for those
 * calls in initView and unregisters in onDestroy.
 */
package com.bridetec.mobile.module.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.CategoryIdDataBean;
import com.bridetec.mobile.bean.IdDataBean;
import com.bridetec.mobile.bean.NewDataBean;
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
import com.bridetec.mobile.env.DXBaseApp0;
import com.bridetec.mobile.env.DXListFragment;
import com.bridetec.mobile.module.activity.detail.PicNewDetailActivity;
import com.bridetec.mobile.module.activity.detail.TextNewDetailActivity;
import com.bridetec.mobile.module.activity.female.LegalActivity;
import com.bridetec.mobile.module.activity.female.QiaoniangActivity;
import com.bridetec.mobile.module.activity.female.WomanListActivity;
import com.bridetec.mobile.module.activity.main.CommentListActivity;
import com.bridetec.mobile.module.activity.main.SearchActivity;
import com.bridetec.mobile.module.activity.main.SpecialTopicActivity;
import com.bridetec.mobile.module.adapter.DXNewsListAdapter;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.observer.DXNewsObserver;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.http.bean.WeatherResult;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.Tips;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FemaleFragment extends DXListFragment implements View.OnClickListener,DXNewsObserver.GetWeatherInfoObserver{

    /**
     * Key for the argument and for intent extras; the same key carries a category number to
     * SearchActivity and WomanListActivity in onClick.
     */
    private static final String CATEGORY_ID = "category_id";
    /**
     * Category sent by every list request and by the search screen. Inside newsLoadMore a
     * parameter with the same name hides this field, so that method uses whatever string it is
     * given.
     */
    private static final int category_id = 127;
    private DXNewsListAdapter adapter;
    /**
     * Backing list for the adapter. It is changed in place: cleared on a successful refresh and
     * appended on each page, after which the adapter is notified.
     */
    private List<NewsBean> newsBeans = new ArrayList<>();
    /**
     * Next page to ask for on load more. It moves only after a success response. A refresh sets it
     * to 1 and then increments it to 2, so the first load more asks for page 2 and, if that
     * succeeds, the next asks for page 3. A failed request leaves it unchanged, so the same page
     * is asked for again.
     */
    private int pageNo = 1;

    /**
     * Search entry in the header; onGetWeatherInfo overwrites its text with the weather line.
     */
    private TextView searchView;

    /**
     * 专有调用方法，分类固定为127，参数不使用
     */
    public static FemaleFragment newInstance(int category_id){
        FemaleFragment fragment = new FemaleFragment();
        Bundle b = new Bundle();
        b.putInt(CATEGORY_ID,FemaleFragment.category_id);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * A static cached pool shared by all instances and by all three request methods here. It
     * creates threads as needed and reuses idle ones, so list, detail and comment requests can run
     * at the same time.
     */
    public static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

    @Override
    protected void initView() {
        // While registered, the news agent may call onGetWeatherInfo to refresh the header text;
        // onDestroy removes the registration.
        DXNewsAgent.getNeedAgent().addGetWeatherInfoObserver(this);
        findViewById(R.id.top).setVisibility(View.GONE);
        // The adapter is built over newsBeans, the list that newsLoadMore fills.
        adapter = new DXNewsListAdapter(getActivity(),newsBeans);

        // All header tiles route to onClick, which switches on the view id.
        findView(headerView,R.id.female_news).setOnClickListener(this);
        findView(headerView,R.id.female_notice).setOnClickListener(this);
        findView(headerView,R.id.female_qiao).setOnClickListener(this);
        findView(headerView,R.id.female_legal).setOnClickListener(this);
        findView(headerView,R.id.female_family).setOnClickListener(this);
        searchView = (TextView) findView(headerView,R.id.main_search_view);
        searchView.setOnClickListener(this);
        // Fills the weather line right away from whatever the app object already holds, so text
        // appears even if no notification arrives later.
        onGetWeatherInfo(DXBaseApp0.getApp().weatherResult,DXBaseApp0.getApp().weatherIndexResult);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The first load is a refresh for page 1, so pageNo becomes 2 once it succeeds.
        newsLoadMore(String.valueOf(category_id),true);
    }

    @Override
    protected View getHeaderView() {
        return inflater.inflate(R.layout.header_female_fragment, null);
    }

    @Override
    protected BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * 下拉刷新.
     */
    @Override
    public void onRefresh() {
        // A refresh always requests page 1 and replaces the rows on success.
        newsLoadMore(String.valueOf(category_id),true);
    }

    /**
     * 加载更多.
     */
    @Override
    public void onLoadMore() {
        // Requests page pageNo and appends the result.
        newsLoadMore(String.valueOf(category_id),false);
    }


    /**
     * 某一条新闻点击跳转.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The item is read through the AdapterView's own adapter, not the adapter field, so the
        // position is resolved by whatever adapter the list actually holds.
        NewsBean newsItem = (NewsBean) adapterView.getAdapter().getItem(position);
        // The row is marked read and redrawn before any request starts, so it shows as read even
        // if the request that follows fails.
        newsItem.setHasRead(true);
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        //如果是跟帖
        if(newsItem.getType().equals("7")){
            // Type "7" rows open the comment list and return early, skipping the detail request;
            // every other type goes to newsDetail.
            newComment(newsItem);
            return;
        }
        newsDetail(newsItem);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // Each case opens a different screen. The three WomanListActivity tiles differ only in the
        // number placed under CATEGORY_ID, while the Qiaoniang and legal screens get no extras.
        switch (v.getId()){
            case R.id.main_search_view:
                //搜索.
                intent = new Intent(getActivity(),SearchActivity.class);
                intent.putExtra(CATEGORY_ID,category_id);
                startActivity(intent);
                break;
            case R.id.female_news:
                intent = new Intent(getActivity(),WomanListActivity.class);
                intent.putExtra(CATEGORY_ID, 128);
                startActivity(intent);
                break;
            case R.id.female_notice:
                intent = new Intent(getActivity(),WomanListActivity.class);
                intent.putExtra(CATEGORY_ID,129);
                startActivity(intent);
                break;
            case R.id.female_qiao:
                intent = new Intent(getActivity(),QiaoniangActivity.class);
                startActivity(intent);
                break;
            case R.id.female_legal:
                intent = new Intent(getActivity(),LegalActivity.class);
                startActivity(intent);
                break;
            case R.id.female_family:
                intent = new Intent(getActivity(),WomanListActivity.class);
                intent.putExtra(CATEGORY_ID,132);
                startActivity(intent);
                break;
        }

    }

    /**
     * 加载新闻列表
     */
    private void newsLoadMore(final String category_id, final boolean isRefresh){
        // Request body: the category goes in data, and the page number with a size of 20 goes in
        // page.
        CategoryIdDataBean bean = new CategoryIdDataBean();
        bean.setCategory_id(category_id);
        PageBean pageBean = new PageBean();
        // 20 is also the threshold used in onTaskSuccess to decide whether more pages may exist.
        pageBean.setPageSize(String.valueOf(20));
        // A refresh always asks for page 1 whatever pageNo holds; load more asks for pageNo as it
        // stands.
        if(isRefresh){
            pageBean.setPageNo(String.valueOf(1));
        } else{
            pageBean.setPageNo(String.valueOf(pageNo));
        }
        NewsLoadmoreRequest request = new NewsLoadmoreRequest();
        request.setData(bean);
        request.setPage(pageBean);
        NetAsyncTask asyncTask = new NetAsyncTask(NewsLoadmoreResult.class, new AsyncTaskListener() {
            @Override
            public void onTaskStart(int requestCode) {
                if(isDestroy){
                    return;
                }
                // The full-screen loading state is shown only while the list is not yet visible; a
                // refresh or load more on a visible list relies on the list's own indicators.
                if(newsListView.getVisibility()!=View.VISIBLE) {
                    showLoading();
                }
            }
            @Override
            public void onTaskSuccess(int requestCode, BaseResult result) {
                // Only a head error of "100000" takes the success branch; any other value goes to
                // the else branch, which shows the server message.
                if(result.getHead().getError().equals("100000")){
                    NewsLoadmoreResult bean = (NewsLoadmoreResult) result;
                    // pageNo is advanced before the isDestroy check, so it moves even when the
                    // result is then dropped; a refresh resets it first, so it ends at 2.
                    if(isRefresh){
                        pageNo = 1;
                    }
                    pageNo++;
                    if(isDestroy){
                        return;
                    }
                    // Both indicators are stopped, whichever gesture started the request.
                    newsListView.stopLoadMore();
                    newsListView.stopRefresh();
                    if(isDestroy){
                        return;
                    }
                    if(bean.getData()!=null){
                        if(bean.getData().getNews()!=null){

                            // Fewer than 20 items means the last page: 20 items keep load more on,
                            // while 13 items or a missing list turn it off. A final page of
                            // exactly 20 keeps it on once more, and the empty page that follows
                            // turns it off.
                            if(bean.getData().getNews().size()<20){
                                newsListView.setPullLoadEnable(false);
                            } else {
                                newsListView.setPullLoadEnable(true);
                            }
                        } else {
                            newsListView.setPullLoadEnable(false);
                        }
                    } else{
                        newsListView.setPullLoadEnable(false);
                    }
                    if(isDestroy){
                        return;
                    }
                    if(bean.getData()!=null&&bean.getData().getNews()!=null){
                        // Old rows are cleared only when a new list arrived, so a refresh that
                        // returns no list keeps the current rows.
                        if(isRefresh){
                            newsBeans.clear();
                        }
                        newsBeans.addAll(bean.getData().getNews());

                    }
                    if(isDestroy){
                        return;
                    }
                    // The first successful load swaps the loading or empty state for the list.
                    if(newsListView.getVisibility()!=View.VISIBLE) {
                        showList();
                    }
                    if(null!=adapter){
                        adapter.notifyDataSetChanged();
                    }
                } else{
                    if(isDestroy){
                        return;
                    }
                    newsListView.stopLoadMore();
                    newsListView.stopRefresh();
                    // An error code on refresh switches to the empty state even if rows were
                    // showing; on load more the existing rows stay.
                    if(isRefresh){
                        showEmpty();
                    }
                    Tips.tipShort(getActivity(), result.getHead().getMsg());
                }
            }

            @Override
            public void onTaskFail(int requestCode, Exception e) {
                if(isDestroy){
                    return;
                }
                newsListView.stopLoadMore();
                newsListView.stopRefresh();
                // On task failure the empty state is shown only if the list was never visible;
                // otherwise the current rows stay and only a tip appears.
                if(newsListView.getVisibility()!=View.VISIBLE) {
                    showEmpty();
                }
                Tips.tipShort(getActivity(),e.getMessage());
            }
        },request);
        // Runs on FULL_TASK_EXECUTOR, like the detail and comment requests.
        asyncTask.executeOnExecutor(FULL_TASK_EXECUTOR,"http://m.portal.example/api/news/index17");
    }


    /**
     * 获取新闻详情.
     */
    private void newsDetail(final NewsBean newsItem) {
        // The dialog is shown here, before the task starts, because this listener's onTaskStart
        // does nothing; both result callbacks dismiss it.
        showProgressDialog("正在请求，请稍等~");
        IdDataBean bean = new IdDataBean();
        bean.setId(newsItem.getId());
        NewsDetailRequest request = new NewsDetailRequest();
        request.setData(bean);
        NetAsyncTask asyncTask = new NetAsyncTask(NewsDetailResult.class, new AsyncTaskListener() {

            @Override
            public void onTaskStart(int requestCode) {

            }

            @Override
            public void onTaskSuccess(int requestCode, BaseResult result) {
                // Dismissed before the isDestroy check, so the dialog closes even when the result
                // is dropped.
                dismissProgressDialog();
                if(isDestroy){
                    return;
                }
                if(result.getHead().getError().equals("100000")){
                    // The row's type picks the screen: "5" opens the special topic screen with the
                    // news id, "3" the picture detail, "1", "2" and "4" the text detail, and any
                    // other type the text detail with a LOAD_URL taken from the response.
                    if(newsItem.getType().equals("5")){
                        Intent intent = new Intent(getActivity(), SpecialTopicActivity.class);
                        intent.putExtra("ZHUANTI_ID", newsItem.getId());
                        intent.putExtra("NewsDetailResult", result);
                        startActivity(intent);
                    } else
                    if(newsItem.getType().equals("3")){
                        Intent intent = new Intent(getActivity(), PicNewDetailActivity.class);
                        intent.putExtra("NewsDetailResult", result);
                        intent.putExtra("NewsBean", newsItem);
                        startActivity(intent);
                    }
                    else if(newsItem.getType().equals("1")||newsItem.getType().equals("2")||newsItem.getType().equals("4")){
                        Intent intent = new Intent(getActivity(), TextNewDetailActivity.class);
                        intent.putExtra("NewsBean",newsItem);
                        intent.putExtra("NewsDetailResult",result);
                        startActivity(intent);
                    } else{
                        //网页
                        Intent intent = new Intent(getActivity(),TextNewDetailActivity.class);
                        intent.putExtra("NewsBean",newsItem);
                        intent.putExtra("NewsDetailResult",result);
                        // Only this branch reads inside the response: it casts to NewsDetailResult
                        // and follows data, news, url.
                        NewsDetailResult detailResult = (NewsDetailResult) result;
                        String url = detailResult.getData().getNews().getUrl();
                        intent.putExtra("LOAD_URL",url);
                        startActivity(intent);
                    }
                } else{
                    Tips.tipShort(getActivity(),result.getHead().getMsg());
                }
            }

            @Override
            public void onTaskFail(int requestCode, Exception e) {
                // A failure only closes the dialog and shows the exception message; the row stays
                // marked read.
                dismissProgressDialog();
                Tips.tipShort(getActivity(),e.getMessage());
            }
        },request);

        asyncTask.executeOnExecutor(FULL_TASK_EXECUTOR,"http://m.portal.example/api/news/detail");
    }

    /**
     * Fetches the first page of 20 comments for a news item and opens CommentListActivity with
     * them.
     */
    protected void newComment(final NewsBean newsBean) {

        NewsIdBean newsIdBean = new NewsIdBean();
        newsIdBean.setNews_id(newsBean.getId());
        PageBean pageBean = new PageBean();
        pageBean.setPageSize(String.valueOf(20));
        pageBean.setPageNo(String.valueOf(1));
        NewsCommentRequest request = new NewsCommentRequest();
        request.setData(newsIdBean);
        request.setPage(pageBean);

        NetAsyncTask asyncTask = new NetAsyncTask(NewsCommentResult.class, new AsyncTaskListener() {
            @Override
            public void onTaskStart(int requestCode) {
                // Here the dialog is shown from onTaskStart, while newsDetail shows it before
                // starting the task.
                showProgressDialog("正在请求，请稍等~");
            }

            @Override
            public void onTaskSuccess(int requestCode, BaseResult result) {
                dismissProgressDialog();
                if(isDestroy){
                    return;
                }
                if(result.getHead().getError().equals("100000")){
                    // No detail request is made for this type. A NewsDetailResult is built locally
                    // around the clicked bean, so the comment screen receives the news item in the
                    // same shape the detail path passes.
                    NewsDetailResult detailResult = new NewsDetailResult();
                    NewDataBean dataBean = new NewDataBean();
                    dataBean.setNews(newsBean);
                    detailResult.setData(dataBean);
                    Logger.e("成功了~");
                    Intent intent = new Intent(getActivity(),CommentListActivity.class);
                    intent.putExtra("NewsCommentResult", result);
                    intent.putExtra("NewsDetailResult", detailResult);
                    intent.putExtra("ISTOPIC", true);
                    startActivity(intent);
                } else{
                    Tips.tipShort(getActivity(),result.getHead().getMsg());
                }

            }

            @Override
            public void onTaskFail(int requestCode, Exception e) {
                dismissProgressDialog();
                Tips.tipShort(getActivity(),e.getMessage());
            }
        },request);

        asyncTask.executeOnExecutor(FULL_TASK_EXECUTOR,"http://m.portal.example/api/news/comment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        DXNewsAgent.getNeedAgent().removeGetWeatherInfoObserver(this);
    }

    @Override
    public void onGetWeatherInfo(WeatherResult result,WeatherIndexResult indexResult) {
        // The arguments are only logged. The text is built from the weather fields on the app
        // object, preferring weatherResult and falling back to weatherIndexResult when
        // weatherResult or its retData is null; if both are missing, the text is left unchanged.
        Logger.e("填充数据啊  result==null-->"+(result==null)+"-->indexResult==null-->"+(indexResult==null));
        if(DXBaseApp0.getApp().weatherResult!=null&&DXBaseApp0.getApp().weatherResult.getRetData()!=null){
            try{
                StringBuffer sb = new StringBuffer("");
                if(!TextUtils.isEmpty(DXBaseApp0.getApp().weatherResult.getRetData().getDate())){
                    // Turns a yyyy-MM-dd date into month, day and full weekday name. The weekday
                    // name follows the default locale, so replacing 星期 with 周 changes it only when
                    // that locale spells weekdays that way.
                    SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat format = new SimpleDateFormat("MM月dd日 EEEE");
                    String format1 = format.format(sourceFormat.parse(DXBaseApp0.getApp().weatherResult.getRetData().getDate()));
                    String format2 = format1.replace("星期", "周");
                    sb.append(format2).append("  ");
                }
                if(!TextUtils.isEmpty(DXBaseApp0.getApp().weatherResult.getRetData().getWeather())){
                    sb.append(DXBaseApp0.getApp().weatherResult.getRetData().getWeather()).append("  ");
                }
                if(!TextUtils.isEmpty(DXBaseApp0.getApp().weatherResult.getRetData().getL_tmp())){
                    // Low and high join as a range: a low of 3 and a high of 9 give "3~9℃  ", and
                    // with only a high it reads "9℃  ".
                    sb.append(DXBaseApp0.getApp().weatherResult.getRetData().getL_tmp()).append("~");
                }
                if(!TextUtils.isEmpty(DXBaseApp0.getApp().weatherResult.getRetData().getH_tmp())){
                    sb.append(DXBaseApp0.getApp().weatherResult.getRetData().getH_tmp()).append("℃  ");
                }
                searchView.setText(sb.toString());
            } catch(ParseException e){
                // A date that fails to parse is shown as raw text; the rest of the line is rebuilt
                // the same way, so the weather still appears.
                e.printStackTrace();
                StringBuffer sb = new StringBuffer("");
                if(!TextUtils.isEmpty(DXBaseApp0.getApp().weatherResult.getRetData().getDate())){
                    sb.append(DXBaseApp0.getApp().weatherResult.getRetData().getDate()).append("  ");
                }
                if(!TextUtils.isEmpty(DXBaseApp0.getApp().weatherResult.getRetData().getWeather())){
                    sb.append(DXBaseApp0.getApp().weatherResult.getRetData().getWeather()).append("  ");
                }
                if(!TextUtils.isEmpty(DXBaseApp0.getApp().weatherResult.getRetData().getL_tmp())){
                    sb.append(DXBaseApp0.getApp().weatherResult.getRetData().getL_tmp()).append("~");
                }
                if(!TextUtils.isEmpty(DXBaseApp0.getApp().weatherResult.getRetData().getH_tmp())){
                    sb.append(DXBaseApp0.getApp().weatherResult.getRetData().getH_tmp()).append("℃  ");
                }
                searchView.setText(sb.toString());
            }
        } else if(DXBaseApp0.getApp().weatherIndexResult!=null&&DXBaseApp0.getApp().weatherIndexResult.getData()!=null){
            try{
                StringBuffer sb = new StringBuffer("");
                if(!TextUtils.isEmpty(DXBaseApp0.getApp().weatherIndexResult.getData().getDate())){
                    SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat format = new SimpleDateFormat("MM月dd日 EEEE");
                    String format1 = format.format(sourceFormat.parse(DXBaseApp0.getApp().weatherIndexResult.getData().getDate()));
                    String format2 = format1.replace("星期", "周");
                    sb.append(format2).append("  ");
                }
                if(!TextUtils.isEmpty(DXBaseApp0.getApp().weatherIndexResult.getData().getCond())){
                    sb.append(DXBaseApp0.getApp().weatherIndexResult.getData().getCond()).append("  ");
                }
                if(!TextUtils.isEmpty(DXBaseApp0.getApp().weatherIndexResult.getData().getTmp())){
                    // The index data has a single temperature, appended with no unit or range.
                    sb.append(DXBaseApp0.getApp().weatherIndexResult.getData().getTmp());
                }
                searchView.setText(sb.toString());
            } catch(ParseException e){
                // Same raw-date fallback as for weatherResult above.
                e.printStackTrace();
                StringBuffer sb = new StringBuffer("");
                if(!TextUtils.isEmpty(DXBaseApp0.getApp().weatherIndexResult.getData().getDate())){
                    sb.append(DXBaseApp0.getApp().weatherIndexResult.getData().getDate()).append("  ");
                }
                if(!TextUtils.isEmpty(DXBaseApp0.getApp().weatherIndexResult.getData().getCond())){
                    sb.append(DXBaseApp0.getApp().weatherIndexResult.getData().getCond()).append("  ");
                }
                if(!TextUtils.isEmpty(DXBaseApp0.getApp().weatherIndexResult.getData().getTmp())){
                    sb.append(DXBaseApp0.getApp().weatherIndexResult.getData().getTmp());
                }
                searchView.setText(sb.toString());
            }
        }
    }

}
