/*
 * Dialog button handler that, on any button press, points the supplied intent at a device maker's
 * autostart or background-startup settings screen and opens it if the device can resolve it. The
 * manufacturer string chooses one of five fixed components, and an unmatched manufacturer leaves
 * the intent's component as given. The intent passed in is modified in place.
 */
package app.alarm;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import kotlin.text.StringsKt;

public final class AutoStartClickListener implements DialogInterface.OnClickListener {
    public final String manufacturer;
    public final Intent intent;
    public final Context context;

    public AutoStartClickListener(String manufacturer, Intent intent, Context context) {
        this.manufacturer = manufacturer;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Names are compared ignoring case and the first match wins, so a manufacturer string that
        // differs only in letter case still selects its component.
        if (StringsKt.equals("xiaomi", this.manufacturer, true)) {
            this.intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        } else if (StringsKt.equals("oppo", this.manufacturer, true)) {
            this.intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
        } else if (StringsKt.equals("vivo", this.manufacturer, true)) {
            this.intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
        } else if (StringsKt.equals("Letv", this.manufacturer, true)) {
            this.intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
        } else if (StringsKt.equals("Honor", this.manufacturer, true)) {
            this.intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        }
        // An empty result means no activity on this device handles the intent, so startActivity is
        // skipped rather than throwing ActivityNotFoundException.
        if (this.context.getPackageManager().queryIntentActivities(this.intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            this.context.startActivity(this.intent);
        }
    }
}
