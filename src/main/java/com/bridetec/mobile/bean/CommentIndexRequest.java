package com.bridetec.mobile.bean;

/**
 * Fixes DXBaseRequest's data type to MemberIdBean, like CollectionIndexRequest.
 */
public class CommentIndexRequest extends DXBaseRequest<MemberIdBean> {

}
