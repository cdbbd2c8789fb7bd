/*
 * Serializable wrapper whose single pks field holds anchor records, and that field stays null
 * until setPks is called.
 */
package com.alsania.domain.pk;

import java.io.Serializable;
import java.util.List;

public class PKRecordInfo implements Serializable{
	private List<PKAnchorInfoBean> pks;

	public List<PKAnchorInfoBean> getPks() {
		return pks;
	}

	public void setPks(List<PKAnchorInfoBean> pks) {
		this.pks = pks;
	}
	
	
}
