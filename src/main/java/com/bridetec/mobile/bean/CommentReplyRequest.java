/*
 * Binds the payload type of DXBaseRequest to CommentReplyBean, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class CommentReplyRequest extends DXBaseRequest<CommentReplyBean> {

}
