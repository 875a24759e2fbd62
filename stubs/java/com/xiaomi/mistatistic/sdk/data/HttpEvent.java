// Stand-in for Xiaomi statistics' HttpEvent: a recorded request.
package com.xiaomi.mistatistic.sdk.data;

public class HttpEvent {
}
