package com.bridetec.mobile.bean;

/**
 * 照片列表参数
 */
public class PicListRequest extends DXBaseRequest<IdDataBean> {
}
