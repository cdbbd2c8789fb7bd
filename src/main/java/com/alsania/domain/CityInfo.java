/*
 * Plain holder of a city name, its province id and a sort value.
 */
package com.alsania.domain;

/**
 * 省市城市信息
 */
public class CityInfo {
    //城市名称
    private String cityName;
    //所属省ID
    private int proID;
    //城市排序
    private int citySort;

    /**
     * Arguments come in the order name, province id, sort. Both ints share a type, so swapping
     * them still compiles.
     */
    public CityInfo(String cityname ,int proid,int citysort){
        this.cityName = cityname;
        this.proID = proid;
        this.citySort = citysort;
    }
    public String getCityName() {
        return cityName;
    }
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
    public int getProID() {
        return proID;
    }
    public void setProID(int proID) {
        this.proID = proID;
    }
    public int getCitySort() {
        return citySort;
    }
    public void setCitySort(int citySort) {
        this.citySort = citySort;
    }


}
