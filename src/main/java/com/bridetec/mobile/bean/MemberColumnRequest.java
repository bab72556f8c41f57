/*
 * Binds the payload type of DXBaseRequest to MemberIdBean, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class MemberColumnRequest extends DXBaseRequest<MemberIdBean> {

}
