/*
 * Keeps three channel lists in storage through SaveUtils: the user's channels, the other channels
 * and a sub-channel list, each written as a Gson JSON string of ChannelItem objects.
 * getUserChannels seeds the user list from the DataConstants arrays whenever storage is empty. The
 * merge methods read that list back and then split server ColumnBean data into a user list and an
 * other list. The class keeps no list state itself, so every read goes back to storage, and
 * callers share one instance from getInstance.
 */
package com.bridetec.mobile.db.manager;

import com.bridetec.mobile.bean.ColumnBean;
import com.bridetec.mobile.bean.NewsColumnResult;
import com.bridetec.mobile.constants.DataConstants;
import com.bridetec.mobile.utils.SaveUtils;
import com.bridetec.mobile.views.draggrid.ChannelItem;
import com.google.gson.Gson;
import com.miroro.corelib.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理频道类，包含业务逻辑
 */
public class ChannelManage {

	/**
	 * Lazily created singleton; the class has no other fields.
	 */
	private static ChannelManage manage;

	private ChannelManage() {
		
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public synchronized static ChannelManage getInstance() {
		if (manage == null) {
			manage = new ChannelManage();
		}
		return manage;
	}

	/**
	 * 保存用户频道到数据库
	 * 
	 * @param userList
	 */
	public void saveUserChannels(List<ChannelItem> userList) {
		SaveUtils.saveUserChannelList(new Gson().toJson(userList));
	}

	/**
	 * 清空数据库，保存默认频道
	 */
	public void saveDefaultUserChannels() {
		List<ChannelItem> userChannels = new ArrayList<ChannelItem>();
		// The arrays are read in parallel by index i: id, title, order and selected for one
		// channel, with is_del fixed to "1". The loop length comes from CATEGORYS_STR, so the
		// other arrays must be at least that long. The result replaces the stored user list.
		for (int i = 0; i < DataConstants.CATEGORYS_STR.length; i++) {
			userChannels.add(new ChannelItem(Integer.valueOf(DataConstants.CATEGORY_ID[i]), DataConstants.CATEGORYS_STR[i],
					Integer.valueOf(DataConstants.CATEGORY_ORDER[i]), Integer.valueOf(DataConstants.CATEGORY_SELECTED[i]), "1"));
		}
		SaveUtils.saveUserChannelList(new Gson().toJson(userChannels));
	}

	/**
	 * 用栏目数据更新用户频道，并保存其他频道
	 */
	public void saveDefaultUserChannels(NewsColumnResult columnResult) {
		// This may itself write the defaults first if nothing is stored yet.
		List<ChannelItem> userChannel = getUserChannels();
		List<ChannelItem> newUserChannel = new ArrayList<ChannelItem>();
		List<ChannelItem> newOtherChannel = new ArrayList<ChannelItem>();

		if (columnResult != null  && columnResult.getData() != null &&
				columnResult.getData().getColumn() != null) {
			List<ColumnBean> column = columnResult.getData().getColumn();
			for (int i = 0; i < column.size(); i++) {
				boolean contens = false;
				// The inner loop does not break after a match, so a user list holding the same id
				// twice adds that column twice. A matched item keeps the user's id, order,
				// selected and is_del, and takes only the title from the server column.
				for (int j = 0; j < userChannel.size(); j++) {
					if (userChannel.get(j).getId() == Integer.valueOf(column.get(i).getId())) {
						newUserChannel.add(new ChannelItem(Integer.valueOf(userChannel.get(j).getId()), column.get(i).getTitle(),
								Integer.valueOf(userChannel.get(j).getOrderId()), userChannel.get(j).getSelected(), userChannel.get(j).getIs_del()));
						contens = true;
					}
				}
				// A column with no user match becomes an "other" channel, with its id reused as
				// the order and selected set to 0. Example: user [3, 5] and columns [5, 7] give
				// user [5 with the server title] and other [7].
				if (!contens) {
					newOtherChannel.add(new ChannelItem(Integer.valueOf(column.get(i).getId()), column.get(i).getTitle(),
							Integer.valueOf(column.get(i).getId()), Integer.valueOf(0), column.get(i).getIs_del()));
				}
			}
		}
		// Always written, so a null or empty result stores an empty other list.
		saveOthersChannels(newOtherChannel);

		// The user list is replaced only if at least one column matched. It then follows server
		// column order, and user channels absent from the server are dropped. If nothing matched,
		// the old user list is saved back unchanged.
		if(newUserChannel.size() != 0){
			userChannel = newUserChannel;
		}
		saveUserChannels(userChannel);
	}

	/**
	 * 获取用户频道列表
	 * 
	 * @return
	 */
	public List<ChannelItem> getUserChannels() {
		// An empty list counts like a missing one and triggers the defaults.
		List<ChannelItem> userChannels = SaveUtils.getUserChannelList();
		if (userChannels == null || userChannels.size() == 0) {
			saveDefaultUserChannels();
		}

		// Reads storage again so the freshly written defaults are returned.
		return SaveUtils.getUserChannelList();
	}

	/**
	 * 保存其他频道
	 * 
	 * @param userList
	 */
	public void saveOthersChannels(List<ChannelItem> userList) {
		SaveUtils.saveOhterChannelList(new Gson().toJson(userList));
	}

	/**
	 * 获取其他频道
	 * 
	 * @return
	 */
	public List<ChannelItem> getOtherChannels() {
		return SaveUtils.getOtherChannelList();
	}

	/**
	 * 保存二级频道
	 *
	 * @param subChannel
	 */
	public void saveJieZhenSubChannel(List<ChannelItem> subChannel) {
		SaveUtils.saveSubChannelList(new Gson().toJson(subChannel));
	}

	/**
	 * 保存二级子频道
	 *
	 * @param subChannel
	 */
	public void saveJieZhenSubChannels(List<ColumnBean> subChannel) {
		List<ChannelItem> subChannels = new ArrayList<ChannelItem>();
		// Every sub-channel gets order 1 and selected 1; only id, title and is_del come from the
		// column.
		for (int i = 0; i < subChannel.size(); i++) {
			ChannelItem channelItem = new ChannelItem(Integer.valueOf(subChannel.get(i).getId()), subChannel.get(i).getTitle(),
					Integer.valueOf(1), Integer.valueOf(1),subChannel.get(i).getIs_del());
			subChannels.add(channelItem);
			Logger.e("==================================================");
			Logger.e("subChannel.get(i).getName()----------------------->" + subChannel.get(i).getName());
			Logger.e("==================================================");
		}
		saveJieZhenSubChannel(subChannels);
	}

	/**
	 * 获取子频道
	 *
	 * @return
	 */
	public List<ChannelItem> getJieZhenSubChannels() {
		return SaveUtils.getSubChannelList();
	}

	/**
	 * 把不在用户频道中的栏目保存为其他频道
	 */
	public void saveOthersChannel(NewsColumnResult columnResult) {

		List<ChannelItem> userChannelItems = getUserChannels();
		List<ChannelItem> otherChannelItems = new ArrayList<ChannelItem>();

		// Unlike the other overload, this walks the column list without null checks, so callers
		// must pass a result whose data and column list are set. The stored user list is left
		// untouched; only the other list is rewritten.
		for (int i = 0; i < columnResult.getData().getColumn().size(); i++) {
			boolean contens = false;
			ColumnBean columnBean = columnResult.getData().getColumn().get(i);
			// Matching compares boxed Integers with equals and stops at the first hit.
			for (int j = 0; j < userChannelItems.size(); j++) {
				if (Integer.valueOf(columnBean.getId()).equals(Integer.valueOf(userChannelItems.get(j).getId()))) {
					contens = true;
					break;
				}

			}
			if (!contens) {
				otherChannelItems.add(new ChannelItem(Integer.valueOf(columnBean.getId()), columnBean.getTitle(), Integer
						.valueOf(columnBean.getId()), Integer.valueOf(0), columnBean.getIs_del()));
			}

		}

		saveOthersChannels(otherChannelItems);
	}

	/**
	 * 把女性频道放到用户频道的第三位
	 */
	public void saveFamale(ColumnBean columnBean) {

		// Reads the stored user list, which may first seed the defaults.
		List<ChannelItem> userChannelItems = getUserChannels();

		// Lists shorter than three are saved back unchanged.
		if (userChannelItems.size() >= 3) {

			List<ChannelItem> fameleL = new ArrayList<ChannelItem>();

			// Records the first position holding id 127, while fameleL collects every such item,
			// so duplicates are all removed later.
			int index = -1;
			for (int j = 0; j < userChannelItems.size(); j++) {

				// 127 为女性频道
				if (userChannelItems.get(j).getId() == 127) {

					if (index == -1) {
						index = j;
					}

					fameleL.add(userChannelItems.get(j));
				}

			}

			// Nothing changes when the first id-127 item already sits at position 2. Example: [A,
			// B, C, F] gives index 3, F is removed, and the new item goes in at 2, giving [A, B,
			// new, C].
			if (index != 2) {
				if (fameleL.size() > 0) {
					userChannelItems.removeAll(fameleL);
				}
				// The inserted item comes from columnBean, with its id as order and selected 0,
				// whatever its id is.
				userChannelItems.add(2, new ChannelItem(Integer.valueOf(columnBean.getId()), columnBean.getTitle(), Integer
						.valueOf(columnBean.getId()), Integer.valueOf(0), columnBean.getIs_del()));
			}
		}

		// Saves even when no reordering happened.
		saveUserChannels(userChannelItems);
	}

}
