// Stand-in for Huawei HMS's ConnectionResult: why a connection failed (the stand-in's connect never fails).
package com.huawei.hms.api;

public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
