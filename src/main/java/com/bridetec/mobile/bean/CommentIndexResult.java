/*
 * Binds the payload type of DXBaseResult to CommentListBean, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class CommentIndexResult extends DXBaseResult<CommentListBean> {

}
