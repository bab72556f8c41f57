/*
 * Binds the payload type of DXBaseResult to ServertimeData, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class ServertimeRequest extends DXBaseResult<ServertimeData> {

}
