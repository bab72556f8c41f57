/*
 * Shows a news item's pictures in a swipeable pager with a title, an "n/total" index and a
 * per-picture caption, and adds WeChat sharing, bookmarking over HTTP, comments and saving
 * pictures with DownloadManager. initData reads the item from intent extras, initViwes binds the
 * views, and onCreate's own body then attaches the pager adapter, the page listener and the
 * download receiver. The current page index links the pager to the swipe handlers onLeft and
 * onRight. Shared preferences map each image URL to its DownloadManager id, which
 * onDownloadClickListener and queryDownloadStatus both use. The comment observer and the broadcast
 * receiver registered in onCreate are released in onDestroy.
 */
package com.bridetec.mobile.module.activity.detail;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.CollectionAddBean;
import com.bridetec.mobile.bean.CollectionAddRequest;
import com.bridetec.mobile.bean.CollectionAddResult;
import com.bridetec.mobile.bean.NewsBean;
import com.bridetec.mobile.bean.NewsDetailResult;
import com.bridetec.mobile.bean.SubNewsBean;
import com.bridetec.mobile.module.activity.user.LoginActivity;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.observer.DXNewsObserver;
import com.bridetec.mobile.utils.SaveDialog;
import com.bridetec.mobile.utils.ShareDialog;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.Options;
import com.miroro.corelib.utils.Tips;
import com.miroro.corelib.views.HackyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ActivePicDetailActivity extends DetailBaseActivity implements ShareDialog.ItemClickListener,
        SaveDialog.DownloadClickListener, DXNewsObserver.CommentAddObserver {
    /**
     * Bundle key for the pager position, written in onSaveInstanceState.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * Bundle key for the pager's locked flag; it is written only when isViewPagerActive and read
     * back in onCreate with false as the default.
     */
    private static final String ISLOCKED_ARG = "isLocked";
    private HackyViewPager pager;
    private TextView title_tv;
    private TextView dot_tv;
    private TextView content_tv;
    private NewsDetailResult detailResult;
    /**
     * Copy of the item's sub-pictures; its size gives the "n/total" text and its entries give the
     * captions, so it must match the list handed to the pager adapter.
     */
    private List<SubNewsBean> subNewsBeans = new ArrayList<>();
    private NewsBean newsBean;
    private String shareContent;
    private IWXAPI api;
    /**
     * Index of the selected page, set in onPageSelected and read by onLeft and onRight to detect
     * the first and last page.
     */
    private int current;
    /**
     * True while the title, caption and comment bars are visible; each photo tap flips it.
     */
    private boolean isShow=true;
    private View _des;
    private View _ping;
    private View _title;
    /**
     * Listens for DownloadManager completion broadcasts for as long as the activity is alive.
     */
    private DownloadCompleteReceiver receiver;
    private DownloadManager manager;
    /**
     * URL of the most recent save request; the receiver checks only this URL, whichever download
     * actually finished.
     */
    private String downloadUrl;
    /**
     * Default shared preferences, used here as a map from image URL to its enqueued download id.
     */
    private SharedPreferences prefs;
    protected ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * The body uses pager, detailResult and commonET right after super.onCreate, so these must
     * already be set when it returns. A saved locked flag is restored first, then the adapter and
     * page listener are attached and the download receiver is registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            pager.setLocked(isLocked);
        }
        DXNewsAgent.getNeedAgent().addCommentAddObservers(this);
        // The adapter gets the item's sub list straight from detailResult, which holds the same
        // entries that initData copied into subNewsBeans.
        pager.setAdapter(new ImagePagerAdapter(detailResult.getData().getNews().getSub()));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            // Keeps current, the index text and the caption in step with the page. The swipe
            // gesture detector is on only at the first and last page, where onLeft and onRight
            // act; with 5 pages, page 0 shows "1/5" and enables it, page 2 shows "3/5" and
            // disables it, and page 4 shows "5/5" and enables it again.
            @Override
            public void onPageSelected(int i) {
                current=i;
                dot_tv.setText((i + 1) + "/" + subNewsBeans.size());
                content_tv.setText(subNewsBeans.get(i).getContent());
                if (i==0||i==subNewsBeans.size()-1){
                    setGestureDetectorEnable(true);
                }else{
                    setGestureDetectorEnable(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        receiver = new DownloadCompleteReceiver();
        // The completion receiver is registered here and unregistered in onDestroy.
        //注册广播
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Hides the soft keyboard that commonET could otherwise open on entry.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commonET.getWindowToken(), 0);
        // The first page is selected at start, so the gesture detector starts enabled just as
        // onPageSelected would leave it for index 0.
        setGestureDetectorEnable(true);
    }


    /**
     * Requires a NewsDetailResult extra; the sub-pictures are copied into subNewsBeans and the
     * intro becomes the description text used by sendToWX. A NewsBean extra is read as well, and
     * its image later serves as the share thumbnail.
     */
    @Override
    protected void initData() {
        super.initData();
        detailResult = (NewsDetailResult) getIntent().getSerializableExtra("NewsDetailResult");
        subNewsBeans.addAll(detailResult.getData().getNews().getSub());
        newsBean = (NewsBean) getIntent().getSerializableExtra("NewsBean");
        shareContent = detailResult.getData().getNews().getIntro();
    }


    /**
     * Both share buttons open the share dialog; "common" opens a new comment and "send" posts a
     * comment with the item's id and title.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._fenxiang:
            case R.id.fenxiang:
                ShareDialog.showDialog(this, this);
                break;
            case R.id.common:
                newComment(detailResult);
                break;
            case R.id.send:
                addComment(detailResult.getData().getNews().getId(), detailResult.getData().getNews()
                        .getTitle());
                break;
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_pic_new_detail;
    }

    /**
     * Sets up the share button, comment counts and bottom bar before finding the pager and text
     * views. The bottom bar depends on the item's comment flag: only the string "1" shows
     * bottom_01, while a null flag or any other value shows bottom_02.
     */
    @Override
    protected void initViwes() {

        showRightView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.showDialog(ActivePicDetailActivity.this, ActivePicDetailActivity.this);
            }
        });
        initCommonView();
        commonTV.setText(detailResult.getData().getNews().getComment());
        commonTV02.setText(detailResult.getData().getNews().getComment());
        if (detailResult.getData()==null||detailResult.getData().getNews()==null||detailResult.getData().getNews().getIs_comment()==null){
            findViewById(R.id.bottom_01).setVisibility(View.GONE);
            findViewById(R.id.bottom_02).setVisibility(View.VISIBLE);
        }else{
            if (detailResult.getData().getNews().getIs_comment().equals("1")) {
                findViewById(R.id.bottom_01).setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_02).setVisibility(View.GONE);
            } else {
                findViewById(R.id.bottom_01).setVisibility(View.GONE);
                findViewById(R.id.bottom_02).setVisibility(View.VISIBLE);
            }
        }

        // The image loader is configured here, before any page or share thumbnail asks it for an
        // image.
        options = Options.getListOptions();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(Options.getConfiguration(this));
        pager = (HackyViewPager) findViewById(R.id.image_vp);
        title_tv = (TextView) findViewById(R.id.pic_title);
        dot_tv = (TextView) findViewById(R.id.pic_index);
        content_tv = (TextView) findViewById(R.id.pic_context);
        title_tv.setText(detailResult.getData().getNews().getTitle());
        // The index starts at "1/total" and the first caption is shown, so the item must have at
        // least one sub-picture, or get(0) throws.
        dot_tv.setText("1/" + subNewsBeans.size());
        content_tv.setText(subNewsBeans.get(0).getContent());
        _des = findViewById(R.id._des);
        _ping = findViewById(R.id._ping);
        _title = findViewById(R.id._title);
    }


    /**
     * Saves the pager position and, when a pager exists, its locked flag under the keys declared
     * above.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, pager.getCurrentItem());
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, pager.isLocked());
        }
    }

    /**
     * True whenever pager has been assigned, because instanceof is false for null.
     */
    private boolean isViewPagerActive() {
        return (pager != null && pager instanceof HackyViewPager);
    }

    /**
     * Shares shareUrl to WeChat as a web page message titled shareTitle, with the item's intro as
     * description and the bitmap as PNG thumbnail bytes. isFriendCircle picks the timeline scene,
     * otherwise a chat session.
     */
    public void sendToWX(boolean isFriendCircle,String shareUrl, String shareTitle, Bitmap thumb) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        Logger.e(isFriendCircle?"我是朋友圈分享-----"+shareUrl:"我是微信分享");
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Passing true recycles the thumbnail bitmap once it is compressed, so the caller must not
        // draw it afterwards.
        msg.thumbData = bmpToByteArray(thumb, true);
        msg.title = shareTitle;
        msg.description = shareContent;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Gives each request a distinct transaction tag, "webpage" followed by the current time in
        // milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Compresses the bitmap to lossless PNG in memory and returns the bytes; the bitmap is
     * recycled before the bytes are read out when needRecycle is set.
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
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
     * A null type yields only the millisecond timestamp; any other type is used as a prefix to it.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Share dialog positions: 2 bookmarks the item, 0 shares to the WeChat timeline and 1 to a
     * chat session. Without a NewsBean image the launcher icon is the thumbnail; otherwise the
     * image is fetched first and the share happens in the load callback.
     */
    @Override
    public void onItemClickListener(final int position) {
        if (position==2){
            collectionAdd();
            return;
        }
        if(TextUtils.isEmpty(newsBean.getImage())){
            Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            switch (position) {
                case 0:
                    sendToWX(true, detailResult.getData().getNews().getUrl_share(), detailResult.getData().getNews()
                            .getTitle(), thumbBmp);
                    break;
                case 1:
                    sendToWX(false, detailResult.getData().getNews().getUrl_share(), detailResult.getData().getNews()
                            .getTitle(), thumbBmp);
                    break;
            }
        }else{
            // The thumbnail is requested at a 50 by 50 target size to keep the shared thumbnail
            // small.
            ImageSize targetImageSize=new ImageSize(50,50);
            imageLoader.loadImage(""+newsBean.getImage(), targetImageSize, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    showProgressDialog("加载中~");
                    Logger.e("onLoadingStarted");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    dismissProgressDialog();
                    Logger.e("onLoadingFailed");
                    String message = null;
                    // Turns the loader's failure type into a readable message, shown in a long
                    // toast after the progress dialog is closed.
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
                    }
                    Tips.tipLong(ActivePicDetailActivity.this, message);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    dismissProgressDialog();
                    Logger.e("ByteCount-----"+loadedImage.getByteCount());
                    Logger.e("onLoadingComplete");
                    // Any position other than 0 or 1 reaching here sends nothing.
                    switch (position) {
                        case 0:
                            sendToWX(true, detailResult.getData().getNews().getUrl_share(), detailResult.getData().getNews()
                                    .getTitle(), loadedImage);
                            break;
                        case 1:
                            sendToWX(false, detailResult.getData().getNews().getUrl_share(), detailResult.getData().getNews()
                                    .getTitle(), loadedImage);
                            break;
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    dismissProgressDialog();
                    Logger.e("onLoadingCancelled");
                }
            });
        }
    }

    /**
     * Bookmarking needs a logged-in user; otherwise the login screen opens and the method returns
     * without a request. The request carries the item id, user id and title.
     */
    private void collectionAdd() {
        if (!UserUtils.isLogined()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            Tips.tipShort(this, "请先登录~");
            return;
        }
        showProgressDialog("正在请求，请稍等~");
        CollectionAddBean bean = new CollectionAddBean();
        bean.setDid(detailResult.getData().getNews().getId());
        bean.setMember_id(UserUtils.getUserID());
        bean.setTitle(detailResult.getData().getNews().getTitle());
        CollectionAddRequest request = new CollectionAddRequest();
        request.setData(bean);
        NetAsyncTask task = new NetAsyncTask(CollectionAddResult.class, new AsyncTaskListener() {
            @Override
            public void onTaskSuccess(int requestId, BaseResult result) {
                dismissProgressDialog();
                // Error code "100000" in the response head counts as success and tells collection
                // observers; any other code shows the server's message.
                if (result.getHead().getError().equals("100000")) {
                    Tips.tipShort(ActivePicDetailActivity.this, "收藏成功~");
                    DXNewsAgent.getNeedAgent().notifyCollectionAddObserver();
                } else {
                    Tips.tipShort(ActivePicDetailActivity.this, result.getHead().getMsg());
                }
            }

            @Override
            public void onTaskStart(int requestId) {

            }

            @Override
            public void onTaskFail(int requestId, Exception e) {
                dismissProgressDialog();
                Tips.tipShort(ActivePicDetailActivity.this, e.getMessage());
            }
        }, request);
        task.execute("http://m.newsportal.example/api/collection/add");
    }

    /**
     * Pager adapter that makes one zoomable image page per sub-picture, owning the tap, long-press
     * and loading-spinner handling for each page.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private List<SubNewsBean> beans;
        private LayoutInflater inflater;

        ImagePagerAdapter(List<SubNewsBean> beans) {
            this.beans = beans;
            inflater = getLayoutInflater();
        }

        /**
         * Removes the page view given back by instantiateItem, which is both the page key and the
         * view.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        /**
         * Inflates a page, wires its tap and long-press handlers, starts the image load with a
         * spinner, adds the page to the pager and returns the view itself as the page key.
         */
        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.iv_photo);
            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // Every tap hides the description, comment and title bars when they are
                    // visible and shows them otherwise; null checks skip views this layout lacks.
                    if (isShow){
                        if (_des!=null)
                            _des.setVisibility(View.GONE);
                        if (_ping!=null)
                            _ping.setVisibility(View.GONE);
                        if (_title!=null)
                            _title.setVisibility(View.GONE);
                    }else{
                        if (_des!=null)
                            _des.setVisibility(View.VISIBLE);
                        if (_ping!=null)
                            _ping.setVisibility(View.VISIBLE);
                        if (_title!=null)
                            _title.setVisibility(View.VISIBLE);
                    }
                    // Same result as isShow = !isShow.
                    isShow=!isShow?true:false;
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SaveDialog.showDialog(ActivePicDetailActivity.this, ActivePicDetailActivity.this,""+beans.get(position).getImage());
                    // Returning false leaves the long click unconsumed after the save dialog
                    // opens.
                    return false;
                }
            });
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

            // The spinner stays visible from the start of the load until it completes or fails.
            imageLoader.displayImage(""+beans.get(position).getImage(), imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                }
            });

            ((ViewPager) view).addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as its key.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means the adapter keeps no state of its own across recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * Called with the URL of the image to save. Since prefs hold the download id per URL, a URL
     * already in prefs is not enqueued again; its current status is queried instead.
     */
    @Override
    public void onDownloadClickListener(String url) {
        downloadUrl = url;
        Logger.e("url--->" + url);
        if (!prefs.contains(url)) {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Wi-Fi and mobile data are allowed, roaming is not.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            MimeTypeMap tm = MimeTypeMap.getSingleton();
            String mimeType = tm.getMimeTypeFromExtension(tm.getExtensionFromMimeType(url));
            request.setMimeType(mimeType);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setVisibleInDownloadsUi(true);
            // The file goes to the public Pictures folder, named after the URL's last path
            // segment.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.getLastPathSegment());
            request.setTitle("下载~");
            long id = manager.enqueue(request);
            // commit writes synchronously, so the id is stored before the completion broadcast can
            // be handled.
            prefs.edit().putLong(url, id).commit();
        } else {
            queryDownloadStatus(url);
        }
    }

    public String encodeGB(String string) {
        String[] splite = string.split("/");
        // Encoding and joining happen in one pass, adding each segment to splite[0], which builds
        // the result.
        for (int i = 1; i < splite.length; i++) {
            try {
                splite[i] = URLEncoder.encode(splite[i], "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            splite[0] = splite[0] + "/" + splite[i];
        }

        // URLEncoder writes spaces as "+", so each is replaced with "%20".
        splite[0] = splite[0].replaceAll("\\+", "%20");//处理空格
        return splite[0];
    }

    /**
     * Every download-complete broadcast is treated as relating to downloadUrl, the latest save
     * request.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            queryDownloadStatus(downloadUrl);
        }
    }

    /**
     * Reports the stored download for a URL: a toast on success, and on failure the download and
     * its stored id are dropped.
     */
    private void queryDownloadStatus(String url) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(prefs.getLong(url, 0));
        Cursor c = manager.query(query);
        // An empty cursor, meaning the stored id matches no download, leaves everything as it is.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    //正在下载，不做任何事情
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //完成
                    Toast.makeText(ActivePicDetailActivity.this, "图片保存成功", Toast.LENGTH_LONG).show();
                    break;
                case DownloadManager.STATUS_FAILED:
                    //清除已下载的内容，重新下载
                    manager.remove(prefs.getLong(url, 0));
                    // Only this URL's entry is dropped, so its next save enqueues it again.
                    prefs.edit().remove(url).commit();
                    break;
            }
        }
    }

    /**
     * Undoes the observer and receiver registrations made in onCreate before the base class is
     * torn down.
     */
    @Override
    protected void onDestroy() {
        DXNewsAgent.getNeedAgent().removeCommentAddObserver(this);
        //取消广播注册
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Adjusts the item's comment count by one up or down when the event is for this item and shows
     * it in commonTV. Both the id and the count are parsed with Integer.valueOf, which throws on
     * text that is not a number.
     */
    @Override
    public void commentAddSuccess(int id,boolean isAdd) {
        if (id==Integer.valueOf(detailResult.getData().getNews().getId())){
           int comment=Integer.valueOf(detailResult.getData().getNews().getComment());
            detailResult.getData().getNews().setComment(isAdd?String.valueOf(comment+1):String.valueOf(comment-1));
            commonTV.setText(detailResult.getData().getNews().getComment());
        }
    }

    /**
     * Past the last picture, a right swipe opens the comment screen; this runs only when the
     * gesture detector is on, which onPageSelected allows at the ends.
     */
    @Override
    public void onRight() {
        super.onRight();
        if(current==subNewsBeans.size()-1){
            newComment(detailResult);
        }
    }

    /**
     * A left swipe on the first picture closes the activity; on other pages nothing happens and
     * the base handler is not called.
     */
    @Override
    public void onLeft() {
        if(current==0){
            finish();
        }
    }
}
