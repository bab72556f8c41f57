/*
 * Result type whose data is a ZhuantiListData; all other behaviour comes from DXBaseResult.
 */
package com.bridetec.mobile.bean;

public class ZhuantiListResult extends DXBaseResult<ZhuantiListData> {

}
