/*
 * Serializable wrapper whose single pks field holds invitation records, and that field stays null
 * until setPks is called.
 */
package com.alsania.domain.pk;

import java.io.Serializable;
import java.util.List;

public class PKInviteList implements Serializable{
	private List<PKInviteBean> pks;

	public List<PKInviteBean> getPks() {
		return pks;
	}

	public void setPks(List<PKInviteBean> pks) {
		this.pks = pks;
	}
	
	
}
