package com.alnotec.mobile.util

import android.content.Context
import android.content.Intent
import android.os.Process

/**
 * Перезапуск приложения после смены контролёра: новый процесс заново открывает базу и хранилище
 * токенов под активным кодом ([MultiUserStore.getActiveFsbdvcode]). Вызывающий сохраняет новый
 * код (commit) до вызова.
 */
object ProcessRestart {
    fun restart(context: Context) {
        // The launcher activity in a fresh task; the old task and its screens are cleared.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
        AppLogger.log("Перезапуск приложения", "Мультиаккаунт")
        Process.killProcess(Process.myPid())
    }
}
