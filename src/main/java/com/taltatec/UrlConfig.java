/*
 * Default base URLs, held in mutable statics that SdkManager.init overwrites.
 */
package com.taltatec;

public class UrlConfig {
    public static String infUrl = "https://e1.service.example/inf/";
    public static String csUrl = "https://cs.service.example/";
}
