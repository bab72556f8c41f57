package com.bridetec.mobile.bean;

/**
 * 新闻评论列表
 */
public class NewsCommentResult extends DXBaseResult<CommentListBean> {
}
