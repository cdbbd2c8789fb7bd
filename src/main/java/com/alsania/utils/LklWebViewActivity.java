package com.alsania.utils;

import com.alsania.ui.YBWebviewRecharge;

/**
 * Shows the Lakala payment page whose address PayManager passes as the "url" extra; the page is
 * loaded and left like the other web recharge pages (see YBWebviewRecharge).
 */
public class LklWebViewActivity extends YBWebviewRecharge {
}
