package com.bridetec.mobile.bean;

/**
 * 相册数量
 */
public class PicCountResult extends DXBaseResult<NumBean> {

}
