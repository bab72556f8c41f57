/*
 * Serializable wrapper holding one MemberBean, which stays null until setMember is called.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class MemberData implements Serializable {

	private MemberBean member;

	public MemberBean getMember() {
		return member;
	}

	public void setMember(MemberBean member) {
		this.member = member;
	}

}
