/*
 * Binds DXBaseRequest to CategoryIdDataBean and adds no members.
 */
package com.bridetec.mobile.bean;

public class NewsLoadmoreRequest extends DXBaseRequest<CategoryIdDataBean> {

}
