/*
 * Binds the payload type of DXBaseResult to JHActiveResultData, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class JHActiveResult extends DXBaseResult<JHActiveResultData> {

}
