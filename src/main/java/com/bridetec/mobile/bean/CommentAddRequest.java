/*
 * Binds the payload type of DXBaseRequest to CommentAddBean, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class CommentAddRequest extends DXBaseRequest<CommentAddBean> {

}
