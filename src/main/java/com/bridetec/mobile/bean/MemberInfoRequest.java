/*
 * Binds the payload type of DXBaseRequest to InfoBean, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class MemberInfoRequest extends DXBaseRequest<InfoBean> {

}
