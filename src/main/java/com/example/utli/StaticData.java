/*
 * Holds app-wide constants and mutable session state as static fields shared across the app: login
 * identity, push tokens, connection flags and the current online state. OtherInterface.UpDataState
 * writes state. setNull resets the per-user fields. PHOTO_PATH chooses a storage directory each
 * time it is called, falling back to a fixed app path.
 */
package com.example.utli;

import android.os.Environment;
import android.os.PowerManager;

import io.rong.imkit.ui.App;

public class StaticData {
    public static final int MAXCOUNT = 99;
    public static final String UMENG_CHANNEL = "UMENG_CHANNEL";
    public static String RONGCLOUD_TOKEN;
    public static boolean isConnectRong;
    public static boolean isDisconnect;
    public static boolean state_type;
    public static boolean isCall;
    public static int AUTHENTICATION;
    public static int ROLE;
    public static String ACCOUNT;
    public static String NICKNAME;
    public static String PHOTO;
    public static String ID;
    public static String token;
    public static boolean socket_isFirst;
    public static boolean isClientRun;
    /**
     * Holds the state confirmed by the server in UpDataState, not the one requested.
     */
    public static String state;
    public static String doctorId;
    public static String videoOrdersId;
    public static String JPUSH_REGID;
    public static String MI_REGID;
    public static String XGTOKEN;
    public static String HUAWEI_TOKEN;
    public static PowerManager.WakeLock wakeLock;
    public static final String SP_NAME = "config";
    public static final int port = 6060;
    public static final int pageSize = 15;
    public static final String FOLDERLOCATION = "mipmap";
    public static final String SOLROMEX_KYE = "YOUR_KEY";
    public static final String DOWNLOAD_FILEPROVIDER = "com.example.jizhenshihosptital.download.fileprovider";
    public static final String TAKEPHOTO_FILEPROVIDER = "com.example.jizhenshihosptital.fileprovider";
    public static final String APP_LOCAL_NAME = "solromex.apk";
    /**
     * This is computed once when the class loads, from the external storage root at that moment.
     */
    public static final String APP_LOCAL_PATH = Environment.getExternalStorageDirectory() + "/Download/" + APP_LOCAL_NAME;
    public static final String SUFFIX = "progress_";
    public static final int NETWORK_ERROR = 3;
    public static final int JSON_PARSE_ERROR = 4;
    /**
     * This and GET_VISITINFO_SUCCESS are both 1 and are told apart only by where they are used.
     */
    public static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 1;
    public static final int GET_VISITINFO_SUCCESS = 1;
    public static final int GET_VISITINFO_FAILURE = 2;
    public static final String miAppId = "YOUR_MI_APP_ID";
    public static final String miAppKey = "YOUR_MI_APP_KEY";

    /**
     * The fixed path is kept when App.context is null or when any step throws, for example if
     * getExternalFilesDir returns null.
     */
    public static String PHOTO_PATH() {
        String path = "/data/data/com.example.jizhenshihosptital/files/";
        try {
            if (App.context != null) {
                if (SystemUtils.hasSdcard()) {
                    path = App.context.getExternalFilesDir(null).getAbsolutePath() + "/";
                } else {
                    // Concatenating a File uses its path string, giving the internal files
                    // directory plus a photo subfolder.
                    path = App.context.getFilesDir() + "/jizhenshi/photo/";
                }
            }
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * state, state_type, JPUSH_REGID, MI_REGID, XGTOKEN and wakeLock are left as they are; only
     * the fields below are cleared.
     */
    public static void setNull() {
        ID = null;
        NICKNAME = null;
        ACCOUNT = null;
        PHOTO = null;
        token = null;
        AUTHENTICATION = 0;
        ROLE = 0;
        RONGCLOUD_TOKEN = null;
        isConnectRong = false;
        isDisconnect = false;
        socket_isFirst = false;
        isCall = false;
        isClientRun = false;
        doctorId = null;
        HUAWEI_TOKEN = null;
        videoOrdersId = null;
    }
}
