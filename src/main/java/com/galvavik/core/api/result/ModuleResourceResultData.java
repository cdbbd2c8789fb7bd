/*
 * Wraps a list of ModuleResourceData as a ResultData payload. The list is null until
 * setModuleResourceDataList or addData runs, and addData appends whole batches, creating the list
 * on first use.
 */
package com.galvavik.core.api.result;

import com.galvavik.core.domain.ModuleResourceData;

import java.util.ArrayList;
import java.util.List;

public class ModuleResourceResultData implements ResultData {
    private List<ModuleResourceData> moduleResourceDataList;

    /**
     * A null argument throws NullPointerException from addAll.
     */
    public void addData(List<ModuleResourceData> moduleResourceDataList) {
        if (this.moduleResourceDataList == null) {
            this.moduleResourceDataList = new ArrayList<>();
        }
        this.moduleResourceDataList.addAll(moduleResourceDataList);
    }

    public List<ModuleResourceData> getModuleResourceDataList() {
        return moduleResourceDataList;
    }

    public void setModuleResourceDataList(List<ModuleResourceData> moduleResourceDataList) {
        this.moduleResourceDataList = moduleResourceDataList;
    }
}
