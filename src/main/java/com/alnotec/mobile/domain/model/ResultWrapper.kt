package com.alnotec.mobile.domain.model

/**
 * Итог операции репозитория: данные, ошибка с текстом для пользователя (и HTTP-кодом и кодом
 * ошибки сервера, когда они есть) или загрузка.
 */
sealed class ResultWrapper<out T> {
    data class Success<out T>(val data: T) : ResultWrapper<T>()

    data class Error(
        val message: String,
        val code: Int? = null,
        val errorCode: String? = null,
    ) : ResultWrapper<Nothing>()

    object Loading : ResultWrapper<Nothing>()

    companion object {
        fun <T> success(data: T): ResultWrapper<T> = Success(data)

        fun error(message: String, code: Int? = null, errorCode: String? = null): ResultWrapper<Nothing> =
            Error(message, code, errorCode)
    }
}
