/*
 * Binds DXBaseRequest to CategoryIdTitleDataBean and adds no members.
 */
package com.bridetec.mobile.bean;

public class NewsLoadmore02Request extends DXBaseRequest<CategoryIdTitleDataBean> {

}
