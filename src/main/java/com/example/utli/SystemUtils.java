/*
 * Static helpers shared across the app's screens: network checks with a dialog prompt, keyboard
 * and input-box handling, date strings, version lookup with an update flow, a private preferences
 * store, foreground and wake checks, and pull-to-refresh labels. The update flow starts in
 * checkUpdata, which asks the server for the newest version on an I/O thread and handles the reply
 * on the main thread. When the user accepts, it hands the package url to downloadAndInstall, which
 * saves the file to StaticData.APP_LOCAL_PATH and opens the installer through a FileProvider.
 * Shared state lives in StaticData: the login tokens, the wake lock and the preference file name.
 * No class here keeps fields of its own.
 */
package com.example.utli;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.drarerix.android.phone.ui.RewritingLayout.MyToast;
import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.AppVersionBean;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import io.rong.imkit.ui.App;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SystemUtils {

    /**
     * 手机厂商与导航栏
     */
    public static class PhoneInfo {
        /**
         * Compares Build.MANUFACTURER with a fixed maker name, ignoring case. The next method
         * works the same way with a different name.
         */
        public static boolean isMIPhone() {
            return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
        }

        public static boolean isHUAWEIPhone() {
            return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
        }

        /**
         * Here color is a color value, not a resource id as in
         * StatusBarUtils.setWindowStatusBarColor. Before Android 5.0 the call is skipped.
         */
        public static void setNavigationBarColor(Activity activity, int color) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().setNavigationBarColor(color);
            }
        }
    }

    /**
     * Treats an APN type of -1 as offline and every other value as connected.
     */
    public static boolean isConnect(Context context) {
        return NetWork.getAPNType(context) != -1;
    }

    /**
     * Shows the same prompt, with no listener for the dialog buttons.
     */
    public static void netWorkPrompt(Context context) {
        netWorkPrompt(context, null);
    }

    /**
     * 没有网络，提示是否设置网络。确定打开网络设置；listener 收到按钮事件。
     * Without a live screen to show the dialog on, a toast is shown instead.
     */
    public static void netWorkPrompt(final Context context, final MyDialog.OnDialogClickListener listener) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            MyToast.show("网络不可用，请检查网络设置");
            return;
        }
        MyDialog dialog = new MyDialog();
        dialog.setOnDialogClickListener(new MyDialog.OnDialogClickListener() {
            @Override
            public void OnDialogOk(int resid) {
                // The guard above ensures context is an Activity, so startActivity needs no
                // new-task flag. The settings screen opens before the caller's listener runs, and
                // resid is passed on unchanged.
                context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                if (listener != null) listener.OnDialogOk(resid);
            }

            @Override
            public void OnDialogCancel() {
                if (listener != null) listener.OnDialogCancel();
            }
        }, 0);
        dialog.startDialog(context, "网络提示", "当前网络不可用，是否设置网络？", "设置", "取消", true, MyDialog.Dialog_Type.Type_two);
    }

    /**
     * Closes the soft keyboard for the window that holds view, using that view's window token.
     */
    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 输入框有内容时显示删除按钮，点击清空
     */
    public static void initInputBox(final ImageView delete, final EditText editText) {
        // Sets the starting visibility from the current text, because the watcher below only fires
        // on later edits.
        delete.setVisibility(editText.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift as text appears or goes.
                delete.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which hides this button again.
                editText.setText("");
            }
        });
    }

    /**
     * 屏蔽系统键盘（金额用自定义键盘输入）
     */
    public static void disableInputType(Activity activity, EditText editText) {
        // Keeps the system keyboard hidden when the window opens; the calls below also stop it
        // from appearing when the field gains focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // setShowSoftInputOnFocus is public from Android 5.0. Older versions set TYPE_NULL
        // instead, which also stops keyboard input into the field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editText.setShowSoftInputOnFocus(false);
        } else {
            editText.setInputType(InputType.TYPE_NULL);
        }
    }

    /**
     * yyyy-MM-dd
     */
    public static String getTimeYMD() {
        // Builds a new formatter on every call, because SimpleDateFormat is not thread-safe;
        // Locale.CHINA fixes how the digits are rendered.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String getTime() {
        // Same pattern as getTimeYMD plus 24-hour hours and minutes; setLastUpdatedLable shows
        // this value.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * Scales by screen density: with a density of 2.0, 16 dp gives 32.0 px.
     */
    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * NameNotFoundException from the package manager is not caught here; it passes to callers such
     * as checkUpdata.
     */
    public static String getAppVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * 检查更新：向服务器问最新版本，与本应用的版本不同时询问是否更新。manual（设置里的“检测新版本”）时，
     * 已是最新版本或请求失败也提示。
     */
    public static void checkUpdata(final Context context, final boolean manual) throws PackageManager.NameNotFoundException {
        // Read once before the request, so the callback compares the server's version name against
        // this app's.
        final String versionName = getAppVersionName(context);
        // The request runs on an I/O thread and the callbacks run on the main thread, where toasts
        // and dialogs can be shown.
        APIService.create(APIInterface.class).appVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AppVersionBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An automatic check fails silently; only a manual check reports the
                        // error.
                        if (manual) {
                            MyToast.show("检查更新错误");
                        }
                    }

                    @Override
                    public void onNext(final AppVersionBean bean) {
                        // Names are compared as exact strings, not by order, so any different
                        // server name leads to the dialog, and so does a null one.
                        if (versionName.equals(bean.getVersionName())) {
                            if (manual) {
                                MyToast.show("当前已是最新版本");
                            }
                            return;
                        }
                        MyDialog dialog = new MyDialog();
                        dialog.setOnDialogClickListener(new MyDialog.OnDialogClickListener() {
                            @Override
                            public void OnDialogOk(int resid) {
                                // Only the OK button starts the download; cancel does nothing
                                // here.
                                downloadAndInstall(context, bean.getUrl());
                            }

                            @Override
                            public void OnDialogCancel() {
                            }
                        }, 0);
                        dialog.startDialog(context, "发现新版本 " + bean.getVersionName() + "，是否更新？", true, MyDialog.Dialog_Type.Type_two);
                    }
                });
    }

    /**
     * 下载安装包到 StaticData.APP_LOCAL_PATH，再打开安装界面
     */
    private static void downloadAndInstall(final Context context, final String url) {
        // fromCallable runs the download only when subscribed, on the I/O scheduler set below, and
        // sends any thrown exception to onError.
        Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                // Closes the unused body before throwing so the connection is released; the
                // IOException ends in the download failure toast.
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new IOException("HTTP " + response.code());
                }
                // Every download writes to this one fixed path and replaces any earlier file
                // there; mkdirs creates any missing parent folders.
                File file = new File(StaticData.APP_LOCAL_PATH);
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // The whole body is read into memory and written in one call; the finally
                    // block closes the file even when writing throws.
                    out.write(response.body().bytes());
                } finally {
                    out.close();
                }
                return file;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                MyToast.show("下载失败");
            }

            @Override
            public void onNext(File file) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The file is shared as a content URI from the StaticData.DOWNLOAD_FILEPROVIDER
                // authority, which must cover APP_LOCAL_PATH. The read-grant flag lets the
                // installer open it.
                intent.setDataAndType(FileProvider.getUriForFile(context, StaticData.DOWNLOAD_FILEPROVIDER, file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        });
    }

    /**
     * manifest 中 application 的 meta-data，没有时为 null
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            // A NameNotFoundException is swallowed below and gives null, the same result as a
            // missing key.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // Values of any type, such as numbers or booleans, are returned as strings through
                // toString.
                return info.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    public static boolean hasSdcard() {
        // True only when external storage is mounted read-write; a read-only mount counts as no
        // card.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * save and get share this one private file named StaticData.SP_NAME, opened through the
     * application context so that no activity is needed.
     */
    private static SharedPreferences config() {
        return App.context.getSharedPreferences(StaticData.SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存到 "config"
     */
    public static void save(String key, String value) {
        // commit writes synchronously on the calling thread, so the value is on disk by the time
        // save returns.
        config().edit().putString(key, value).commit();
    }

    /**
     * 读取 "config" 中的值；没有时 "Boolean" 得 false，其他得 ""
     */
    public static Object get(String key, String typeName) {
        // getAll returns each value with its stored type, so a key written by save comes back as a
        // String whatever typeName says.
        Object value = config().getAll().get(key);
        if (value != null) {
            return value;
        }
        // typeName only chooses the default: "Boolean" gives false, and any other name, including
        // null, gives an empty string.
        return "Boolean".equals(typeName) ? false : "";
    }

    public static boolean getLoginState() {
        // Logged in means both StaticData tokens are non-null; an empty string still counts as
        // set.
        return StaticData.token != null && StaticData.RONGCLOUD_TOKEN != null;
    }

    /**
     * 应用是否在前台
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null; that case is treated as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named after the package is checked. Its importance must be exactly
            // FOREGROUND, so visible or service levels count as background.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 点亮屏幕（10 秒后自动释放）
     */
    @SuppressWarnings("deprecation")
    public static void wakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A lock is taken only while the screen is off. Each new lock replaces
        // StaticData.wakeLock, and the 10000 ms timeout releases it with no further call.
        if (!pm.isScreenOn()) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, instead of only
            // keeping it on.
            StaticData.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "jizhenshi:wakeLock");
            StaticData.wakeLock.acquire(10000);
        }
    }

    /**
     * 上拉、下拉的提示文字；isEnd 为 true 时已全部加载
     */
    public static void initIndicator(boolean isEnd, PullToRefreshListView listView) {
        // The (true, false) proxy addresses the pull-down header, and (false, true) below
        // addresses the pull-up footer.
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("向下拉刷新...");
        startLabels.setRefreshingLabel("正在加载...");
        startLabels.setReleaseLabel("松开更新...");
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        // Once everything is loaded, all three footer states show the same end text, so the footer
        // reads the same at every stage of a pull.
        if (isEnd) {
            endLabels.setPullLabel("已经到底了...");
            endLabels.setRefreshingLabel("已经到底了...");
            endLabels.setReleaseLabel("已经到底了...");
        } else {
            endLabels.setPullLabel("向上拉加载更多...");
            endLabels.setRefreshingLabel("正在加载...");
            endLabels.setReleaseLabel("松开加载更多...");
        }
    }

    /**
     * 下拉时显示上次更新时间；refreshView 为 null（代码直接调用刷新）时不做事
     */
    public static void setLastUpdatedLable(PullToRefreshBase<?> refreshView) {
        if (refreshView == null) return;
        // Only the header gets the time: "最后更新：" followed by getTime's date, hours and minutes.
        refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最后更新：" + getTime());
    }
}
