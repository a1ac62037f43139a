package com.alnotec.mobile.util

/**
 * Restarting the app after a restore replaced the database is the same restart as after a change
 * of inspector: the launcher activity in a fresh task, then the old process ends.
 */
typealias AppRestart = ProcessRestart
