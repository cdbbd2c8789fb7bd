package com.alsania.utils;

/**
 * The stored preferences under the name the room screen uses; every member is AppPreferences'.
 */
public class MyUtils extends AppPreferences {
}
