/*
 * Serializable value object for a channel, holding id, name, sort order, a selection flag and a
 * deletable flag. Values are set through the full constructor and read through getters.
 */
package com.bridetec.mobile.views.draggrid;

import java.io.Serializable;

/**
 * 频道项（以 Gson JSON 保存在 SaveUtils 中）
 */
public class ChannelItem implements Serializable {

	/**
	 * A fixed serialVersionUID keeps Java-serialized instances readable after compatible changes
	 * to the class.
	 */
	private static final long serialVersionUID = -6465237897027410019L;

	/** 栏目 id */
	private Integer id;
	/** 栏目名称 */
	private String name;
	/** 排序 */
	private Integer orderId;
	/** 是否选中 */
	private Integer selected;
	/** 是否可删除，"1" 可删除 */
	private String is_del;

	public ChannelItem() {
	}

	public ChannelItem(Integer id, String name, Integer orderId, Integer selected, String is_del) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
		this.is_del = is_del;
	}

	public int getId() {
		// A null id reads as 0 instead of failing on unboxing.
		return id == null ? 0 : id;
	}

	public String getName() {
		return name;
	}

	public Integer getOrderId() {
		return orderId;
	}

	public Integer getSelected() {
		return selected;
	}

	public String getIs_del() {
		return is_del;
	}
}
