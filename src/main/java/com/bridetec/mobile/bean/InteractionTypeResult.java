/*
 * Binds the payload type of DXBaseResult to InteractionData, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class InteractionTypeResult extends DXBaseResult<InteractionData> {

}
