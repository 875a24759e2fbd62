// Stand-in for Huawei HMS's PushException: a failed push call (the stand-in's calls do not fail).
package com.huawei.hms.support.api.push;

public class PushException extends Exception {
}
