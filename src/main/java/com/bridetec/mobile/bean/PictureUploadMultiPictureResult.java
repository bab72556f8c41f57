/*
 * Binds the payload type of DXBaseResult to a plain String and pins serialVersionUID.
 */
package com.bridetec.mobile.bean;

public class PictureUploadMultiPictureResult extends DXBaseResult<String> {

	private static final long serialVersionUID = -2030944647936038793L;

}
