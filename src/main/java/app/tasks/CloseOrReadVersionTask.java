/*
 * Deferred task selected by mode. Modes 0 and 1 close a FileOutputStream and ignore any failure.
 * Any other mode reads the app's version from the PackageManager through a HeartbeatManager's
 * context and returns it as "versionName:versionCode", or "unknown" if the lookup fails.
 */
package app.tasks;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alnotec.mobile.util.BackupWorker;
import com.alnotec.mobile.util.HeartbeatManager;

import java.io.FileOutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.sync.Mutex;

public final class CloseOrReadVersionTask implements Function0 {
    public final int mode;
    public final Object target;

    public CloseOrReadVersionTask(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int i = this.mode;
        Object obj = this.target;
        switch (i) {
            case 0:
                Mutex mutex = BackupWorker.mutex;
                try {
                    ((FileOutputStream) obj).close();
                } catch (Exception unused) {
                }
                // Close failures are swallowed, so a stream that is already closed or broken still
                // yields Unit.
                return unit;
            case 1:
                try {
                    ((FileOutputStream) obj).close();
                } catch (Exception unused2) {
                }
                return unit;
            default:
                HeartbeatManager heartbeatManager = (HeartbeatManager) obj;
                // Stays "unknown" only when getPackageInfo throws NameNotFoundException. Other
                // exceptions propagate.
                String str = "unknown";
                try {
                    PackageInfo packageInfo = heartbeatManager.context.getPackageManager().getPackageInfo(heartbeatManager.context.getPackageName(), 0);
                    String string = String.valueOf(packageInfo.getLongVersionCode());
                    // For example, versionName "2.1" with long version code 42 gives "2.1:42". A
                    // null versionName gives "null:42" through string concatenation.
                    str = packageInfo.versionName + ":" + string;
                } catch (PackageManager.NameNotFoundException unused3) {
                }
                return str;
        }
    }
}
