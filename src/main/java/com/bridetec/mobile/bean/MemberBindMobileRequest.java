/*
 * Binds the payload type of DXBaseRequest to BindMobileBean, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class MemberBindMobileRequest extends DXBaseRequest<BindMobileBean> {

}
