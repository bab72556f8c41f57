package com.bridetec.mobile.bean;

/**
 * 相册数量
 */
public class PicCountRequest extends DXBaseRequest<MemberIdBean> {
}
