/*
 * Bundles two cleanup callbacks behind one Function0, with caseIndex choosing the branch and the
 * two Object fields holding values for that branch. Case 0 expects a Function0 and a MutableState,
 * and any other index expects a FileOutputStream and a File. Every branch returns Unit.
 */
package app.backup;

import androidx.compose.runtime.MutableState;

import java.io.File;
import java.io.FileOutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CleanupAction implements Function0 {
    public final int caseIndex;
    public final Object resource;
    public final Object payload;

    public CleanupAction(final int caseIndex, final Object resource, final Object payload) {
        this.caseIndex = caseIndex;
        this.resource = resource;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0: {
                Function0 function0 = (Function0) this.resource;
                ((MutableState) this.payload).setValue(Boolean.FALSE);
                function0.invoke();
                return Unit.INSTANCE;
            }
            default: {
                // Close the stream and remove the partially written file.
                FileOutputStream fileOutputStream = (FileOutputStream) this.resource;
                File file = (File) this.payload;
                // Close errors are ignored so that the delete below still runs.
                try {
                    fileOutputStream.close();
                } catch (Exception unused) {
                }
                if (file.exists()) {
                    file.delete();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
