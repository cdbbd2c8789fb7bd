/*
 * Serializable wrapper pairing a list of anchor records with one separate base anchor record. Both
 * fields start null and are set independently, so neither is guaranteed to appear among the
 * other's entries.
 */
package com.alsania.domain.pk;

import java.io.Serializable;
import java.util.List;

public class PKingAnchorInfo implements Serializable{
	private List<PKAnchorInfoBean> anchors;
	private PKAnchorInfoBean basedata;
	public List<PKAnchorInfoBean> getAnchors() {
		return anchors;
	}
	public PKAnchorInfoBean getBasedata() {
		return basedata;
	}
	public void setAnchors(List<PKAnchorInfoBean> anchors) {
		this.anchors = anchors;
	}
	public void setBasedata(PKAnchorInfoBean basedata) {
		this.basedata = basedata;
	}
	
	
}
