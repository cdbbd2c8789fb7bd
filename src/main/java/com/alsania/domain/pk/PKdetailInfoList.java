/*
 * Serializable wrapper whose single pks field holds PK detail records, and that field stays null
 * until setPks is called.
 */
package com.alsania.domain.pk;

import java.io.Serializable;
import java.util.List;

public class PKdetailInfoList implements Serializable{
	private List<PKDetailInfo> pks;

	public List<PKDetailInfo> getPks() {
		return pks;
	}

	public void setPks(List<PKDetailInfo> pks) {
		this.pks = pks;
	}
	
	
}
