/*
 * Finishes or aborts a write to a content URI, chosen by caseIndex. Case 0 closes the stream and
 * then sets the entry's is_pending column to 0. Any other index closes the stream and deletes the
 * entry, ignoring failures in both steps.
 */
package app.backup;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import java.io.OutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PendingUploadAction implements Function0 {
    public final int caseIndex;
    public final OutputStream stream;
    public final ContentResolver resolver;
    public final Uri uri;

    public PendingUploadAction(final OutputStream outputStream, final ContentResolver contentResolver, final Uri uri, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.stream = outputStream;
        this.resolver = contentResolver;
        this.uri = uri;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0: {
                // Finish the write and clear the pending flag.
                OutputStream outputStream = this.stream;
                try {
                    outputStream.close();
                } catch (Exception e) {
                    // Unlike the abort path, a close failure propagates as a RuntimeException, so
                    // the update below is skipped and the pending flag stays as it was.
                    throw new RuntimeException(e);
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("is_pending", Integer.valueOf(0));
                // The flag is cleared only after close has returned without error, so the order of
                // these two steps matters.
                this.resolver.update(this.uri, contentValues, null, null);
                return Unit.INSTANCE;
            }
            default: {
                // Abort the write and delete the entry.
                try {
                    this.stream.close();
                } catch (Exception unused2) {
                }
                try {
                    this.resolver.delete(this.uri, null, null);
                } catch (Exception unused3) {
                }
                return Unit.INSTANCE;
            }
        }
    }
}
