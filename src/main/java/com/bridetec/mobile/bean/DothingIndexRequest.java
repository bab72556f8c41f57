/*
 * Binds the payload type of DXBaseRequest to CategoryIdDataBean, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class DothingIndexRequest extends DXBaseRequest<CategoryIdDataBean> {
	
}
