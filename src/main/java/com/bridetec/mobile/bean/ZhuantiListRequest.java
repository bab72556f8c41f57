/*
 * Request type whose body is a ZhuantiIdBean; all other behaviour comes from DXBaseRequest.
 */
package com.bridetec.mobile.bean;

public class ZhuantiListRequest extends DXBaseRequest<ZhuantiIdBean> {

}
