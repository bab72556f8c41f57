/*
 * Binds the payload type of DXBaseRequest to ActiveAddBean and pins serialVersionUID.
 */
package com.bridetec.mobile.bean;

public class MemberActiveAddRequest extends DXBaseRequest<ActiveAddBean> {

	private static final long serialVersionUID = -6259375867569501664L;

}
