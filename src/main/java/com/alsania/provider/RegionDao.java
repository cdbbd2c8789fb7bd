/*
 * Read-only lookups of provinces, cities and zones in the bundled region database, each opening a
 * DatabaseProxy from the RegionDatabaseHelper singleton. Every method returns null when the
 * database cannot be opened. Otherwise the list methods return a list that may be empty, and the
 * single-row methods return a placeholder with empty text and zero numbers when no row matches.
 * Columns are read by position, so the constructors depend on the table column order.
 */
package com.alsania.provider;

import android.database.Cursor;

import com.alsania.domain.CityInfo;
import com.alsania.domain.ProvinceInfo;
import com.alsania.domain.ZoneInfo;
import com.alsania.utils.ResourceUtils;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区数据库dao
 */
public class RegionDao {

    /**
     * 取出省份列表
     */
    public static List<ProvinceInfo> queryProvinces() {
        DatabaseProxy database = RegionDatabaseHelper.getInstance().openProxy();
        if (database == null) {
            return null;
        }
        // The list is built before querying, so a null cursor from the proxy still yields an empty
        // list rather than null.
        List<ProvinceInfo> provinceInfos = new ArrayList<ProvinceInfo>();
        // Columns are named in the order the ProvinceInfo constructor takes them, and rows are
        // sorted by ProSort ascending.
        Cursor cursor = database.query("T_Province", new String[]{"ProName",
                        "ProSort", "ProRemark"}, null, null, null, null, "ProSort asc"
        );
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ProvinceInfo provinceInfo = new ProvinceInfo(cursor.getString(0),
                        cursor.getInt(1), cursor.getString(2));
                provinceInfos.add(provinceInfo);
            }
            cursor.moveToFirst();
        }
        ResourceUtils.closeCursor(cursor);
        Utils.logDebug("********************provinceInfos.size()==**" + provinceInfos.size());
        return provinceInfos;
    }

    /**
     * 根据id取出某个省份
     */
    public static ProvinceInfo queryProvinceBySort(int id) {
        DatabaseProxy database = RegionDatabaseHelper.getInstance().openProxy();
        if (database == null) {
            return null;
        }
        // select * is read by index, so ProvinceInfo receives the first three columns of
        // T_Province as string, int, string.
        String Sql = "select * from T_Province where ProSort = " + id;
        // Placeholder returned when no row has this ProSort.
        ProvinceInfo provinceInfo = new ProvinceInfo("", 0, "");
        Cursor cursor = database.rawQuery(Sql, null);
        if (cursor != null) {
            // If several rows share the ProSort, the loop keeps the last one.
            while (cursor.moveToNext()) {
                provinceInfo = new ProvinceInfo(cursor.getString(0),
                        cursor.getInt(1), cursor.getString(2));
            }
            cursor.moveToFirst();
        }
        ResourceUtils.closeCursor(cursor);
        return provinceInfo;
    }

    /**
     * 取出城市列表
     */
    public static List<CityInfo> queryCities(int provinceID) {
        DatabaseProxy database = RegionDatabaseHelper.getInstance().openProxy();
        if (database == null) {
            return null;
        }
        // Cities are filtered by ProID, and the first three columns are read as string, int, int
        // into CityInfo.
        String cityQueryString = "select * from T_City where ProID = " + provinceID;
        List<CityInfo> cityInfos = new ArrayList<CityInfo>();
        Cursor cursor = database.rawQuery(cityQueryString, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CityInfo cityInfo = new CityInfo(cursor.getString(0), cursor.getInt(1),
                        cursor.getInt(2));
                cityInfos.add(cityInfo);
            }
            cursor.moveToFirst();
        }
        ResourceUtils.closeCursor(cursor);
        Utils.logDebug("********************cityInfos.size()==**" + cityInfos.size());
        return cityInfos;
    }

    /**
     * 根据id取出某个城市
     */
    public static CityInfo queryCityBySort(int id) {
        DatabaseProxy database = RegionDatabaseHelper.getInstance().openProxy();
        if (database == null) {
            return null;
        }
        String Sql = "select * from T_City where CitySort = " + id;
        // Placeholder returned when no row has this CitySort; with duplicates, the loop keeps the
        // last row.
        CityInfo cityInfo = new CityInfo("", 0, 0);
        Cursor cursor = database.rawQuery(Sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                cityInfo = new CityInfo(cursor.getString(0), cursor.getInt(1),
                        cursor.getInt(2));
            }
            cursor.moveToFirst();
        }
        ResourceUtils.closeCursor(cursor);
        return cityInfo;
    }

    /**
     * 取得地区列表
     */
    public static List<ZoneInfo> queryZonesByCity(int cityID) {
        DatabaseProxy database = RegionDatabaseHelper.getInstance().openProxy();
        if (database == null) {
            return null;
        }
        // Zones are filtered by CityID and read as int, string, int, a different column order from
        // provinces and cities.
        String zoneQueryString = "select * from T_Zone where CityID = " + cityID;
        List<ZoneInfo> zoneInfos = new ArrayList<ZoneInfo>();
        Cursor cursor = database.rawQuery(zoneQueryString, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                zoneInfos.add(new ZoneInfo(cursor.getInt(0), cursor.getString(1),
                        cursor.getInt(2)));
            }
            cursor.moveToFirst();
        }
        ResourceUtils.closeCursor(cursor);
        Utils.logDebug("********************zoneInfos.size()==**" + zoneInfos.size());
        return zoneInfos;
    }

    /**
     * 取得某个地区
     */
    public static ZoneInfo queryZoneById(int id) {
        DatabaseProxy database = RegionDatabaseHelper.getInstance().openProxy();
        if (database == null) {
            return null;
        }
        String Sql = "select * from T_Zone where ZoneID = " + id;
        // Placeholder for a ZoneID that matches no row; otherwise the last matching row wins.
        ZoneInfo zoneinfo = new ZoneInfo(0, "", 0);
        Cursor cursor = database.rawQuery(Sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                zoneinfo = new ZoneInfo(cursor.getInt(0), cursor.getString(1), cursor.getInt(2));
            }
            cursor.moveToFirst();
        }
        ResourceUtils.closeCursor(cursor);
        return zoneinfo;
    }

}
