/*
 * Gson-mapped reply envelope whose nested Head holds an error code string and a message;
 * subclasses add the payload fields.
 */
package com.miroro.corelib.http.bean;

import java.io.Serializable;

/**
 * 返回基类：head.error 为 "100000" 表示成功，否则 head.msg 为提示
 */
public class BaseResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Gson leaves this null when the reply has no head object, so check it before reading the
	 * code.
	 */
	private Head head;

	public Head getHead() {
		return head;
	}

	public void setHead(Head head) {
		this.head = head;
	}

	public static class Head implements Serializable {

		private static final long serialVersionUID = 1L;

		private String error;
		private String msg;

		public String getError() {
			return error;
		}

		public void setError(String error) {
			this.error = error;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}

}
