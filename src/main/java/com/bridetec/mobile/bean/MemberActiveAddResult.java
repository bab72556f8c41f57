/*
 * Binds the payload type of DXBaseResult to ActiveStringBean and pins serialVersionUID.
 */
package com.bridetec.mobile.bean;

public class MemberActiveAddResult extends DXBaseResult<ActiveStringBean> {

	private static final long serialVersionUID = -6342425138350078604L;

}
