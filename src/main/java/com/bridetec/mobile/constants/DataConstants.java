/*
 * Parallel arrays of the default channels. The same index in each array gives one channel's name,
 * id, order and selected flag.
 */
package com.bridetec.mobile.constants;

/**
 * 默认频道（服务器栏目列表取得之前使用）；127 女性频道放在第三位，101 街镇频道带二级频道
 */
public class DataConstants {

	public static final String[] CATEGORYS_STR = { "要闻", "街镇", "女性", "民生" };

	public static final String[] CATEGORY_ID = { "102", "101", "127", "103" };

	public static final String[] CATEGORY_ORDER = { "1", "2", "3", "4" };

	public static final String[] CATEGORY_SELECTED = { "1", "0", "0", "0" };
}
