/*
 * Orders country entries by sort letter, putting "@" before everything and "#" after everything,
 * and otherwise comparing the letters as strings.
 */
package com.alsania.view;

import com.alsania.domain.CountryAreaInfo;

import java.util.Comparator;

/**
 * 根据sortLetters来排列ListView里面的数据类
 */
public class CountryAreaComparator implements Comparator<CountryAreaInfo> {

	@Override
	public int compare(CountryAreaInfo o1, CountryAreaInfo o2) {
		// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#")
				|| o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
