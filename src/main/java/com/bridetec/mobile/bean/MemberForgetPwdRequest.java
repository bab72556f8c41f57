/*
 * Binds the payload type of DXBaseRequest to ForgetBean, with serialVersionUID pinned at 1.
 */
package com.bridetec.mobile.bean;

public class MemberForgetPwdRequest extends DXBaseRequest<ForgetBean> {
	private static final long serialVersionUID = 1L;

}
