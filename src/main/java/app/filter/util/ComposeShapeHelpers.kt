package app.filter.util

import androidx.camera.core.impl.SurfaceCombination
import androidx.camera.core.impl.SurfaceConfig
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.filter.callbacks.FilterEvent
import app.filter.callbacks.VedFilterCallback
import app.navigation.MainNavigationAction
import com.alnotec.mobile.ui.screens.filter.VedFilterViewModel
import kotlin.jvm.internal.Intrinsics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// ── PathBuilder trace helpers ────────────────────────────────────────

/** Closes the current contour and starts a new one with a relative H and an absolute V. */
fun closeThenTraceHV(b: PathBuilder, x: Float, y: Float, dx: Float, vy: Float) {
    // close() ends the previous contour before moveTo starts the next one, so no line joins the
    // two. Example: x=2, y=3, dx=4, vy=9 traces (2,3) to (6,3) to (6,9).
    b.close(); b.moveTo(x, y); b.horizontalLineToRelative(dx); b.verticalLineTo(vy)
}

/** V, H, V, H trace with relative V deltas and absolute H x-coordinates. */
fun verticalRelHorizontalAbsTwice(b: PathBuilder, v1: Float, hx1: Float, v2: Float, hx2: Float) {
    // Example starting at (0,0): v1=5, hx1=3, v2=-2, hx2=1 visits (0,5), (3,5), (3,3) and (1,3).
    b.verticalLineToRelative(v1); b.horizontalLineTo(hx1); b.verticalLineToRelative(v2); b.horizontalLineTo(hx2)
}

/** Relative V, relative H, absolute V, relative H trace. */
fun verticalRelHorizontalRelVerticalAbsHorizontalRel(b: PathBuilder, v1: Float, hdx1: Float, vy2: Float, hdx2: Float) {
    // Example starting at (1,1): v1=2, hdx1=3, vy2=0, hdx2=-1 visits (1,3), (4,3), (4,0) and
    // (3,0).
    b.verticalLineToRelative(v1); b.horizontalLineToRelative(hdx1); b.verticalLineTo(vy2); b.horizontalLineToRelative(hdx2)
}

/** Closes current contour and starts a new one with a relative line. */
fun closeThenLineRel(b: PathBuilder, x: Float, y: Float, dx: Float, dy: Float) {
    // Example: x=1, y=1, dx=2, dy=-1 draws a line from (1,1) to (3,0).
    b.close(); b.moveTo(x, y); b.lineToRelative(dx, dy)
}

/** Closes current contour and starts a new one with a relative H line. */
fun closeThenMoveHorizontalRel(b: PathBuilder, x: Float, y: Float, dx: Float) {
    b.close(); b.moveTo(x, y); b.horizontalLineToRelative(dx)
}

/** Absolute line, then relative V and relative H. */
fun lineThenVerticalRelHorizontalRel(b: PathBuilder, x: Float, y: Float, dy: Float, dx: Float) {
    // The relative steps are measured from (x, y), not from the point before the line.
    b.lineTo(x, y); b.verticalLineToRelative(dy); b.horizontalLineToRelative(dx)
}

/** Absolute H, then relative V and relative H. */
fun horizontalAbsVerticalRelHorizontalRel(b: PathBuilder, hx: Float, dy: Float, dx: Float) {
    b.horizontalLineTo(hx); b.verticalLineToRelative(dy); b.horizontalLineToRelative(dx)
}

/** Relative H, V, H, V trace. */
fun horizontalVerticalRelTwice(b: PathBuilder, dx1: Float, dy1: Float, dx2: Float, dy2: Float) {
    // Equal and opposite deltas come back to the start. For example, 2, 3, -2, -3 traces a
    // rectangle without closing it.
    b.horizontalLineToRelative(dx1); b.verticalLineToRelative(dy1); b.horizontalLineToRelative(dx2); b.verticalLineToRelative(dy2)
}

/** Relative H line, closes the path and returns its nodes. */
fun horizontalRelCloseNodes(b: PathBuilder, dx: Float): List<PathNode> {
    // The nodes are read after close(), so the returned list ends with the close node.
    b.horizontalLineToRelative(dx); b.close(); return b.nodes
}

/** Two absolute lines, closes the path and returns its nodes. */
fun twoLinesCloseNodes(b: PathBuilder, x1: Float, y1: Float, x2: Float, y2: Float): List<PathNode> {
    // The nodes are read after close(), so the returned list ends with the close node.
    b.lineTo(x1, y1); b.lineTo(x2, y2); b.close(); return b.nodes
}

/** New path starting at (x, y) with a relative H line. */
fun newPathMoveThenHorizontalRel(x: Float, y: Float, dx: Float): PathBuilder {
    // The relative H is measured from the moveTo point: x=2 with dx=5 ends at x=7.
    val b = PathBuilder(); b.moveTo(x, y); b.horizontalLineToRelative(dx); return b
}

/** New path starting at (x, y) followed by a relative move. */
fun newPathMoveThenMoveRel(x: Float, y: Float, mx: Float, my: Float): PathBuilder {
    // No segment is drawn; the next command starts at (x+mx, y+my).
    val b = PathBuilder(); b.moveTo(x, y); b.moveToRelative(mx, my); return b
}

/** New path starting at (x, y) with absolute H, absolute V and relative H. */
fun newPathMoveHorizontalVerticalHorizontalRel(x: Float, y: Float, hx: Float, vy: Float, dx: Float): PathBuilder {
    // Only the last segment is relative, and it is measured from (hx, vy).
    val b = PathBuilder(); b.moveTo(x, y); b.horizontalLineTo(hx); b.verticalLineTo(vy); b.horizontalLineToRelative(dx); return b
}

/** New path starting at (x, y) with a relative V line. */
fun newPathMoveThenVerticalRel(x: Float, y: Float, dy: Float): PathBuilder {
    val b = PathBuilder(); b.moveTo(x, y); b.verticalLineToRelative(dy); return b
}

/** New path starting at (x, y) with an absolute line. */
fun newPathMoveThenLine(x: Float, y: Float, x2: Float, y2: Float): PathBuilder {
    val b = PathBuilder(); b.moveTo(x, y); b.lineTo(x2, y2); return b
}

/** New path starting at (x, y) with an absolute H line. */
fun newPathMoveThenHorizontalAbs(x: Float, y: Float, hx: Float): PathBuilder {
    val b = PathBuilder(); b.moveTo(x, y); b.horizontalLineTo(hx); return b
}

// ── Misc ─────────────────────────────────────────────────────────────

/** Returns the int value of [number] after checking the navigation arguments for null. */
fun intValueCheckingNavArgs(
    number: Number,
    scope: AnimatedContentScope?,
    scopeName: String,
    entry: NavBackStackEntry?,
    entryName: String
): Int {
    // The conversion runs before the null checks. A fractional value is truncated toward zero, so
    // 2.9 becomes 2.
    val value = number.toInt()
    // Each check throws with the given name when its argument is null. scope is checked before
    // entry.
    Intrinsics.checkNotNullParameter(scope, scopeName)
    Intrinsics.checkNotNullParameter(entry, entryName)
    return value
}

/** Adds [proto] to [list] and returns a fresh [SurfaceCombination]. */
fun addCombinationAndStartNew(list: ArrayList<SurfaceCombination>, proto: SurfaceCombination): SurfaceCombination {
    // proto is stored by reference, so later changes to it also show up in list. Callers go on
    // with the returned combination.
    list.add(proto); return SurfaceCombination()
}

/** Adds two surface configs built from config types and sizes. */
fun addTwoSurfaceConfigs(
    typeA: SurfaceConfig.ConfigType, sizeA: SurfaceConfig.ConfigSize,
    result: SurfaceCombination,
    typeB: SurfaceConfig.ConfigType, sizeB: SurfaceConfig.ConfigSize
) {
    // A is added before B, and result keeps that order.
    result.addSurfaceConfig(SurfaceConfig.create(typeA, sizeA))
    result.addSurfaceConfig(SurfaceConfig.create(typeB, sizeB))
}

/** Creates a navigation action and stores it as the composer's remembered value. */
fun rememberNavigationAction(controller: NavHostController, value: Int, composer: Composer): MainNavigationAction {
    val action = MainNavigationAction(controller, value)
    // The stored object and the returned object are the same instance.
    composer.updateRememberedValue(action)
    return action
}

/** Creates a filter callback and stores it as the composer's remembered value. */
fun rememberFilterCallback(model: VedFilterViewModel, value: Int, composer: Composer): VedFilterCallback {
    val callback = VedFilterCallback(model, value)
    composer.updateRememberedValue(callback)
    return callback
}

/** Sends a filter event to [model]. */
fun sendFilterEvent(flag: Boolean, value: Int, model: VedFilterViewModel) {
    model.onEvent(FilterEvent(flag, value))
}

/** Ends the current replaceable group, starts a new one and reports whether [controller] changed. */
fun restartGroupAndCheckController(composer: Composer, key: Int, controller: NavHostController): Boolean {
    // The current group ends before the new one starts, which keeps the nesting balanced at the
    // same depth.
    composer.endReplaceableGroup()
    composer.startReplaceableGroup(key)
    // Returns true when controller is not the same instance as the one recorded at this position.
    return composer.changedInstance(controller)
}

/** Vertical spacer of the given height in dp. */
@Composable
fun HeightSpacer(height: Float, modifier: Modifier.Companion) {
    // The spacer starts from the bare Modifier, so no other modifier is applied.
    Spacer(modifier.height(height.dp))
}

/** Checks the Koin arguments for null, then fails. */
fun checkKoinArgumentsThenFail(scope: Scope?, scopeName: String, holder: ParametersHolder?, holderName: String) {
    // This function never returns normally. A null argument throws here; otherwise it ends with
    // the NullPointerException below.
    Intrinsics.checkNotNullParameter(scope, scopeName)
    Intrinsics.checkNotNullParameter(holder, holderName)
    Intrinsics.throwJavaNpe()
    throw NullPointerException()
}

fun concat(first: String?, second: String?): String {
    // A null operand becomes the text "null", so concat(null, "a") returns "nulla".
    return first + second
}

fun concat(first: String?, second: String?, third: String?): String {
    return first + second + third
}

fun buildConcat(first: String, second: String?, third: String?): String {
    // append adds "null" for a null argument too.
    return StringBuilder(first).append(second).append(third).toString()
}

fun appendAndBuild(builder: StringBuilder, first: String?, second: String?): String {
    // builder is changed in place, and its earlier content stays at the front of the result.
    builder.append(first)
    builder.append(second)
    return builder.toString()
}

fun startBuilderWithInt(first: String, second: String?, third: String?, value: Int, last: String?): StringBuilder {
    // value is appended as decimal digits, so 42 becomes "42". The builder is returned unfinished
    // so more text can be appended.
    return StringBuilder(first).append(second).append(third).append(value).append(last)
}

/**
 * The helpers above under the names their callers use: the filter callbacks (postEvent), the
 * settings and photo screens (addSpacer) and the list and failed uploads file (concatThree).
 */
object ComposeShapeHelpers {
    @JvmStatic
    fun postEvent(flag: Boolean, value: Int, model: VedFilterViewModel) = sendFilterEvent(flag, value, model)

    @JvmStatic
    fun concatThree(first: String?, second: String?, third: String?): String = concat(first, second, third)

    @Composable
    fun addSpacer(height: Float, modifier: Modifier.Companion) = HeightSpacer(height, modifier)

    @Composable
    fun addSpacer(height: Int, modifier: Modifier.Companion) = HeightSpacer(height.toFloat(), modifier)
}
