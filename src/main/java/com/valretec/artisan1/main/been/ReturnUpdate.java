/*
 * Read-only holder of a single field: the latest version name reported by the server.
 */
package com.valretec.artisan1.main.been;

/**
 * 服务器上的最新版本。
 */
public class ReturnUpdate {
    private String versionName;

    public String getVersionName() {
        return versionName;
    }

}
