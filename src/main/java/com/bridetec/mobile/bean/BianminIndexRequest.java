package com.bridetec.mobile.bean;

/**
 * 便民首页
 */
public class BianminIndexRequest extends DXBaseRequest<IdDataBean> {

}
