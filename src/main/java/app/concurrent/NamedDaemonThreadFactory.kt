/*
 * Every thread it makes gets the same fixed name and the daemon flag given at construction.
 */
package app.concurrent

import java.util.concurrent.ThreadFactory

class NamedDaemonThreadFactory(val name: String, val daemon: Boolean) : ThreadFactory {

    override fun newThread(runnable: Runnable): Thread {
        val result = Thread(runnable, name).apply { isDaemon = daemon }
        return result
    }
}
