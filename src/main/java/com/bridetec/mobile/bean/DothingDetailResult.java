/*
 * Binds the payload type of DXBaseResult to DothingDetailData, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class DothingDetailResult extends DXBaseResult<DothingDetailData> {
	
	
}
