/*
 * Holds six top-level ComposableLambda singletons, each built once when the file's class loads,
 * and each wrapping one composable lambda from this package under a fixed key.
 */
package com.alnotec.mobile.ui.screens.prom

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

// Composable lambda singletons used by the prom screen, each under its fixed group key.
val `lambda-1`: ComposableLambda = composableLambdaInstance(
    -1973427282,
    false,
    FirstPromScreenContent
)

val `lambda-2`: ComposableLambda = composableLambdaInstance(
    1394423414,
    false,
    SecondPromScreenContent
)

val `lambda-3`: ComposableLambda = composableLambdaInstance(
    -1436905865,
    false,
    ThirdPromScreenContent
)

/**
 * The last three wrap the button slot lambdas, which capture nothing, so the untracked flag false
 * leaves nothing to invalidate.
 */
val `lambda-4`: ComposableLambda = composableLambdaInstance(
    -1964764677,
    false,
    PhotoButtonIcon
)

val `lambda-5`: ComposableLambda = composableLambdaInstance(
    2028067584,
    false,
    ScannerButtonIcon
)

val `lambda-6`: ComposableLambda = composableLambdaInstance(
    1890059940,
    false,
    OkButtonText
)
