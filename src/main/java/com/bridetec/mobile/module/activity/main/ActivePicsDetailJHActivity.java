/*
 * Shows one activity's entries: a header with the activity's intro and image, and a grid of
 * entries that can be reloaded under four sort tabs, the first of which opens a popup of numbered
 * ranges. initData reads the ActiveBean and ActivePicResult passed in the intent and builds the
 * range labels. initViwes then registers three DXNewsAgent observers, fills the grid from the
 * intent result and wires the buttons; onDestroy removes the same observers. Each tab or range
 * pick calls an activePic overload, whose success callback recolours the tabs, records the tab in
 * current and refills the beans list that ActivePicJHAdapter displays. Joining goes through a
 * member info request that sends the user to bind a mobile number, opens the add screen or shows a
 * tip, and sharing builds a WXAPI webpage request with a thumbnail.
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
import com.bridetec.mobile.module.adapter.ActivePicJHAdapter;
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
 * Serves as the click listener for the tabs and buttons, the share dialog's item listener, the
 * pull-to-refresh listener for header and footer, and the receiver of three DXNewsAgent callbacks:
 * a new entry, a login and a completed share.
 */
public class ActivePicsDetailJHActivity extends DXBaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, DXNewsObserver.ActivePicAddObserver, ShareDialog.ItemClickListener, DXNewsObserver.LoginSuccessObserver, DXNewsObserver.ActivitysSharedObserver {
    private GridViewWithHeaderAndFooter headerAndFooterGridView;
    private ActivePicJHAdapter activePicAdapter;
    private ActiveBean activeBean;
    /**
     * The same list instance is handed to ActivePicJHAdapter, so every refresh clears and refills
     * it in place and then calls notifyDataSetChanged instead of assigning a new list;
     * onActivePicAddSuccess inserts at index 0.
     */
    private List<Object> beans = new ArrayList<Object>();
    private TextView px01, px02, px03, px04;
    /**
     * Index of the selected sort tab: 0 to 3 correspond to pdesc "1" to "4" and to px01 to px04.
     * It starts at 1, the pdesc "2" tab, and changes only after a successful activePic response,
     * except for the range popup, which sets 0 before its request.
     */
    private int current = 1;
    private ActiveBeanForPic activeBeanForPic;
    private View headerView;
    private ImageView imageView;
    private TextView titleTV;
    private ActivePicBean myPicBean;
    private ImageLoader loader;
    private DisplayImageOptions options;
    PopupWindow popupWindow;
    /**
     * Range labels such as "1-10", built in initData; stays null when the intent result has no
     * AppidInfoBean, and initPopWindow then shows nothing.
     */
    private String[] name;
    /**
     * Index into name and tempBeans of the last picked range, -1 until the popup is used;
     * onLoginSuccess reads it only when current is 0, a state that only the popup path produces.
     */
    private int currentPX = -1;
    /**
     * Parallel to name, one entry per range, each holding the label and whether that range is
     * highlighted as the current pick in the popup.
     */
    private TempBean[] tempBeans;
    private ActivePicResult picResult;
    private IWXAPI api;
    /**
     * Text used as the share description; initData replaces it with the activity intro, which may
     * be null.
     */
    private String shareContent = "";

    /**
     * Reads both intent extras. picResult must be present, because initViwes and initHeader
     * dereference it without checks, while activeBeanForPic, myPicBean and the range arrays are
     * only filled when data and active are non-null.
     */
    @Override
    protected void initData() {
        activeBean = (ActiveBean) getIntent().getSerializableExtra("ActiveBean");
        picResult = (ActivePicResult) getIntent().getSerializableExtra("ActivePicResult");
        if (picResult != null && picResult.getData() != null
                && picResult.getData().getActive() != null) {
            activeBeanForPic = picResult.getData().getActive();
            myPicBean = picResult.getData().getMyid();
            shareContent = activeBeanForPic.getIntro();
            AppidInfoBean bean = picResult.getAppidInfo();
            if (bean != null) {
                // Splits count items into buckets of size: an exact multiple gives count/size
                // buckets, otherwise one more bucket for the remainder. For example, count 25 and
                // size 10 give 25 % 10 = 5, so 25/10 + 1 = 3 buckets.
                if (bean.getCount() % bean.getSize() == 0) {
                    name = new String[bean.getCount() / bean.getSize()];
                    tempBeans = new TempBean[bean.getCount()
                            / bean.getSize()];
                } else {
                    name = new String[(bean.getCount() / bean.getSize()) + 1];
                    tempBeans = new TempBean[(bean.getCount()
                            / bean.getSize()) + 1];
                }
                // Bucket i covers size*i+1 through size*(i+1), so size 10 gives "1-10", "11-20"
                // and "21-30"; the last upper bound is not clipped to count. The same text goes
                // into name and into the TempBean, which keeps the two arrays aligned by index.
                for (int i = 0; i < name.length; i++) {
                    name[i] = (bean.getSize() * i + 1) + "-"
                            + (bean.getSize() * (i + 1));
                    TempBean tempBean = new TempBean();
                    tempBean.setName((bean.getSize() * i + 1)
                            + "-"
                            + (bean.getSize() * (i + 1)));
                    tempBean.setSelected(false);
                    tempBeans[i] = tempBean;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Tabs px_02 to px_04 only send a request when current points to another tab, so tapping
        // the active tab does nothing; px_01 opens the range popup in every case, because a
        // different range can be picked within that tab.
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
                intent = new Intent(ActivePicsDetailJHActivity.this, ActivePicsWebDetailActivity.class);
                // The detail button forwards all of this screen's intent extras unchanged to the
                // web detail page.
                intent.putExtras(getIntent());
                startActivity(intent);
                break;
            case R.id.btn_join:
                // An ended activity stops here with a tip; getIs_end is only compared when
                // activeBean is set.
                if (activeBean != null && activeBean.getIs_end().equals("1")) {
                    Tips.tipShort(this, "活动已结束");
                    return;
                }
                // Logged-in users go through memberInfo, whose callback decides whether they may
                // join; other users are sent to login carrying this screen's intent extras.
                if (UserUtils.isLogined()) {
                    memberInfo(UserUtils.getUserID(),
                            UserUtils.getUserVerify());
                } else {
                    intent = new Intent(ActivePicsDetailJHActivity.this, LoginActivity.class);
                    intent.putExtras(getIntent());
                    startActivity(intent);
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
        super.onDestroy();
        // Removes exactly the three observers that initViwes adds, so the agent holds no reference
        // to this activity after it is destroyed.
        DXNewsAgent.getNeedAgent().removeActivePicAddObserver(this);
        DXNewsAgent.getNeedAgent().removeLoginSuccessObserver(this);
        DXNewsAgent.getNeedAgent().removeActivitysSharedObserver(this);
    }

    /**
     * Relies on activeBean, picResult and activeBeanForPic having been set by initData; the
     * observer registration here is paired with the removals in onDestroy.
     */
    @Override
    protected void initViwes() {
        DXNewsAgent.getNeedAgent().addActivePicAddObservers(this);
        DXNewsAgent.getNeedAgent().addLoginSuccessObservers(this);
        DXNewsAgent.getNeedAgent().addActivitysSharedObservers(this);
        findViewById(R.id.t_bar).setVisibility(View.GONE);
        setTitle(activeBean.getTitle());

        loader = ImageLoader.getInstance();
        // ImageLoader is a shared instance and is configured here with Options before initHeader
        // uses it for the header image, so these steps must stay ahead of initHeader.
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

        // initHeader inflates the header only once; it has to run before addHeaderView, which
        // needs the view instance.
        if (headerView == null) {
            initHeader();
        }
        headerAndFooterGridView.addHeaderView(headerView);
        List<ActivePicBean> activePic = picResult.getData().getActivePic();
        // Sets display flags on every entry. sorted is true only when current is 2 (the pdesc "3"
        // tab) and is_sort is "1"; voted is true whenever is_vote is "1". While current still
        // holds its initial 1, every entry starts unsorted.
        for (int i = 0; i < activePic.size(); i++) {
            if (current == 2) {
                if (picResult.getData().getActive().getIs_sort().equals("1")) {
                    activePic.get(i).setSorted(true);
                } else {
                    activePic.get(i).setSorted(false);
                }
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
        // The adapter's third argument is true only when mobile_vote is "1".
        activePicAdapter = new ActivePicJHAdapter(this, beans, "1".equals(activeBeanForPic.getMobile_vote()));
        headerAndFooterGridView.setAdapter(activePicAdapter);
        headerAndFooterGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is read at position + 2, not at position. When that item is an
                // entry, a view is recorded and the entry's detail opens for a result; any other
                // item opens the activity's web detail page.
                if (parent.getAdapter().getItem(position + 2) instanceof ActivePicBean) {
                    ActivePicBean picBean = (ActivePicBean) parent.getAdapter().getItem(position + 2);
                    // getActivePicView does not report back, and the detail screen opens without
                    // waiting for it.
                    getActivePicView(picBean.getId(), picBean.getMember_id());
                    Intent intent = new Intent(ActivePicsDetailJHActivity.this, PicActiveDetailJHActivity.class);
                    intent.putExtra("ActivePicBean",
                            (ActivePicBean) parent.getAdapter().getItem(position + 2));
                    intent.putExtras(getIntent());
                    // Request code 0xff is matched in onActivityResult, where RESULT_OK reloads
                    // the current tab.
                    startActivityForResult(intent, 0xff);
                } else {
                    Intent intent = new Intent(ActivePicsDetailJHActivity.this, ActivePicsWebDetailActivity.class);
                    intent.putExtras(getIntent());
                    startActivity(intent);
                }
            }
        });
        initReFreshView();

        // The right title-bar view opens the share dialog with this activity as its item listener,
        // so the user's choice arrives in onItemClickListener.
        showRightView(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShareDialog.showDialog(ActivePicsDetailJHActivity.this, ActivePicsDetailJHActivity.this, false);
            }
        });
        // Checks login first, then whether myPicBean has an id. myPicBean comes from the intent
        // result and is replaced by each successful activePic response and by
        // onActivePicAddSuccess.
        findViewById(R.id.btn_my).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!UserUtils.isLogined()) {
                    Intent intent = new Intent(ActivePicsDetailJHActivity.this, LoginActivity.class);
                    intent.putExtras(getIntent());
                    startActivity(intent);
                } else if (myPicBean == null || TextUtils.isEmpty(myPicBean.getId())) {
                    Tips.tipShort(ActivePicsDetailJHActivity.this, "您还没有参加该活动");
                } else {
                    getActivePicView(myPicBean.getId(), myPicBean.getMember_id());
                    Intent intent = new Intent(ActivePicsDetailJHActivity.this, PicActiveDetailJHActivity.class);
                    intent.putExtra("ActivePicBean", myPicBean);
                    intent.putExtras(getIntent());
                    startActivityForResult(intent, 0xff);
                }
            }
        });
    }

    /**
     * The null check makes repeated calls reuse the inflated header, while the click listener, the
     * texts and the button wiring are applied on every call. The join and detail buttons belong to
     * the activity layout, not to the header view.
     */
    private void initHeader() {
        if (headerView == null) {
            headerView = LayoutInflater.from(this).inflate(R.layout.layout_zhuanti_header,
                    null);
            titleTV = (TextView) headerView.findViewById(R.id.item_news_des);
            imageView = (ImageView) headerView.findViewById(R.id.zhuanti_img);
        }
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ActivePicsDetailJHActivity.this, ActivePicsWebDetailActivity.class);
                intent.putExtras(getIntent());
                startActivity(intent);
            }
        });
        // Shows the intro from the intent result, the same text initData stores in shareContent.
        titleTV.setText(picResult.getData().getActive().getIntro());
        if (!TextUtils.isEmpty(activeBean.getImage())) {
            String[] strs = activeBean.getImage().split(",");
            if (!TextUtils.isEmpty(strs[0])) {
                loader.displayImage((strs[0].startsWith("http://") ? strs[0] : "http://m.district-news.example" + strs[0]), imageView, options);
            }
        }
        Button joinButton = (Button) findViewById(R.id.btn_join);
        joinButton.setOnClickListener(this);
        // The join button is greyed when the activity has ended or when is_baoming is not "1", but
        // it stays clickable; onClick and memberInfo perform the actual checks.
        if (activeBean != null) {
            if ("1".equals(activeBean.getIs_end())) {
                joinButton.setBackgroundColor(Color.GRAY);
            } else if (!"1".equals(activeBean.getIs_baoming())) {
                joinButton.setBackgroundColor(Color.GRAY);
            }
        }
        findViewById(R.id.btn_detail).setOnClickListener(this);
    }

    @Override
    public void onActivePicAddSuccess(ActivePicBean activePicBean) {
        // Inserts at the top only when the user had no entry yet, so a later submission replaces
        // myPicBean without adding a duplicate row. Setting is_baoming to "1" lets the next join
        // tap pass the check in memberInfo.
        if (myPicBean == null || TextUtils.isEmpty(myPicBean.getId())) {
            beans.add(0, activePicBean);
        }
        myPicBean = activePicBean;
        activeBeanForPic.setIs_baoming("1");
        activePicAdapter.notifyDataSetChanged();
    }

    /**
     * Neither refresh callback loads anything; each ends both the header and the footer refresh
     * states at once.
     */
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
     * Reloads the whole grid for one sort tab by requesting page 1 with a page size of 10000. A
     * pdesc outside "1" to "4" would leave current unchanged and all four tabs white after a
     * successful response.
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
        NetAsyncTask task = new NetAsyncTask(ActivePicResult.class,
                new AsyncTaskListener() {
                    @Override
                    public void onTaskSuccess(int requestId, BaseResult result) {
                        dismissProgressDialog();
                        // Only an error field of "100000" counts as success. Any other value shows
                        // the head's message and leaves the list untouched, and a failed request
                        // closes the dialog and shows the exception message.
                        if (result.getHead().getError().equals("100000")) {
                            ActivePicResult activePicResult = (ActivePicResult) result;
                            myPicBean = activePicResult.getData().getMyid();
                            // Clears all four tabs to white first, so exactly one tab is
                            // highlighted once the branch below has run.
                            setColorForPX();
                            if (pdesc.equals("1")) {
                                px01.setTextColor(getResources().getColor(
                                        R.color.main_color));
                                current = 0;
                            } else if (pdesc.equals("2")) {
                                px02.setTextColor(getResources().getColor(
                                        R.color.main_color));
                                current = 1;
                            } else if (pdesc.equals("3")) {
                                px03.setTextColor(getResources().getColor(
                                        R.color.main_color));
                                current = 2;
                            } else if (pdesc.equals("4")) {
                                px04.setTextColor(getResources().getColor(
                                        R.color.main_color));
                                current = 3;
                            }
                            // Cleared and refilled in place because the adapter holds this same
                            // list.
                            beans.clear();
                            List<ActivePicBean> activePic = activePicResult.getData().getActivePic();
                            // Applies the same flag rule as initViwes, but with the newly set
                            // current, so the pdesc "3" tab shows sort marks when is_sort is "1".
                            for (int i = 0; i < activePic.size(); i++) {
                                if (current == 2) {
                                    if (activePicResult.getData().getActive().getIs_sort().equals("1")) {
                                        activePic.get(i).setSorted(true);
                                    } else {
                                        activePic.get(i).setSorted(false);
                                    }
                                } else {
                                    activePic.get(i).setSorted(false);
                                }
                                if (activePicResult.getData().getActive().getIs_vote().equals("1")) {
                                    activePic.get(i).setVoted(true);
                                } else {
                                    activePic.get(i).setVoted(false);
                                }
                            }
                            beans.addAll(activePic);
                            activePicAdapter.notifyDataSetChanged();
                        } else {
                            Tips.tipShort(ActivePicsDetailJHActivity.this,
                                    result.getHead().getMsg());
                        }
                    }

                    @Override
                    public void onTaskStart(int requestId) {

                    }

                    @Override
                    public void onTaskFail(int requestId, Exception e) {
                        dismissProgressDialog();
                        Tips.tipShort(ActivePicsDetailJHActivity.this,
                                e.getMessage());
                    }
                }, request);
        task.execute(new String[]{"http://m.district-news.example/api/active/activePic"});
    }

    /**
     * Range-filtered variant, used by the popup and by onLoginSuccess for tab 0. It sends appid,
     * the lower bound of the picked range, with a page size of 1000. Its success path matches the
     * two-argument version, except that entries are added without resetting their sorted and voted
     * flags.
     */
    private void activePic(String id, final String pdesc, final String appid) {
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
        NetAsyncTask task = new NetAsyncTask(ActivePicResult.class,
                new AsyncTaskListener() {
                    @Override
                    public void onTaskSuccess(int requestId, BaseResult result) {
                        dismissProgressDialog();
                        if (result.getHead().getError().equals("100000")) {
                            ActivePicResult activePicResult = (ActivePicResult) result;
                            myPicBean = activePicResult.getData().getMyid();
                            setColorForPX();
                            if (pdesc.equals("1")) {
                                px01.setTextColor(getResources().getColor(
                                        R.color.main_color));
                                current = 0;
                            } else if (pdesc.equals("2")) {
                                px02.setTextColor(getResources().getColor(
                                        R.color.main_color));
                                current = 1;
                            } else if (pdesc.equals("3")) {
                                px03.setTextColor(getResources().getColor(
                                        R.color.main_color));
                                current = 2;
                            } else if (pdesc.equals("4")) {
                                px04.setTextColor(getResources().getColor(
                                        R.color.main_color));
                                current = 3;
                            }
                            beans.clear();
                            beans.addAll(activePicResult.getData().getActivePic());
                            activePicAdapter.notifyDataSetChanged();
                        } else {
                            Tips.tipShort(ActivePicsDetailJHActivity.this,
                                    result.getHead().getMsg());
                        }
                    }

                    @Override
                    public void onTaskStart(int requestId) {

                    }

                    @Override
                    public void onTaskFail(int requestId, Exception e) {
                        dismissProgressDialog();
                        Tips.tipShort(ActivePicsDetailJHActivity.this,
                                e.getMessage());
                    }
                }, request);
        task.execute(new String[]{"http://m.district-news.example/api/active/activePic"});
    }

    /**
     * Sets every tab to white; callers then colour the chosen tab with main_color.
     */
    private void setColorForPX() {
        px01.setTextColor(Color.WHITE);
        px02.setTextColor(Color.WHITE);
        px03.setTextColor(Color.WHITE);
        px04.setTextColor(Color.WHITE);
    }

    /**
     * Share dialog callback: position 0 sends to the timeline scene and position 1 to a chat
     * session. Position 2 is skipped entirely, and any other value falls into the default branches
     * without sending.
     */
    @Override
    public void onItemClickListener(final int position) {
        if (position != 2) {
            Bitmap thumb;
            Logger.e("SHARE_URL--->" + activeBeanForPic.getShare_url());
            // Without an activity image, the launcher icon becomes the thumbnail and sharing
            // happens at once; otherwise sending waits for the image loader callbacks below.
            if (TextUtils.isEmpty(activeBean.getImage())) {
                thumb = BitmapFactory.decodeResource(
                        getResources(), R.drawable.ic_launcher);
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
                // Loads the first comma-separated image path exactly as stored, without the host
                // prefix that initHeader adds to relative paths, and requests a 50x50 target size.
                ImageSize targetImageSize = new ImageSize(50, 50);
                loader.loadImage("" + activeBean.getImage().split(",")[0],
                        targetImageSize, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                showProgressDialog("加载中~");
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                // A failed load still shares, with the launcher icon as thumbnail;
                                // the failure reason is only logged.
                                dismissProgressDialog();
                                String message = null;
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
                                    default:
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
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                // Bitmaps larger than 30720 bytes are cut down to 60x60. For
                                // example, a 100x100 image at 4 bytes per pixel is 40000 bytes and
                                // gets shrunk, while a 60x60 one at that depth is 14400 bytes.
                                if (loadedImage.getByteCount() > 1024 * 30) {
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
                            public void onLoadingCancelled(String imageUri,
                                                           View view) {
                                // A cancelled load only closes the dialog, so nothing is shared in
                                // that case.
                                dismissProgressDialog();
                            }
                        });
            }
        }
    }

    /**
     * Registers the app, then sends a webpage message pointing at shareUrl. bmpToByteArray
     * recycles thumb, so callers must not use the bitmap afterwards. true selects the timeline
     * scene, false a chat session.
     */
    public void sendToWX(boolean isFriendCircle, String shareUrl, String shareTitle, Bitmap thumb) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.thumbData = bmpToByteArray(thumb, true);
        msg.title = "我参加了#" + shareTitle + "#，快来参加吧！";
        // The description defaults to the title but is overwritten whenever shareContent is
        // non-null, cut to its first 24 characters. A 30-character intro keeps characters 0 to 23,
        // and an empty shareContent gives an empty description.
        msg.description = shareTitle;
        if (shareContent != null) {
            if (shareContent.length() > 24) {
                msg.description = shareContent.substring(0, 24);
            } else {
                msg.description = shareContent;
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Compresses the bitmap to PNG, a lossless format that ignores the quality value. With
     * needRecycle set, the bitmap is recycled after compress has already written its bytes to the
     * stream, so the returned array is complete.
     */
    private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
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

    /**
     * Appends the current milliseconds to the type, giving "webpage" followed by the timestamp; a
     * null type yields the timestamp alone. Two calls within the same millisecond produce the same
     * value.
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Records a view of the entry identified by id and member_id. Both callbacks are empty, so the
     * result and any failure are ignored. The request runs on the executor from
     * Constants.getExecutorService() instead of through execute.
     */
    private static void getActivePicView(String id, String member_id) {
        ActiveViewRequestData bean = new ActiveViewRequestData();
        bean.setId(id);
        bean.setMember_id(member_id);
        ActiveViewRequest request = new ActiveViewRequest();
        request.setData(bean);
        NetAsyncTask task = new NetAsyncTask(BaseResult.class,
                new AsyncTaskListener() {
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
        task.executeOnExecutor(Constants.getExecutorService(),
                new String[]{"http://m.district-news.example/api/active/picDetail"});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only the 0xff requests started for entry details, when they return RESULT_OK, trigger a
        // reload; this reuses onLoginSuccess to repeat the request for the current tab.
        if (requestCode == 0xff && resultCode == RESULT_OK) {
            onLoginSuccess(false);
        }
    }

    /**
     * Holds one range label and its highlight flag; TitlePopupAdapter reads selected directly to
     * choose the text colour.
     */
    class TempBean {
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

        String name;
        boolean selected;
    }

    /**
     * Builds a new popup on every px01 tap, sized to px01's measured width and shown as a
     * drop-down below it; does nothing when initData built no ranges.
     */
    private void initPopWindow() {
        if (name != null) {
            View contentView = LayoutInflater.from(this).inflate(
                    R.layout.popupwindow, null);
            ListView listView = (ListView) contentView.findViewById(R.id.list_);
            TitlePopupAdapter adapter = new TitlePopupAdapter(name, tempBeans);
            listView.setAdapter(adapter);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Picking a range sets tab 0 at once, before the request returns, and moves
                    // the single highlight to the picked TempBean so the next popup shows it.
                    current = 0;
                    currentPX = position;
                    for (int i = 0; i < tempBeans.length; i++) {
                        tempBeans[i].setSelected(false);
                    }
                    tempBeans[currentPX].setSelected(true);
                    popupWindow.dismiss();
                    // The text before "-" is the range's lower bound; picking "11-20" sends appid
                    // "11".
                    activePic(activeBean.getId(), "1",
                            name[position].split("-")[0]);
                }
            });
            popupWindow = new PopupWindow(contentView,
                    px01.getMeasuredWidth(),
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The background drawable together with outside touchability lets a tap outside the
            // popup close it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
                    .getColor(R.color.gray_bg)));
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            popupWindow.setTouchable(true);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            popupWindow.showAsDropDown(px01);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Lists the range labels and shows the picked one in main_color. It reads the same TempBean
     * array as the activity, so a selection made in the click handler appears the next time the
     * popup opens.
     */
    class TitlePopupAdapter extends BaseAdapter {
        private String[] datas;
        private TempBean[] beans;

        public TitlePopupAdapter(String[] datas, TempBean[] beans) {
            this.datas = datas;
            this.beans = beans;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_popup,
                        null);
            }
            TextView nameText = (TextView) convertView
                    .findViewById(R.id.text_item_);
            // The text from datas is immediately overwritten by the TempBean name; both hold the
            // same string because initData builds them in the same loop.
            nameText.setText(datas[position]);
            nameText.setText(beans[position].getName());
            if (beans[position].selected) {
                nameText.setTextColor(getResources().getColor(
                        R.color.main_color));
            } else {
                nameText
                        .setTextColor(getResources().getColor(R.color.default_text));
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // The count comes from beans, which initData sizes the same as datas.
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
    }

    /**
     * Fetches the member's profile to gate joining. When mobile_baoming is "1" and the member has
     * no mobile number, the user is sent to bind one. Otherwise, is_baoming "1" opens the add
     * screen with the user's current entry, and any other value shows a tip. A response without
     * data or member only closes the dialog, and a failed request shows the exception's localized
     * message.
     */
    private void memberInfo(String id, String verify) {
        showProgressDialog("正在请求，请稍等~");
        InfoBean bean = new InfoBean();
        bean.setId(id);
        bean.setVerify(verify);
        MemberInfoRequest request = new MemberInfoRequest();
        request.setData(bean);
        NetAsyncTask task = new NetAsyncTask(MemberInfoResult.class,
                new AsyncTaskListener() {
                    @Override
                    public void onTaskSuccess(int requestId, BaseResult result) {
                        dismissProgressDialog();
                        if (result.getHead().getError().equals("100000")) {
                            MemberInfoResult infoResult = (MemberInfoResult) result;
                            if (infoResult != null && infoResult.getData() != null && infoResult.getData().getMember() != null) {
                                if (activeBeanForPic.getMobile_baoming().equals("1")
                                        && TextUtils.isEmpty(infoResult.getData().getMember().getMobile())) {
                                    Tips.tipLong(ActivePicsDetailJHActivity.this, "请先绑定手机号");
                                    Intent intent = new Intent(ActivePicsDetailJHActivity.this, BindMobileActivity.class);
                                    startActivity(intent);
                                } else {
                                    if (activeBeanForPic != null) {
                                        if (activeBeanForPic.getIs_baoming().equals("1")) {
                                            Intent intent = new Intent(ActivePicsDetailJHActivity.this, ActivePicsAddJHActivity.class);
                                            intent.putExtras(getIntent());
                                            intent.putExtra("ActivePicBean",
                                                    myPicBean);
                                            intent.putExtra("ActiveBeanForPic",
                                                    activeBeanForPic);
                                            startActivity(intent);
                                        } else {
                                            Tips.tipLong(ActivePicsDetailJHActivity.this,
                                                    "本活动还未开始报名");
                                        }
                                    } else {
                                        // When activeBeanForPic is null, the add screen opens
                                        // without myPicBean, and its ActiveBeanForPic extra is
                                        // null.
                                        Intent intent = new Intent(ActivePicsDetailJHActivity.this, ActivePicsAddJHActivity.class);
                                        intent.putExtras(getIntent());
                                        intent.putExtra("ActiveBeanForPic", activeBeanForPic);
                                        startActivity(intent);
                                    }
                                }
                            }
                        } else {
                            Tips.tipShort(ActivePicsDetailJHActivity.this,
                                    result.getHead().getMsg());
                        }
                    }

                    @Override
                    public void onTaskStart(int requestId) {

                    }

                    @Override
                    public void onTaskFail(int requestId, Exception e) {
                        dismissProgressDialog();
                        Tips.tipShort(ActivePicsDetailJHActivity.this,
                                e.getLocalizedMessage());
                    }
                }, request);
        task.execute(new String[]{"http://m.district-news.example/api/member/info"});
    }

    /**
     * Repeats the request for the tab recorded in current, so the list and myPicBean reflect the
     * user's state after a login or a returning detail screen. Case 0 reuses the lower bound of
     * the picked range; current is only 0 after a range pick, so currentPX is then a valid index.
     * Values outside 0 to 3 do nothing.
     */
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
            default:
                break;
        }
    }

    @Override
    public void onActivitysSharedSuccess() {
        // After a share is reported as successful, records it through ShareManager with the
        // activity's id and title and "2" as the last argument.
        ShareManager.addShare(ActivePicsDetailJHActivity.this, activeBean.getId(), activeBean.getTitle(), "2");
    }
}
