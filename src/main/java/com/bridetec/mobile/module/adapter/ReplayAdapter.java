/*
 * Renders each reply as one HTML-styled line in the reply_item text view, with names in blue and
 * body text in dark grey. A top-level comment reads as name, colon, content. A reply to another
 * member reads as name, a separator word, the other member's name, a colon, then the content.
 */
package com.bridetec.mobile.module.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.ReplyBean;
import com.miroro.corelib.views.common.adapter.CommonAdapter;
import com.miroro.corelib.views.common.adapter.CommonViewHolder;

import java.util.List;

public class ReplayAdapter extends CommonAdapter<ReplyBean> {
    public ReplayAdapter(Context context, List<ReplyBean> datas) {
        super(context, datas, R.layout.item_replay_adapter);
    }


    @Override
    protected void convert(CommonViewHolder holder, ReplyBean replyBean) {
        TextView hfInfo=holder.getView(R.id.reply_item);
        String name;
        String unit;
        String pinglun;
        String replyName;
        String reply;
        // reply_id "0" marks a top-level comment rather than a reply to another member
        if ("0".equals(replyBean.getReply_id())) {
            name = replyBean.getMember_name();
            pinglun = replyBean.getContent();
            // A null or empty name becomes an empty string, so such a row starts with the colon.
            hfInfo.setText(Html.fromHtml(new StringBuilder().append("<font color='#438EDB'>").append(TextUtils.isEmpty(name) ? "" : name).append(":").append("</font>")
                    .append("<font color='#ff454545'>")
                    .append(pinglun)
                    .append("</font>").toString()));
        } else {
            unit = " 回复  ";
            name = replyBean.getMember_name();
            replyName = replyBean.getReply_member_name();

            reply = replyBean.getContent();
            // Fields are joined as they are, and the content goes through Html.fromHtml along with
            // the styling tags.
            hfInfo.setText(Html.fromHtml(
                    "<font color='#438EDB'>" +name
                            + "</font><font color='#ff454545'>"
                            + unit
                            + "</font>"
                            + "<font color='#438EDB'>"+ replyName
                            + ": </font><font color='#ff454545'>"
                            + reply
                            + "</font>"));
        }
    }
}
