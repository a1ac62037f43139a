/*
 * Writes one fixed byte array to the OutputStream it is invoked with and returns Unit. Any
 * exception, checked ones included, is rethrown as it is.
 */
package app.tasks;

import java.io.OutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ByteArrayWriter implements Function1 {
    public final byte[] bytes;

    public ByteArrayWriter(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        try {
            ((OutputStream) obj).write(this.bytes);
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // rethrow never returns normally. The throw keyword here only satisfies the compiler's
            // definite-exit rule.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it, as Kotlin callers expect.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception object propagates without
        // wrapping.
        throw (T) thrown;
    }
}
