/*
 * Serializable payload grouping three values: one ActivePicBean under myid, one ActiveBeanForPic
 * under active, and a list of ActivePicBean entries under activePic.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivePicData implements Serializable {

	private ActivePicBean myid;
	private ActiveBeanForPic active;
	/**
	 * Starts as an empty list, so getActivePic returns a usable list when nothing has been set;
	 * passing null to setActivePic removes that guarantee.
	 */
	private List<ActivePicBean> activePic=new ArrayList<ActivePicBean>();
	public ActivePicBean getMyid() {
		return myid;
	}
	public void setMyid(ActivePicBean myid) {
		this.myid = myid;
	}
	public ActiveBeanForPic getActive() {
		return active;
	}
	public void setActive(ActiveBeanForPic active) {
		this.active = active;
	}
	public List<ActivePicBean> getActivePic() {
		return activePic;
	}
	public void setActivePic(List<ActivePicBean> activePic) {
		this.activePic = activePic;
	}

}
