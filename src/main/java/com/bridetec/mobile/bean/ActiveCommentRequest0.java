/*
 * Binds the payload type of DXBaseRequest to ActiveCommentBean, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class ActiveCommentRequest0 extends DXBaseRequest<ActiveCommentBean> {

}
