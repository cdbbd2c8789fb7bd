/*
 * Resolves a template-type string to a constant by exact, case-sensitive name, and returns Unknown
 * for null or unmatched input.
 */
package com.alsania.domain.gift;

import java.util.HashMap;
import java.util.Map;

public enum GiftBannerTemplateType {

	icon,
	text_up,
    text_down,
    background,

    Unknown;


    /**
     * Filled at class initialisation after the constants, so values() already lists all five when
     * buildMap runs.
     */
    private static Map<String, GiftBannerTemplateType> mTemplateTypes = buildMap();

	private static Map<String, GiftBannerTemplateType> buildMap(){
		Map<String, GiftBannerTemplateType> map = new HashMap<>();
		for (GiftBannerTemplateType giftBannerTemplateType : values()) {
			map.put(giftBannerTemplateType.name(), giftBannerTemplateType);
		}
		return map;
	}

	/**
	 * Example: of("icon") gives icon, while of("Icon") and of(null) both give Unknown.
	 */
	public static GiftBannerTemplateType of(String name){
		if(name == null){
			return Unknown;
		}
		GiftBannerTemplateType tyep = mTemplateTypes.get(name);
		if(tyep == null){
			return Unknown;
		}

		return tyep;
	}

}
