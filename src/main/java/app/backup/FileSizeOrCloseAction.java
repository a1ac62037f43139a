/*
 * Depending on caseIndex, either closes a FileOutputStream (case 0, returning Unit) or reports a
 * File's size (any other index). The single resource field must hold the matching type or the cast
 * fails.
 */
package app.backup;

import java.io.File;
import java.io.FileOutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FileSizeOrCloseAction implements Function0 {
    public final int caseIndex;
    public final Object resource;

    public FileSizeOrCloseAction(final Object resource, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.resource = resource;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0: {
                FileOutputStream fileOutputStream = (FileOutputStream) this.resource;
                try {
                    fileOutputStream.close();
                } catch (Exception unused) {
                }
                return Unit.INSTANCE;
            }
            default: {
                File file = (File) this.resource;
                // A missing file yields 0 rather than an error, and both outcomes come back as a
                // boxed Long.
                return file.exists() ? Long.valueOf(file.length()) : 0L;
            }
        }
    }
}
