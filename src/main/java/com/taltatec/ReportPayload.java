/*
 * Holds the single content string that SdkManager.reportEvent hands to UserSession.
 */
package com.taltatec;

public class ReportPayload {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
