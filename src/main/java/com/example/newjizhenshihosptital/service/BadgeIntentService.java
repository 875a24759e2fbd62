/*
 * IntentService that sets the launcher icon's badge count through ShortcutBadger, on the service's
 * worker thread.
 */
package com.example.newjizhenshihosptital.service;

import android.app.IntentService;
import android.content.Intent;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 设置桌面图标角标数，数目取自 "badgeCount"。
 */
public class BadgeIntentService extends IntentService {

    public BadgeIntentService() {
        super("BadgeIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // A missing "badgeCount" extra gives 0.
            ShortcutBadger.applyCount(getApplicationContext(), intent.getIntExtra("badgeCount", 0));
        }
    }
}
