/*
 * Service that cannot be bound and does no work. START_STICKY asks Android to recreate it after
 * the system kills it, which keeps the app process running.
 */
package com.example.newjizhenshihosptital.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 守护服务：只让应用进程保持运行，被系统结束后重新启动。
 */
public class GuardService2 extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
