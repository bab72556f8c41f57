/*
 * Binds DXBaseRequest to NewsIdBean and adds no members.
 */
package com.bridetec.mobile.bean;

public class NewsCommentRequest extends DXBaseRequest<NewsIdBean> {

}
