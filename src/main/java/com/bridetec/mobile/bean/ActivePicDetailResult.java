/*
 * Binds the payload type of DXBaseResult to ActivePicDetailData, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class ActivePicDetailResult extends DXBaseResult<ActivePicDetailData> {

}
