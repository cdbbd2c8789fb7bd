/*
 * Describes an APK install or app update request as one of three action kinds, with optional extra
 * values in args; the single-argument constructor leaves args null.
 */
package com.q.event;

public class ApkInstallMessage {
    public enum ApkInstallAction{
        CHECKANDINSTALL_APK,
        INSTALL_APK,
        UPDATE_APP
    }
    public ApkInstallAction type;
    public Object[] args;

    public ApkInstallMessage(ApkInstallAction type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public ApkInstallMessage(ApkInstallAction type) {
        this.type = type;
    }
}
