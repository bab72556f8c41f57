/*
 * Serializable wrapper for a list of InteractionDataBean entries under the property interaction.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InteractionListBean implements Serializable {
	private static final long serialVersionUID = 3661861412851822423L;
	/**
	 * Starts empty, so getInteraction returns a list rather than null until setInteraction
	 * replaces it.
	 */
	private List<InteractionDataBean> interaction = new ArrayList<InteractionDataBean>();

	public List<InteractionDataBean> getInteraction() {
		return interaction;
	}

	public void setInteraction(List<InteractionDataBean> interaction) {
		this.interaction = interaction;
	}

}
