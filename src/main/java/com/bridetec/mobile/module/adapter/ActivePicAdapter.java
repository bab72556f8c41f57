/*
 * Binds contest entries into list rows and handles votes on them; only ActivePicBean items are
 * bound. Voting is checked at two levels. Each entry's own isVoted flag decides whether a row gets
 * the vote listener or a "cannot vote now" toast. At tap time, the adapter-wide isVoted flag is
 * checked, then login, then a stored mobile number when shouldBind is set. A tap that passes all
 * three sends one up-vote through activeComment, which on success raises the row's count in place.
 */
package com.bridetec.mobile.module.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.ActiveCommentData;
import com.bridetec.mobile.bean.ActiveCommentRequest;
import com.bridetec.mobile.bean.ActivePicBean;
import com.bridetec.mobile.module.activity.user.BindMobileActivity;
import com.bridetec.mobile.module.activity.user.LoginActivity;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Options;
import com.miroro.corelib.utils.Tips;
import com.miroro.corelib.views.common.adapter.CommonAdapter;
import com.miroro.corelib.views.common.adapter.CommonViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The list is typed Object, so convert binds only ActivePicBean items and leaves other rows
 * untouched.
 */
public class ActivePicAdapter extends CommonAdapter<Object> {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions imageOptions = Options.getAveterOptions();
    /**
     * When true, a logged-in user without a stored mobile is sent to BindMobileActivity instead of
     * voting.
     */
    private boolean shouldBind;
    /**
     * Adapter-wide switch read on each tap; when false, every vote tap shows a not-started toast,
     * whatever the entry's own isVoted says.
     */
    private boolean isVoted;
    public ActivePicAdapter(Context context, List<Object> list, boolean shouldBind, boolean isVoted) {
        super(context, list, R.layout.item_active_pics);
        this.shouldBind = shouldBind;
        this.isVoted = isVoted;
    }

    @Override
    protected void convert(CommonViewHolder holder, Object t) {
        if(t instanceof ActivePicBean){
            ActivePicBean activePicBean = (ActivePicBean)t;

            String img = activePicBean.getImage_small();
            String imgReal = "";
            if(!TextUtils.isEmpty(img)){
                // getImage_small may hold several comma-separated URLs and only the first is
                // shown, e.g. "a.jpg,b.jpg" gives "a.jpg"; an empty value leaves "".
                imgReal = img.split(",")[0];
            }

            holder.setImage(R.id.pic,imgReal)
                    .setText(R.id.name,"作者：" + activePicBean.getUsername())
                    .setText(R.id.zp,"作品：" + activePicBean.getTitle())
                    .setText(R.id.csbh,"编号：" + activePicBean.getApid())
                    .setText(R.id.zan,activePicBean.getGood())
                    .setText(R.id.view,activePicBean.getView());
            // Sorted entries show the ranking view (typ_view) with their sortindex and hide the
            // vote area (typ), and unsorted entries do the opposite. Each branch sets both views
            // so a reused row view does not keep another entry's state.
            if(activePicBean.isSorted()){
                holder.getView(R.id.typ).setVisibility(View.GONE);
                holder.getView(R.id.typ_view).setVisibility(View.VISIBLE);
                TextView textView = (TextView)holder.getView(R.id.vote_size);
                textView.setText("票数排序" + activePicBean.getSortindex());
            }else{
                holder.getView(R.id.typ).setVisibility(View.VISIBLE);
                holder.getView(R.id.typ_view).setVisibility(View.GONE);
            }
            ImageView imageView = (ImageView)holder.getView(R.id.header);
            imageLoader.displayImage(activePicBean.getFace(),imageView,imageOptions);

            // Listeners are set again on every bind for the same reason, and the entry's isVoted
            // picks which one.
            if(activePicBean.isVoted()){
                setClick(holder.getView(R.id.typ),holder,activePicBean);
                setClick(holder.getView(R.id.vote_textview),holder,activePicBean);
            }else{
                View.OnClickListener closed = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Tips.tipLong(context, "对不起，现在不能投票");
                    }
                };
                holder.getView(R.id.typ).setOnClickListener(closed);
                holder.getView(R.id.vote_textview).setOnClickListener(closed);
            }
        }
    }

    private void setClick(View view,final CommonViewHolder holder, final ActivePicBean activePicBean){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: the adapter's isVoted, then login (opens LoginActivity),
                // then mobile binding when shouldBind is set; only a tap that passes all three
                // calls activeComment.
                if(!isVoted){
                    Tips.tipLong(context, "还未开始投票");
                }else{
                    if(!UserUtils.isLogined()){
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }else{
                        if(shouldBind && TextUtils.isEmpty(UserUtils.getUserMobile())){
                            Tips.tipLong(context, "请先绑定手机号");
                            Intent intent2 = new Intent(context, BindMobileActivity.class);
                            context.startActivity(intent2);
                        }else{
                            activeComment(holder,activePicBean);
                        }

                    }
                }

            }
        });
    }

    private void activeComment(final  CommonViewHolder holder, final  ActivePicBean activePicBean){
        ActiveCommentRequest activeCommentRequest = new ActiveCommentRequest();
        ActiveCommentData activeCommentData = new ActiveCommentData();
        // Each request is one up-vote: good "1" and bad "0", for this entry's id and the current
        // user's id.
        activeCommentData.setBad("0");
        activeCommentData.setGood("1");
        activeCommentData.setId(activePicBean.getId());
        activeCommentData.setMember_id(UserUtils.getUserID());
        activeCommentRequest.setData(activeCommentData);

        NetAsyncTask netAsyncTask = new NetAsyncTask(BaseResult.class, new AsyncTaskListener() {
            @Override
            public void onTaskStart(int requestId) {

            }

            @Override
            public void onTaskSuccess(int requestId, BaseResult result) {
                // On "100000" the count is bumped locally and not reloaded. A missing or
                // non-numeric count is taken as 0, so "12" becomes "13" and "" or "abc" becomes
                // "1".
                if(result.getHead().getError().equals("100000")){
                    String zanCount = activePicBean.getGood();
                    int zanc = 0;
                    if(!TextUtils.isEmpty(zanCount)) {
                        try {
                            zanc = Integer.valueOf(zanCount);
                        } catch (Exception e) {

                        }
                    }
                    activePicBean.setGood(String.valueOf(zanc + 1));
                    // The bean is updated before the holder, so a later convert shows the same
                    // count the holder shows now.
                    holder.setText(R.id.zan,activePicBean.getGood());
                    activePicBean.setZaned(true);
                    Tips.tipShort(context, "投票成功");
                }else{
                    Tips.tipShort(context, result.getHead().getMsg());
                }

            }

            @Override
            public void onTaskFail(int requestId, Exception e) {
                Tips.tipShort(context, e.getLocalizedMessage());
            }
        }, activeCommentRequest);
        netAsyncTask.execute("http://m.citynews.example/api/active/comment");
    }
}
