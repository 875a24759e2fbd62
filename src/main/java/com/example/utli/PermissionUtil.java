/*
 * Builds a readable list of the given permissions that are not yet granted, using each
 * permission's system label where one exists.
 */
package com.example.utli;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.List;

public class PermissionUtil {

    /**
     * 未授权权限的名称，以“、”分隔；系统没有名称时用权限名
     */
    public static String getNotGrantedPermissionMsg(Context context, List<String> permissions) {
        PackageManager pm = context.getPackageManager();
        StringBuilder msg = new StringBuilder();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            // The fallback is the text after the last dot; for example, android.permission.CAMERA
            // gives CAMERA.
            String name = permission.substring(permission.lastIndexOf('.') + 1);
            try {
                // Unknown permission names throw NameNotFoundException, and the fallback name is
                // kept.
                name = pm.getPermissionInfo(permission, 0).loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
            }
            // The result is empty when all are granted or the list is empty; duplicates in the
            // list appear twice.
            if (msg.length() > 0) msg.append("、");
            msg.append(name);
        }
        return msg.toString();
    }
}
