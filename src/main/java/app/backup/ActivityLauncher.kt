/*
 * Starts an activity for an intent action, optionally aimed at this app's own package URI, and
 * reports whether the launch succeeded.
 */
package app.backup

import android.content.Context
import android.content.Intent
import android.net.Uri

class ActivityLauncher(
    private val context: Context,
) : (String, Boolean) -> Boolean {

    override fun invoke(action: String, requiresData: Boolean): Boolean {
        return try {
            val intent = Intent(action)
            if (requiresData) {
                intent.data = Uri.parse("package:${context.packageName}")
            }
            // Starting an activity from a context that is not an Activity requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        } catch (_: Throwable) {
            false
        }
    }
}
