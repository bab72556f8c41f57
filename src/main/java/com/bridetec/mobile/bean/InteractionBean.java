/*
 * Serializable payload carrying one string field, interaction, through its getter and setter, with
 * a pinned serialVersionUID.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class InteractionBean implements Serializable {
	private static final long serialVersionUID = 2559135617068175051L;
	/**
	 * 互动ID
	 */
	private String interaction;

	public String getInteraction() {
		return interaction;
	}

	public void setInteraction(String interaction) {
		this.interaction = interaction;
	}

}
