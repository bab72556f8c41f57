/*
 * Lets the user move news channels between a "my channels" grid and a "more channels" list. Both
 * lists are copied from ChannelManage in initData and bound to adapters in initViwes. Each move
 * changes the two in-memory lists, refreshes both adapters, writes both lists back through
 * ChannelManage, and notifies channel-change observers through DXNewsAgent. A channel whose is_del
 * is "0" cannot be removed, and removal never leaves the grid empty.
 */
package com.bridetec.mobile.module.activity.main;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.db.manager.ChannelManage;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.views.draggrid.ChannelItem;
import com.miroro.corelib.utils.Tips;
import com.miroro.corelib.views.common.adapter.CommonAdapter;
import com.miroro.corelib.views.common.adapter.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理：点击我的频道移到更多频道，点击更多频道加入我的频道
 */
public class ChannelsActivity extends DXBaseActivity {

	/**
	 * Working copies of the stored channel lists; saveChannels writes them back after every move.
	 */
	private List<ChannelItem> userChannels = new ArrayList<ChannelItem>();
	private List<ChannelItem> otherChannels = new ArrayList<ChannelItem>();

	private CommonAdapter<ChannelItem> userAdapter;
	private CommonAdapter<ChannelItem> otherAdapter;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_channels;
	}

	@Override
	protected void initData() {
		super.initData();
		// addAll copies the managed lists' contents into this screen's own lists.
		userChannels.addAll(ChannelManage.getInstance().getUserChannels());
		otherChannels.addAll(ChannelManage.getInstance().getOtherChannels());
	}

	@Override
	protected void initViwes() {
		setTitle("频道管理");
		GridView userGrid = (GridView) findViewById(R.id.channel_user_grid);
		ListView otherList = (ListView) findViewById(R.id.channel_other_lv);

		userAdapter = new CommonAdapter<ChannelItem>(this, userChannels, R.layout.subscribe_category_item) {
			@Override
			protected void convert(CommonViewHolder holder, ChannelItem item) {
				holder.setText(R.id.text_item, item.getName());
				TextView textView = holder.getView(R.id.text_item);
				// Fixed channels are drawn in a lighter grey than removable ones, so the user can
				// tell which ones cannot be removed.
				textView.setTextColor(isRemovable(item) ? Color.parseColor("#333333") : Color.parseColor("#999999"));
			}
		};
		userGrid.setAdapter(userAdapter);
		userGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on any grid item attempts removal; the checks are in removeChannel.
				removeChannel(userChannels.get(position));
			}
		});

		otherAdapter = new CommonAdapter<ChannelItem>(this, otherChannels, R.layout.item_channel_list) {
			@Override
			protected void convert(CommonViewHolder holder, final ChannelItem item) {
				holder.setText(R.id.tv_channel_name, item.getName());
				// Both the plus icon and a tap on the whole row add the channel.
				holder.getView(R.id.iv_channel_plus).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addChannel(item);
					}
				});
			}
		};
		otherList.setAdapter(otherAdapter);
		otherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				addChannel(otherChannels.get(position));
			}
		});
	}

	/** 默认频道（is_del 为 "0"）不能删除 */
	private boolean isRemovable(ChannelItem item) {
		// Only the exact string "0" marks a fixed channel; null or any other value means the
		// channel can be removed.
		return !"0".equals(item.getIs_del());
	}

	private void removeChannel(ChannelItem item) {
		if (!isRemovable(item)) {
			Tips.tipShort(this, "该频道不能删除");
			return;
		}
		// Example: when the grid holds a single channel, the tap is refused, so the grid never
		// becomes empty.
		if (userChannels.size() <= 1) {
			Tips.tipShort(this, "至少保留一个频道");
			return;
		}
		userChannels.remove(item);
		// A removed channel goes to the top of the other list, whereas an added channel is
		// appended to the end of the grid.
		otherChannels.add(0, item);
		saveChannels();
	}

	private void addChannel(ChannelItem item) {
		// remove finds the element through ChannelItem.equals.
		otherChannels.remove(item);
		userChannels.add(item);
		saveChannels();
	}

	/**
	 * Views are refreshed first, then both lists are handed to ChannelManage, and observers are
	 * notified only after both saves.
	 */
	private void saveChannels() {
		userAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();
		ChannelManage.getInstance().saveUserChannels(userChannels);
		ChannelManage.getInstance().saveOthersChannels(otherChannels);
		DXNewsAgent.getNeedAgent().notifyChannelChangedObserver();
	}

	@Override
	public void onClick(View v) {

	}
}
