/*
 * Binds the payload type of DXBaseResult to PraiseData, adding no members of its own.
 */
package com.bridetec.mobile.bean;

public class CommentPraiseResult extends DXBaseResult<PraiseData> {

}
