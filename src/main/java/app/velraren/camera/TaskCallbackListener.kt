package app.velraren.camera

import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task

// The target is a result callback when used as a success listener,
// and the analysed image when used as a completion listener.
class TaskCallbackListener(
    val target: Any,
) : OnSuccessListener<Any?>, OnCompleteListener<Any?> {
    /**
     * The target must be a one-argument function, otherwise the cast throws.
     */
    override fun onSuccess(result: Any?) {
        @Suppress("UNCHECKED_CAST")
        (target as (Any?) -> Any?).invoke(result)
    }

    /**
     * Closes the image whatever the task's outcome. CameraX delivers no further frames to the
     * analyzer until this one is closed.
     */
    override fun onComplete(task: Task<Any?>) {
        (target as ImageProxy).close()
    }
}
