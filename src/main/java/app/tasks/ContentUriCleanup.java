/*
 * Cleanup step for a stream written to a content URI, selected by mode. Modes 0 and 2 finish the
 * item: they close the stream and, on API 29 and above, clear is_pending so that the MediaStore
 * entry becomes visible. Mode 1 and any other value abandon the item: they close the stream and
 * delete the URI. Close and delete failures are ignored.
 */
package app.tasks;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;

import com.alnotec.mobile.util.BackupWorker;

import java.io.OutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.sync.Mutex;

public final class ContentUriCleanup implements Function0 {
    public final int mode;
    public final ContentResolver resolver;
    public final OutputStream stream;
    public final Uri uri;

    public ContentUriCleanup(OutputStream outputStream, ContentResolver contentResolver, Uri uri, int i) {
        this.mode = i;
        this.stream = outputStream;
        this.resolver = contentResolver;
        this.uri = uri;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int i = this.mode;
        Uri uri = this.uri;
        ContentResolver contentResolver = this.resolver;
        OutputStream outputStream = this.stream;
        switch (i) {
            case 0: {
                Mutex mutex = BackupWorker.mutex;
                try {
                    // The stream is closed first, so its data is written before the entry is
                    // published or removed.
                    outputStream.close();
                } catch (Exception unused) {
                }
                // The is_pending column exists only from Android 10 (API 29). On older versions no
                // flag is involved, so closing the stream is the whole step.
                if (Build.VERSION.SDK_INT >= 29) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("is_pending", 0);
                    // Unlike close and delete, update is not wrapped in a try block. A failure
                    // here, such as a SecurityException or a missing row, propagates to the
                    // caller.
                    contentResolver.update(uri, contentValues, null, null);
                }
                return unit;
            }
            case 1: {
                Mutex mutex = BackupWorker.mutex;
                try {
                    outputStream.close();
                } catch (Exception unused2) {
                }
                try {
                    // A failed delete is ignored, so an abandoned entry may remain and the caller
                    // is not told.
                    contentResolver.delete(uri, null, null);
                } catch (Exception unused3) {
                }
                return unit;
            }
            case 2:
                try {
                    outputStream.close();
                } catch (Exception unused4) {
                }
                if (Build.VERSION.SDK_INT >= 29) {
                    ContentValues contentValues2 = new ContentValues();
                    contentValues2.put("is_pending", 0);
                    contentResolver.update(uri, contentValues2, null, null);
                }
                return unit;
            default:
                try {
                    outputStream.close();
                } catch (Exception unused5) {
                }
                try {
                    contentResolver.delete(uri, null, null);
                } catch (Exception unused6) {
                }
                return unit;
        }
    }
}
