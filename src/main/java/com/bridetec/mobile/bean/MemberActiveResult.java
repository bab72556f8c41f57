/*
 * Binds the payload type of DXBaseResult to AddedActiveListBean and pins serialVersionUID.
 */
package com.bridetec.mobile.bean;

public class MemberActiveResult extends DXBaseResult<AddedActiveListBean> {

	private static final long serialVersionUID = 5514377613862317226L;

}
