/*
 * Wraps a list of CommentBean under the name comment, so the list can be serialized as one object.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentListBean implements Serializable {

	/**
	 * Starts empty rather than null; setComment replaces the list reference itself.
	 */
	private List<CommentBean> comment = new ArrayList<CommentBean>();

	public List<CommentBean> getComment() {
		return comment;
	}

	public void setComment(List<CommentBean> comment) {
		this.comment = comment;
	}

}
