/*
 * Builds the location of the current user's failed-uploads JSON file in the app's private files
 * directory, so that each user key maps to its own file.
 */
package app.uploads;

import com.alnotec.mobile.domain.usecase.FailedUploadsUseCase;
import com.alnotec.mobile.util.UserPaths;

import app.filter.util.ComposeShapeHelpers;

import java.io.File;

import kotlin.jvm.functions.Function0;

public final class FailedUploadsFile implements Function0 {
    public final FailedUploadsUseCase useCase;

    public FailedUploadsFile(FailedUploadsUseCase failedUploadsUseCase) {
        this.useCase = failedUploadsUseCase;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        FailedUploadsUseCase failedUploadsUseCase = this.useCase;
        // Built from "failed_uploads_", the key returned by UserPaths.currentUserKey and ".json".
        // Because the key is read on every invoke, a change of user gives a different file.
        return new File(failedUploadsUseCase.context.getFilesDir(), ComposeShapeHelpers.concatThree("failed_uploads_", UserPaths.INSTANCE.currentUserKey(failedUploadsUseCase.context), ".json"));
    }
}
