/*
 * Callback that starts photo capture directly when camera permission is already held, and requests
 * the permission otherwise. On the held path it wraps the camera launcher and the two states in a
 * PhotoSavedHandler with branch 0. It then passes that handler, with the context, mode and view
 * model, to PhotoScreenKt.launchCamera. On the other path only the permission request is launched,
 * and this callback takes no further action.
 */
package app.capture;

import android.content.Context;

import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.compose.runtime.MutableState;
import androidx.core.content.ContextCompat;

import com.alnotec.mobile.ui.screens.photo.PhotoScreenKt;
import com.alnotec.mobile.ui.screens.photo.PhotoViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CameraPermissionCheck implements Function0<Unit> {
    public final Context context;
    public final int mode;
    public final PhotoViewModel viewModel;
    public final ManagedActivityResultLauncher permissionLauncher;
    public final ManagedActivityResultLauncher cameraLauncher;
    public final MutableState photoState;
    public final MutableState flagState;

    public CameraPermissionCheck(Context context, int mode, PhotoViewModel photoViewModel, ManagedActivityResultLauncher managedActivityResultLauncher, ManagedActivityResultLauncher managedActivityResultLauncher2, MutableState mutableState, MutableState mutableState2) {
        this.context = context;
        this.mode = mode;
        this.viewModel = photoViewModel;
        this.permissionLauncher = managedActivityResultLauncher;
        this.cameraLauncher = managedActivityResultLauncher2;
        this.photoState = mutableState;
        this.flagState = mutableState2;
    }

    @Override
    public final Unit invoke() {
        Context context = this.context;
        // 0 is PackageManager.PERMISSION_GRANTED, so any other result, including denied, goes to
        // the request branch.
        if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == 0) {
            MutableState mutableState2 = this.photoState;
            MutableState mutableState = this.flagState;
            ManagedActivityResultLauncher managedActivityResultLauncher = this.cameraLauncher;
            // The final 0 picks PhotoSavedHandler's branch for this path.
            // PhotoPermissionResultHandler builds the same handler with 1.
            PhotoSavedHandler handler = new PhotoSavedHandler(managedActivityResultLauncher, mutableState2, mutableState, 0);
            PhotoScreenKt.launchCamera(context, this.mode, this.viewModel, handler);
        } else {
            // The answer to this request arrives through the callback the launcher was registered
            // with, not through this method.
            this.permissionLauncher.launch("android.permission.CAMERA");
        }
        return Unit.INSTANCE;
    }
}
