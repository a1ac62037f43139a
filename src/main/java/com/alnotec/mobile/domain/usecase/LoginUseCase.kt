package com.alnotec.mobile.domain.usecase

import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.model.UserInfo
import com.alnotec.mobile.domain.repository.AuthRepository
import com.alnotec.mobile.util.AppLogger

/**
 * Вход контролёра: онлайн на сервере; без связи с сервером — по данным, сохранённым на устройстве
 * при прошлом онлайн-входе (офлайн-режим).
 */
class LoginUseCase(val repository: AuthRepository) {

    suspend operator fun invoke(fsbdvcode: String, psw: String): ResultWrapper<UserInfo> {
        val remote = repository.loginRemote(fsbdvcode, psw)
        // An error with an HTTP code is the server's answer (wrong password, device not approved)
        // and stands; only an error without one (no connection) falls back to the local check.
        if (remote !is ResultWrapper.Error || remote.code != null) return remote
        AppLogger.info("Сервер недоступен — офлайн-вход", "Авторизация")
        return when (val local = repository.loginLocal(fsbdvcode, psw)) {
            is ResultWrapper.Success -> ResultWrapper.success(local.data.copy(isOffline = true))
            // The offline check failing says nothing about the server, so its reason is added to
            // the connection error.
            is ResultWrapper.Error -> ResultWrapper.error(remote.message + "\n" + local.message)
            else -> remote
        }
    }
}
