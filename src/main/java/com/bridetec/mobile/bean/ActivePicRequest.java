package com.bridetec.mobile.bean;

/**
 * Fixes DXBaseRequest's data type to ActivePicReqBean and adds nothing else.
 */
public class ActivePicRequest extends DXBaseRequest<ActivePicReqBean> {

}
