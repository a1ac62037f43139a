package com.alnotec.mobile.domain.usecase

import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.repository.AuthRepository

/** Заявка на регистрацию устройства контролёра; успех — текст для пользователя. */
class CreateAccountUseCase(val repository: AuthRepository) {

    suspend operator fun invoke(
        fsbdvcode: String,
        sbdvcode: String,
        chiefname: String,
        psw: String,
    ): ResultWrapper<String> {
        if (fsbdvcode.isBlank() || sbdvcode.isBlank() || chiefname.isBlank() || psw.isBlank()) {
            return ResultWrapper.error("Заполните все поля")
        }
        return repository.createAccount(fsbdvcode.trim(), sbdvcode.trim(), chiefname.trim(), psw)
    }
}
