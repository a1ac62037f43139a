/*
 * Discards a partly written file. It closes the FileOutputStream, ignoring close errors, and then
 * deletes the file if it exists. Both modes do exactly the same work.
 */
package app.tasks;

import com.alnotec.mobile.util.BackupWorker;

import java.io.File;
import java.io.FileOutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.sync.Mutex;

public final class FileDeleteTask implements Function0 {
    public final File file;
    public final int mode;
    public final FileOutputStream stream;

    public FileDeleteTask(FileOutputStream fileOutputStream, File file, int i) {
        this.mode = i;
        this.stream = fileOutputStream;
        this.file = file;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int i = this.mode;
        File file = this.file;
        FileOutputStream fileOutputStream = this.stream;
        switch (i) {
            case 0:
                Mutex mutex = BackupWorker.mutex;
                try {
                    // Closing before deleting releases the file handle first. Some file systems
                    // refuse to delete, or keep data for, a file that is still open.
                    fileOutputStream.close();
                } catch (Exception unused) {
                }
                // The exists check lets a file that was never created pass quietly. The boolean
                // result of delete is ignored, so a failed delete goes unreported.
                if (file.exists()) {
                    file.delete();
                }
                return unit;
            default:
                try {
                    fileOutputStream.close();
                } catch (Exception unused2) {
                }
                if (file.exists()) {
                    file.delete();
                }
                return unit;
        }
    }
}
