/*
 * Binds each activity bean into an item_acts_list row. The first of the comma-separated image
 * paths becomes the row image. Start time, optional return time and sign-up count are rendered as
 * two-colour HTML, and an end marker is shown or hidden from the is_end flag.
 */
package com.bridetec.mobile.module.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.ActiveBean;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.views.common.adapter.CommonAdapter;
import com.miroro.corelib.views.common.adapter.CommonViewHolder;

import java.util.List;

/**
 * 活动 数据适配器
 */
public class ActsAdapter extends CommonAdapter<ActiveBean> {

	

	public ActsAdapter(Context context, List<ActiveBean> list) {
		super(context, list, R.layout.item_acts_list);
	}

	@Override
	protected void convert(CommonViewHolder holder, ActiveBean act) {
	
		if(!TextUtils.isEmpty(act.getImage())){
			String[]images=act.getImage().split(",");
			if(!TextUtils.isEmpty(images[0]))
				holder.setImage(R.id.act_img,images[0].startsWith("http://")?images[0]:"http://m.portal.example"+images[0]);
		}
			
		// Spaces become &nbsp; so the HTML keeps them; with no return time the range part is just
		// a space, and an empty count shows as 0.
		holder.setText(R.id.act_time_tv,Html.fromHtml("<font color='#438EDB'>活动时间：</font><font color='#64635E'>"+act.getSet_time().replace(" ", "&nbsp;")+
				(TextUtils.isEmpty(act.getReturn_time())?" ":"至"+act.getReturn_time().replace(" ", "&nbsp;"))+"</font>"))
			.setText(R.id.act_title_tv, act.getTitle())
			.setText(R.id.act_num_tv,Html.fromHtml("<font color='#438EDB'>已报人数：</font><font color='#64635E'>"+(TextUtils.isEmpty(act.getNum())?"0":act.getNum())+"人</font>"));
		Logger.e(act.getSet_time());
		// Any is_end value ending in 0 hides the end marker; every other value shows it, so both
		// branches set visibility explicitly.
		if(act.getIs_end().endsWith("0")){
			holder.getView(R.id.end).setVisibility(View.GONE);
			
		}else{
			holder.getView(R.id.end).setVisibility(View.VISIBLE);
		}
	}


}
