/*
 * Binds the payload type of DXBaseResult to CommentBean, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class CommentAddResult extends DXBaseResult<CommentBean> {

}
