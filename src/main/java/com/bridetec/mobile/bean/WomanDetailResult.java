/*
 * Binds DXBaseResult to WomanDetailData and adds no members.
 */
package com.bridetec.mobile.bean;

public class WomanDetailResult extends DXBaseResult<WomanDetailData> {

}
