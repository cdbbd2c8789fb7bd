/*
 * Serializable wrapper whose single pks field holds rank records, and that field stays null until
 * setPks is called.
 */
package com.alsania.domain.pk;

import java.io.Serializable;
import java.util.List;

public class PKRankRecordList implements Serializable{
	private List<PKRankRecord> pks;

	public List<PKRankRecord> getPks() {
		return pks;
	}

	public void setPks(List<PKRankRecord> pks) {
		this.pks = pks;
	}
	
	
}
