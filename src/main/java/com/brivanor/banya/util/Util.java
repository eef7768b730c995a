package com.brivanor.banya.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.brivanor.banya.MainApplication;

import java.util.Arrays;
import java.util.List;

/**
 * One vendor settings screen where the app can be allowed to start on its own and run in the
 * background (auto-start / battery managers). SetBackRunTipsActivity opens each one present.
 */
public class Util {
    public static List<Util> intentList = Arrays.asList(
            new Util("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            new Util("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            new Util("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            new Util("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            new Util("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            new Util("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            new Util("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            new Util("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"),
            new Util("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));

    private final Intent intent;

    private Util(String packageName, String className) {
        intent = new Intent().setComponent(new ComponentName(packageName, className));
    }

    /** Whether this device has the screen. */
    public boolean canResolve() {
        return MainApplication.application.getPackageManager().resolveActivity(intent, 0) != null;
    }

    public void launch(Activity activity) {
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // The vendor screen may be present but not exported.
        }
    }
}
