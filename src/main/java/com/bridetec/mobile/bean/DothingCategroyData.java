/*
 * Serializable payload that splits DothingCategroyItem entries into two separate lists, person and
 * company, each with its own getter and setter.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DothingCategroyData implements Serializable {

	/**
	 * Both lists start empty, so either getter returns a list rather than null until the matching
	 * setter replaces it.
	 */
	private List<DothingCategroyItem> person = new ArrayList<DothingCategroyItem>();
	private List<DothingCategroyItem> company = new ArrayList<DothingCategroyItem>();

	public List<DothingCategroyItem> getPerson() {
		return person;
	}

	public void setPerson(List<DothingCategroyItem> person) {
		this.person = person;
	}

	public List<DothingCategroyItem> getCompany() {
		return company;
	}

	public void setCompany(List<DothingCategroyItem> company) {
		this.company = company;
	}

}
