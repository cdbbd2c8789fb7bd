// Stand-in for the Alipay payment SDK (com.alipay.sdk), which no registry serves. There is no
// payment behind it: every payment answers unpaid, with Alipay's status 6001 (the user left the
// payment). Only a test's own call to setResultStatus may make it answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the status that the following payments answer.
     */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * This returns at once and ignores both arguments. Alipay's payV2 shows its payment screen and
     * blocks until the payment ends.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }
}
