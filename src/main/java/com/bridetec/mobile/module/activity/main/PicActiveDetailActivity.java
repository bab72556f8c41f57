/*
 * Shows a swipeable gallery of one contest entry's images, along with its vote count, view count
 * and description, and lets the user vote for the entry, share it to WeChat and save an image.
 * initData reads the entry and activity beans from the intent. onCreate splits the entry's
 * comma-separated image field into one pager page per URL, and ImagePagerAdapter fills each page
 * through the shared ImageLoader. Sharing runs from ShareDialog into onItemClickListener and then
 * sendToWX. Saving runs from a long press through SaveDialog into onDownloadClickListener, which
 * stores each URL's DownloadManager id in the default preferences so that queryDownloadStatus can
 * look it up later.
 */
package com.bridetec.mobile.module.activity.main;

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
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.ActiveBean;
import com.bridetec.mobile.bean.ActiveBeanForPic;
import com.bridetec.mobile.bean.ActiveCommentData;
import com.bridetec.mobile.bean.ActiveCommentRequest;
import com.bridetec.mobile.bean.ActivePicBean;
import com.bridetec.mobile.bean.ActivePicResult;
import com.bridetec.mobile.bean.SubNewsBean;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.module.activity.LoginManager;
import com.bridetec.mobile.module.activity.user.BindMobileActivity;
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

/**
 * 提供查看一组图片的视图
 */
public class PicActiveDetailActivity extends DXBaseActivity implements ShareDialog.ItemClickListener, SaveDialog.DownloadClickListener {

    /**
     * Bundle key under which onSaveInstanceState stores the pager's current page index.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * Bundle key for the pager's locked flag; it is written in onSaveInstanceState and read back
     * in onCreate.
     */
    private static final String ISLOCKED_ARG = "isLocked";

    private HackyViewPager pager;
    /**
     * Default shared preferences, used as a map from a download URL to the DownloadManager id
     * returned when that URL was enqueued.
     */
    private SharedPreferences prefs;
    private DownloadManager manager;
    private DownloadCompleteReceiver receiver;
    /**
     * The URL most recently passed to onDownloadClickListener; the completion receiver queries the
     * status of this URL only.
     */
    private String downloadUrl;
    private IWXAPI api;
    private String shareContent;
    /**
     * Index of the selected page, updated in onPageSelected; onLeft uses it so that it finishes
     * only while the first page is shown.
     */
    private int current;
    private TextView dot_tv;
    private TextView content_tv;
    /**
     * One bean per comma-separated URL in the entry's image field; the pager adapter holds this
     * same list, so the page count is its size.
     */
    private List<SubNewsBean> subNewsBeans;
    private TextView descTV;
    private TextView viewCountTV;
    private TextView zanCountTV;
    private ActivePicBean newsBean;
    private ActiveBean activeBean;
    private ActivePicResult picResult;
    /**
     * Activity-level data from the ActivePicResult extra; it supplies the voting flags and the
     * fallback share URL, and it stays null when any link in the result chain is missing.
     */
    private ActiveBeanForPic activeBeanForPic;
    protected ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Whether the description and bottom bar are currently visible; a photo tap on any page flips
     * it, so the state is shared across all pages.
     */
    private boolean isShow = true;

    /**
     * Creates the list up front so that onCreate can append image beans and hand the list to the
     * adapter.
     */
    public PicActiveDetailActivity() {
        subNewsBeans = new ArrayList<>();
    }

    /**
     * Reads the three serialized extras. activeBeanForPic and shareContent are set only when
     * result, data and active are all non-null, yet onClick and activeComment dereference
     * activeBeanForPic without a null check.
     */
    @Override
    protected void initData() {
        newsBean = (ActivePicBean) getIntent().getSerializableExtra("ActivePicBean");
        activeBean = (ActiveBean) getIntent().getSerializableExtra("ActiveBean");
        picResult = (ActivePicResult) getIntent().getSerializableExtra("ActivePicResult");
        if (picResult != null && picResult.getData() != null && picResult.getData().getActive() != null) {
            activeBeanForPic = picResult.getData().getActive();
            shareContent = activeBeanForPic.getIntro();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the locked state saved by onSaveInstanceState; pager must already be assigned
        // by initViwes at this point.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            pager.setLocked(isLocked);
        }

        // Splits the image field on commas, so "a.jpg,b.jpg" gives two pages with empty content;
        // an empty field gives no pages and the counter reads "1/0".
        if (!TextUtils.isEmpty(newsBean.getImage())) {
            String[] strs = newsBean.getImage().split(",");
            for (int i = 0; i < strs.length; i++) {
                SubNewsBean bean = new SubNewsBean();
                bean.setContent("");
                bean.setImage(strs[i]);
                subNewsBeans.add(bean);
            }
        }
        pager.setAdapter(new ImagePagerAdapter(subNewsBeans));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                current = position;
                // Shows a one-based counter: with 5 images, position 2 displays "3/5".
                dot_tv.setText((position + 1) + "/" + subNewsBeans.size());
                // The base class gesture detector is on only at the first and last page and off
                // for pages in between; with a single image, position 0 counts as both ends.
                if ((position == 0) || (position == subNewsBeans.size() - 1)) {
                    setGestureDetectorEnable(true);
                } else {
                    setGestureDetectorEnable(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The download service, the receiver and the preferences are set up here because
        // onDownloadClickListener, onResume and queryDownloadStatus all depend on them.
        manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        receiver = new DownloadCompleteReceiver();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        setGestureDetectorEnable(true);


        // These two views are looked up here rather than in initViwes; descTV, dot_tv and
        // content_tv must already be assigned by initViwes.
        zanCountTV = (TextView)findViewById(R.id.tps);
        viewCountTV = (TextView)findViewById(R.id.lls);
        zanCountTV.setText("投票数："+newsBean.getGood());
        viewCountTV.setText("人气："+newsBean.getView());
        descTV.setText("作品编号："+newsBean.getApid()+"\n作者："+newsBean.getUsername()+"\n作品名称："+newsBean.getTitle());
        dot_tv.setText("1/" + subNewsBeans.size());
        content_tv.setText(newsBean.getIntro());//图片的描述信息
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Voting requires a login. When the activity's mobile_vote flag is "1" and the user
            // has no bound mobile number, the user is sent to bind one instead of voting.
            // Otherwise the vote request is sent.
            case R.id.toupiao:
                if (UserUtils.isLogined()) {
                    if("1".equals(activeBeanForPic.getMobile_vote()) && TextUtils.isEmpty(UserUtils.getUserMobile())){
                        Intent intent = new Intent(this, BindMobileActivity.class);
                        startActivity(intent);
                    }else {
                        activeComment(newsBean);
                    }

                } else {
                    // The login screen is told whether this activity requires a mobile number for
                    // voting.
                    LoginManager.toLoginAct(this,"1".equals(activeBeanForPic.getMobile_vote()));
                }
                break;
        }

    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_active_pic_detail;
    }

    @Override
    protected void initViwes() {
        // The right-hand top-bar button opens the share dialog with this activity as its item
        // listener, and the choice comes back to onItemClickListener.
        showRightView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.showDialog(PicActiveDetailActivity.this, PicActiveDetailActivity.this, false);
            }
        });
        findViewById(R.id.bottom_01).setVisibility(View.GONE);
        findViewById(R.id.bottom_02).setVisibility(View.GONE);
        // The image loader is initialised with the app configuration before the pager adapter asks
        // it to display anything.
        options = Options.getListOptions();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(Options.getConfiguration(this));
        pager = (HackyViewPager) findViewById(R.id.image_vp);
        dot_tv = (TextView) findViewById(R.id.pic_index);
        content_tv = (TextView) findViewById(R.id.pic_context);
        descTV = (TextView) findViewById(R.id.desc);
        findViewById(R.id.toupiao).setOnClickListener(this);
        showBack(true);
        findViewById(R.id.top_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESULT_OK, the same result that onBackPressed returns.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Saves the page index and, when the pager exists, its locked flag under the keys declared at
     * the top of the class.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_POSITION, pager.getCurrentItem());
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, pager.isLocked());
        }
    }

    /**
     * pager is declared as a HackyViewPager, so this check amounts to testing that pager is not
     * null.
     */
    private boolean isViewPagerActive() {
        return (pager != null && pager instanceof HackyViewPager);
    }

    /**
     * Builds a WeChat webpage message pointing at share_url with the given bitmap as its
     * thumbnail. friendcircle true posts to the timeline and false to a chat session. The title
     * parameter is not read; titles come from activeBean and newsBean.
     */
    public void sendToWX(boolean friendcircle, String share_url, String title, Bitmap bmp) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = share_url;
        Logger.e(friendcircle ? "我是朋友圈分享-----" + share_url : "我是微信分享");
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // bmpToByteArray is called with needRecycle true, so the bitmap passed in is recycled here
        // and cannot be drawn afterwards.
        msg.thumbData = bmpToByteArray(bmp, true);
        // For the timeline, the vote invitation becomes the title and the description is the
        // activity intro cut to 24 characters; for example, a 30-character intro keeps only its
        // first 24. A null intro leaves the description null.
        if (friendcircle) {
            msg.title = "我参加了#" + activeBean.getTitle() + "#活动，编号：" + newsBean.getApid() + "，快来给我投票吧！";
            msg.description = shareContent;
            if (shareContent != null) {
                if (shareContent.length() > 24) {
                    msg.description = shareContent.substring(0, 24);
                } else {
                    msg.description = shareContent;
                }
            }
        } else {
            msg.title = activeBean.getTitle();
            msg.description = "我参加了#" + activeBean.getTitle() + "#活动，编号：" + newsBean.getApid() + "，快来给我投票吧！";
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = friendcircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Encodes the bitmap as PNG at quality 100 into memory and returns the bytes. It recycles the
     * bitmap first when asked, which is safe because the compressed bytes are already in the
     * stream.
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
     * Gives each WeChat request a distinct transaction id: the type followed by the current time
     * in milliseconds, or only the time when type is null.
     */
    private String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Handles a share dialog choice: 0 shares to the timeline, 1 to a chat session, and 2 does
     * nothing. The thumbnail is the launcher icon when there is no small image; otherwise the
     * first small image is loaded at 50 by 50 before sharing.
     */
    @Override
    public void onItemClickListener(final int position) {
        switch (position) {
            case 2:
                break;
            default:
                Logger.e("SHARE_URL-------->" + newsBean.getShare_url());
                if (TextUtils.isEmpty(newsBean.getImage_small())) {
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    switch (position) {
                        case 0:
                            sendToWX(true, newsBean.getShare_url(), newsBean.getTitle(), bmp);
                            break;
                        case 1:
                            sendToWX(false, newsBean.getShare_url(), newsBean.getTitle(), bmp);
                            break;
                    }
                } else {
                    ImageSize targetImageSize = new ImageSize(50, 50);
                    // Only the first entry of the comma-separated small-image field is used as the
                    // thumbnail.
                    imageLoader.loadImage(newsBean.getImage_small().split(",")[0], targetImageSize, new ImageLoadingListener() {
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
                            Logger.e("message--->" + message);
                            // If the thumbnail fails to load, the share still goes out with the
                            // launcher icon, but it uses the activity-level share URL and title
                            // instead of the entry's.
                            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                            switch (position) {
                                case 0:
                                    sendToWX(true, activeBeanForPic.getShare_url(), activeBean.getTitle(), bmp);
                                    break;
                                case 1:
                                    sendToWX(false, activeBeanForPic.getShare_url(), activeBean.getTitle(), bmp);
                                    break;
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            dismissProgressDialog();
                            Logger.e("ByteCount-----" + loadedImage.getByteCount());
                            Logger.e("onLoadingComplete");
                            // The loaded bitmap goes straight to sendToWX, which recycles it after
                            // compressing it.
                            switch (position) {
                                case 0:
                                    sendToWX(true, newsBean.getShare_url(), newsBean.getTitle(), loadedImage);
                                    break;
                                case 1:
                                    sendToWX(false, newsBean.getShare_url(), newsBean.getTitle(), loadedImage);
                                    break;
                            }
                        }

                        // A cancelled load only hides the progress dialog, so nothing is shared.
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            dismissProgressDialog();
                            Logger.e("onLoadingCancelled");
                        }
                    });
                }
                break;
        }
    }

    /**
     * Enqueues a download of url into the public Pictures directory, named after the URL's last
     * path segment, and remembers the returned id under the URL. If the URL is already recorded,
     * it reports that download's status instead of enqueuing it a second time.
     */
    @Override
    public void onDownloadClickListener(String url) {
        downloadUrl = url;
        Logger.e("url--->" + url);
        // The preferences key is the URL itself, so repeated saves of the same image are
        // recognised until the preferences are cleared.
        if (!prefs.contains(url)) {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            //allow download over wifi or mobile network
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            // The download is allowed over Wi-Fi and mobile data but not while roaming.
            request.setAllowedOverRoaming(false);
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String mimeString = mimeTypeMap.getMimeTypeFromExtension(mimeTypeMap.getExtensionFromMimeType(url));
            request.setMimeType(mimeString);
            //show download ui
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setVisibleInDownloadsUi(true);
            //set the location path
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.getLastPathSegment());
            request.setTitle("下载~");
            long id = manager.enqueue(request);
            prefs.edit().putLong(url, id).commit();
        } else {
            queryDownloadStatus(url);
        }

    }

    /**
     * URL-encodes each slash-separated segment as GB2312 on its own, so the separators are never
     * escaped.
     */
    public String encodeGB(String string) {
        //转换中文编码
        String split[] = string.split("/");
        for (int i = 0; i < split.length; i++) {
            try {
                split[i] = URLEncoder.encode(split[i], "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            split[0] = split[0] + "/" + split[i];
        }
        // URLEncoder writes spaces as '+', so each '+' is rewritten as %20.
        split[0] = split[0].replaceAll("\\+", "%20");//处理空格
        return split[0];
    }

    /**
     * Looks up the stored DownloadManager id for url, with 0 when the URL is absent, and acts on
     * the first matching row. Nothing happens when the query returns no row.
     */
    private void queryDownloadStatus(String url) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(prefs.getLong(url, 0L));
        Cursor c = manager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_FAILED:
                    //clear the failed download task
                    manager.remove(prefs.getLong(url, 0L));
                    prefs.edit().clear().commit();
                    break;
                case DownloadManager.STATUS_PAUSED:
                // Downloads that are still in progress are left alone, and no message is shown.
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Toast.makeText(this, "图片保存成功", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    //the download receiver
    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            queryDownloadStatus(downloadUrl);
        }
    }

    /**
     * Pager adapter that creates one PhotoView page per bean and loads its image. Page views are
     * added to and removed from the pager directly.
     */
    private class ImagePagerAdapter extends PagerAdapter {


        private List<SubNewsBean> beans;
        private LayoutInflater inflater;

        ImagePagerAdapter(List<SubNewsBean> beans) {
            this.beans = beans;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        /**
         * Inflates a page, wires the tap and long-press handlers, and starts the image load with a
         * spinner shown until the load finishes. The page is inserted at index 0 of the pager.
         */
        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.iv_photo);

            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // A tap hides the description views and the bottom bar when they are shown and
                    // shows them when they are hidden; each view is null-checked because the
                    // layout may not contain all of them.
                    if (isShow) {
                        if(findViewById(R.id._des )!= null){
                            findViewById(R.id._des).setVisibility(View.GONE);
                        }
                        if(findViewById(R.id.desc) != null){
                            findViewById(R.id.desc).setVisibility(View.GONE);
                        }
                        if(findViewById(R.id.pic_detail_bottom) != null){
                            findViewById(R.id.pic_detail_bottom).setVisibility(View.GONE);
                        }
                    } else {
                        if(findViewById(R.id._des )!= null){
                            findViewById(R.id._des).setVisibility(View.VISIBLE);
                        }
                        if(findViewById(R.id.desc) != null){
                            findViewById(R.id.desc).setVisibility(View.VISIBLE);
                        }
                        if(findViewById(R.id.pic_detail_bottom) != null){
                            findViewById(R.id.pic_detail_bottom).setVisibility(View.VISIBLE);
                        }
                    }
                    isShow = !isShow;
                }
            });

            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press on a page with an image URL opens the save dialog for that URL,
                    // with this activity as the download listener. Returning false leaves the long
                    // click unconsumed.
                    if (!TextUtils.isEmpty(beans.get(position).getImage())) {
                        SaveDialog.showDialog(PicActiveDetailActivity.this, PicActiveDetailActivity.this, beans.get(position).getImage() + "");
                    }
                    return false;
                }
            });

            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            // Pages with an empty image URL are left blank and their spinner is never shown.
            if (!TextUtils.isEmpty(beans.get(position).getImage())) {
                imageLoader.displayImage(beans.get(position).getImage() + "", imageView, options, new SimpleImageLoadingListener() {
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
            }

            ((ViewPager) view).addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page view matches the object returned from instantiateItem only when it is that
            // same view.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returns no adapter state, so restoreState receives nothing to restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on every resume and unregistered only in onDestroy.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onRight() {
        super.onRight();
    }

    /**
     * Left navigation closes the screen only while the first page is shown.
     */
    @Override
    public void onLeft() {
        if(current == 0){
            finish();
        }
    }

    //活动参赛投票
    private void activeComment(final ActivePicBean activePicBean) {
        if ("0".equals(activeBeanForPic.getIs_vote())) {
            Tips.tipLong(this, "暂不能投票");
            return;
        }
        ActiveCommentData bean = new ActiveCommentData();
        bean.setBad("0");
        bean.setGood("1");
        bean.setId(activePicBean.getId());
        bean.setMember_id(UserUtils.getUserID());

        ActiveCommentRequest request = new ActiveCommentRequest();
        request.setData(bean);
        NetAsyncTask task = new NetAsyncTask(BaseResult.class, new AsyncTaskListener() {

            @Override
            public void onTaskSuccess(int requestId, BaseResult result) {
                if (result.getHead().getError().equals("100000")) {
                    // A missing or non-numeric count is treated as 0, so "12" becomes 13, while ""
                    // or "abc" becomes 1.
                    String zanCount = activePicBean.getGood();
                    int zanc = 0;
                    if (!TextUtils.isEmpty(zanCount)) {
						try {
							zanc = Integer.valueOf(zanCount);
						} catch (Exception e) {}
                    }
                    activePicBean.setGood(String.valueOf(zanc + 1));
					zanCountTV.setText("投票数：" + activePicBean.getGood());
                    activePicBean.setZaned(true);
                    Tips.tipShort(PicActiveDetailActivity.this, "投票成功");
                } else {
                    // Any other error code shows the message returned by the server.
                    Tips.tipShort(PicActiveDetailActivity.this, result.getHead().getMsg());
                }
            }

            @Override
            public void onTaskStart(int requestId) {
            }

            @Override
            public void onTaskFail(int requestId, Exception e) {
                Tips.tipShort(PicActiveDetailActivity.this, e.getLocalizedMessage());
            }
        }, request);
        task.execute("http://m.portal.example/api/active/comment");
    }

    /**
     * Back returns RESULT_OK to the caller, the same result as the top-bar back button.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
