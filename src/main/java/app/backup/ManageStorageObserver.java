/*
 * Keeps a Compose boolean in step with all-files access each time the observed lifecycle resumes.
 * When access has appeared since the last check, it asks the view model to reload backups.
 */
package app.backup;

import android.os.Build;
import android.os.Environment;

import androidx.compose.runtime.MutableState;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alnotec.mobile.ui.screens.backup.BackupViewModel;

public final class ManageStorageObserver implements LifecycleEventObserver {
    public final BackupViewModel viewModel;
    /**
     * True means all-files access is still missing; on API levels below 30 each resume sets it to
     * false.
     */
    public final MutableState permissionState;

    public ManageStorageObserver(final BackupViewModel backupViewModel, final MutableState state) {
        this.viewModel = backupViewModel;
        this.permissionState = state;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            MutableState state = this.permissionState;
            // The old value is captured before it is overwritten, so the check below can spot a
            // change from true to false.
            boolean value = (Boolean) state.getValue();
            this.viewModel.getClass();
            // Re-check all-files access; reload once it has just been granted.
            state.setValue(Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager());
            if (value && !(Boolean) state.getValue()) {
                this.viewModel.loadBackups();
            }
        }
    }
}
