/*
 * Serializable wrapper holding a list of InteractionTypeBean entries.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InteractionData implements Serializable {

	/**
	 * Starts empty, so getInteraction is non-null until setInteraction stores another reference,
	 * which may be null.
	 */
	private List<InteractionTypeBean> interaction = new ArrayList<InteractionTypeBean>();

	public List<InteractionTypeBean> getInteraction() {
		return interaction;
	}

	public void setInteraction(List<InteractionTypeBean> interaction) {
		this.interaction = interaction;
	}

}
