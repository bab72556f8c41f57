/*
 * Binds the payload type of DXBaseRequest to ActivePicAddBean, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class ActivePicAddRequest extends DXBaseRequest<ActivePicAddBean> {

}
