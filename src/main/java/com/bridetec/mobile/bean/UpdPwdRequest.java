/*
 * Binds the payload type of DXBaseRequest to UpdPwdBean and pins serialVersionUID.
 */
package com.bridetec.mobile.bean;

public class UpdPwdRequest extends DXBaseRequest<UpdPwdBean> {

	private static final long serialVersionUID = -8565553372571847772L;

}
