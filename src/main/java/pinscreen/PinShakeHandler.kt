/*
 * Sets up a 400 ms keyframe animation of a Float that swings to -12, 12, -8, 8, -4 and 4 at 50 ms
 * steps, then settles at 0 at 400 ms, with interpolation between keyframes. Any kind other than 0
 * leaves the config untouched.
 */
package pinscreen

import androidx.compose.animation.core.KeyframesSpec

class PinShakeHandler(
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val config = arg as KeyframesSpec.KeyframesSpecConfig<Float>
                config.durationMillis = 400
                with(config) {
                    (-12f).at( 50)
                    ( 12f).at(100)
                    ( -8f).at(150)
                    (  8f).at(200)
                    ( -4f).at(250)
                    (  4f).at(300)
                    (  0f).at(400)
                }
            }
            else -> {
            }
        }
    }
}
