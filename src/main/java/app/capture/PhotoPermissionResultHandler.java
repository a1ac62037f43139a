/*
 * Receives the Boolean result of a camera permission request. When it is granted, the handler
 * starts the camera the same way CameraPermissionCheck does when the permission is already held,
 * but it builds the PhotoSavedHandler with branch 1 instead of 0. A denial does nothing and just
 * returns Unit. The two states are passed in the same order CameraPermissionCheck uses, so both
 * paths reach PhotoSavedHandler with matching slots.
 */
package app.capture;

import android.content.Context;

import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.compose.runtime.MutableState;

import com.alnotec.mobile.ui.screens.photo.PhotoScreenKt;
import com.alnotec.mobile.ui.screens.photo.PhotoViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PhotoPermissionResultHandler implements Function1 {
    public final Context context;
    public final int mode;
    public final PhotoViewModel viewModel;
    /**
     * This launcher fills PhotoSavedHandler's first slot, the same slot CameraPermissionCheck
     * fills from its cameraLauncher field.
     */
    public final ManagedActivityResultLauncher permissionLauncher;
    public final MutableState photoUriState;
    public final MutableState photoFlagState;

    public PhotoPermissionResultHandler(Context context, int mode, PhotoViewModel photoViewModel, ManagedActivityResultLauncher managedActivityResultLauncher, MutableState mutableState, MutableState mutableState2) {
        this.context = context;
        this.mode = mode;
        this.viewModel = photoViewModel;
        this.permissionLauncher = managedActivityResultLauncher;
        this.photoUriState = mutableState;
        this.photoFlagState = mutableState2;
    }

    @Override
    public final Object invoke(Object object) {
        // Unboxing needs a non-null Boolean result, or this throws.
        boolean granted = ((Boolean)object).booleanValue();
        if (granted) {
            MutableState mutableState = this.photoUriState;
            MutableState mutableState2 = this.photoFlagState;
            ManagedActivityResultLauncher managedActivityResultLauncher = this.permissionLauncher;
            // Branch 1 marks the path taken after a fresh grant. The already-granted path uses
            // branch 0.
            PhotoSavedHandler photoSavedHandler = new PhotoSavedHandler(managedActivityResultLauncher, mutableState, mutableState2, 1);
            PhotoScreenKt.launchCamera(this.context, this.mode, this.viewModel, photoSavedHandler);
        }
        return Unit.INSTANCE;
    }
}
