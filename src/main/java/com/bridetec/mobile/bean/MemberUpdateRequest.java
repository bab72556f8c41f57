/*
 * Binds the payload type of DXBaseRequest to NickUpdateBean, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class MemberUpdateRequest extends DXBaseRequest<NickUpdateBean> {

}
