package com.bridetec.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list of CollectionBean that starts empty, so getCollection returns non-null unless
 * setCollection is given null.
 */
public class CollectionListBean implements Serializable {

	private List<CollectionBean> collection = new ArrayList<CollectionBean>();

	public List<CollectionBean> getCollection() {
		return collection;
	}

	public void setCollection(List<CollectionBean> collection) {
		this.collection = collection;
	}

}
