/*
 * Binds the payload type of DXBaseRequest to RegisterBean, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class MemberRegisterRequest extends DXBaseRequest<RegisterBean> {

}
