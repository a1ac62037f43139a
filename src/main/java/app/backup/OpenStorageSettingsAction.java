/*
 * Launches one of two system screens from the given Context, picked by caseIndex. Case 0 opens a
 * fixed subfolder of Downloads in the document browser, and any other index opens the all-files
 * access settings. Every exception is swallowed, so invoke returns Unit whatever the outcome.
 */
package app.backup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OpenStorageSettingsAction implements Function0 {
    public final int caseIndex;
    public final Context context;

    public OpenStorageSettingsAction(final Context context, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0: {
                // Open the backup folder in Downloads, falling back to Downloads itself.
                Context context = this.context;
                try {
                    File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    // The subfolder is created if it is absent; the mkdirs result is not checked.
                    if (!(new File(externalStoragePublicDirectory, "clientsprnarchmulti").exists())) {
                        new File(externalStoragePublicDirectory, "clientsprnarchmulti").mkdirs();
                    }
                    Uri parse = Uri.parse("content://com.android.externalstorage.documents/document/primary:Download%2Fclientsprnarchmulti");
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(parse, "vnd.android.document/directory");
                    // Flag value 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the
                    // receiving activity read the document URI.
                    intent.addFlags(1);
                    context.startActivity(intent);
                } catch (Exception unused) {
                    // Any exception thrown above, including one from startActivity, lands here.
                    // The fallback opens Downloads itself without the read grant, and a failure
                    // here is ignored too.
                    try {
                        Intent intent2 = new Intent("android.intent.action.VIEW");
                        intent2.setDataAndType(Uri.parse("content://com.android.externalstorage.documents/document/primary:Download"), "vnd.android.document/directory");
                        context.startActivity(intent2);
                    } catch (Exception unused2) {
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                // Open the all-files access settings, app-specific screen first.
                Context context2 = this.context;
                if (Build.VERSION.SDK_INT >= 30) {
                    ActivityLauncher activityLauncher = new ActivityLauncher(context2);
                    // ActivityLauncher's Boolean result decides the fallback: the general
                    // all-files access screen is tried only when that result is false. Below API
                    // 30 nothing is launched at all.
                    if (!(Boolean) activityLauncher.invoke("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", Boolean.TRUE)) {
                        activityLauncher.invoke("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION", Boolean.FALSE);
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
