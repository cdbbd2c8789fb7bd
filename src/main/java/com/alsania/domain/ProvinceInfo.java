/*
 * Holds a province name, a sort value and a remark, set together by the only constructor and
 * changeable through the setters.
 */
package com.alsania.domain;

/**
 * 省份信息，省份名称，省份排序，备注
 *
 */
public class ProvinceInfo {
    private String proName;
    private int proSort;
    private String proRemark;

    public String getProName() {
        return proName;
    }

    public String getProRemark() {
        return proRemark;
    }

    public int getProSort() {
        return proSort;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public void setProRemark(String proRemark) {
        this.proRemark = proRemark;
    }

    public void setProSort(int proSort) {
        this.proSort = proSort;
    }

    /**
     * proSort is stored exactly as given; no range or ordering is enforced here, so sorting is
     * left to callers.
     */
    public ProvinceInfo(String proName,int proSort,String proRemark){
        this.proName=proName;
        this.proSort=proSort;
        this.proRemark=proRemark;
    }


}
