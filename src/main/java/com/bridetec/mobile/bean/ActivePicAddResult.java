/*
 * Binds the payload type of DXBaseResult to ActivePicIdData, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class ActivePicAddResult extends DXBaseResult<ActivePicIdData>{

}
