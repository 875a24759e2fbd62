// Stand-in for Xiaomi statistics' HttpEventFilter: passes on, changes or drops a recorded request.
package com.xiaomi.mistatistic.sdk.controller;

import com.xiaomi.mistatistic.sdk.data.HttpEvent;

public interface HttpEventFilter {

    HttpEvent onEvent(HttpEvent event);
}
