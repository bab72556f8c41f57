/*
 * Binds the payload type of DXBaseRequest to VerifyBean, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class MemberVerifyRequest extends DXBaseRequest<VerifyBean> {

}
