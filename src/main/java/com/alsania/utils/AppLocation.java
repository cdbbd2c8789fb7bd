/*
 * Holds static state and constants. update copies the last GPS fix into latitude and longitude
 * when fine location is granted. The list getters build a fresh list on every call through range
 * or list, so callers may change what they receive. femaleGender, maleLabel and femaleLabel are
 * other names for values defined beside them.
 */
package com.alsania.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile values shared by many screens: the last known position, the gender codes and their
 * labels, and the option lists of the profile editor.
 */
public class AppLocation {

	/** 最近一次定位的经纬度；都为 0 表示还没有定位 */
	public static double latitude = 0;
	public static double longitude = 0;
	/** 最近一次定位所在地的名称 */
	public static String currentLocation = "";

	/** 取 Android 最后一次定位（需有定位权限），没有时保持原值 */
	public static void update(Context context) {
		// Without the permission, or with no cached GPS fix, the old values stay; currentLocation
		// is not set here.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			// Only the GPS provider is asked and no new fix is requested, so the position can be
			// old.
			Location last = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last != null) {
				latitude = last.getLatitude();
				longitude = last.getLongitude();
			}
		}
	}

	/** 性别：1 男，2 女 */
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;
	public static final int femaleGender = GENDER_FEMALE;

	public static final String MALE_SUFFIX = "男";
	public static final String FEMALE_SUFFIX = "女";
	public static final String maleLabel = MALE_SUFFIX;
	public static final String femaleLabel = FEMALE_SUFFIX;

	/** VIP 提示框的确认按钮，打开 VIP 页面 */
	public static final String vipDialogTarget = "开通VIP";

	/** 身高，ProfileActivity 去掉末尾的 "cm" 后保存 */
	public static List<String> getStatureList() {
		// Both ends are included: 140 to 200 gives 61 entries, from "140cm" to "200cm".
		return range(140, 200, "cm");
	}

	/** 体重，ProfileActivity 去掉末尾的 "kg" 后保存 */
	public static List<String> getWeightList() {
		return range(35, 100, "kg");
	}

	public static List<String> getBloodList() {
		return list("A", "B", "AB", "O", "其他");
	}

	public static List<String> getMarryStatusList() {
		return list("单身", "恋爱中", "已婚", "保密");
	}

	public static List<String> getMonthlyPayList() {
		return list("2000以下", "2000-5000", "5000-10000", "10000-20000", "20000以上", "保密");
	}

	/** 三围依次选胸围、腰围、臀围（厘米）和罩杯 */
	public static List<String> getBustList() {
		// The empty unit gives bare numbers, from "70" to "120", 51 entries.
		return range(70, 120, "");
	}

	public static List<String> getWaistList() {
		return range(50, 100, "");
	}

	public static List<String> getHipList() {
		return range(70, 120, "");
	}

	public static List<String> getCupList() {
		return list("A", "B", "C", "D", "E", "F", "G");
	}

	private static List<String> range(int from, int to, String unit) {
		List<String> values = new ArrayList<String>();
		// The loop runs up to and including to; a from greater than to gives an empty list.
		for (int i = from; i <= to; i++) {
			values.add(i + unit);
		}
		return values;
	}

	private static List<String> list(String... items) {
		List<String> values = new ArrayList<String>();
		for (String item : items) {
			values.add(item);
		}
		return values;
	}
}
