/*
 * Binds the payload type of DXBaseResult to NewsDataBean and pins serialVersionUID.
 */
package com.bridetec.mobile.bean;

public class NewsLoadmoreResult extends DXBaseResult<NewsDataBean> {
	private static final long serialVersionUID = 6574591544189928981L;
}
