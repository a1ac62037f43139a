package com.alnotec.mobile.domain.usecase

import java.util.Calendar
import java.util.Date

/** Итог проверки введённого показания. */
sealed class ReadingValidation {
    object Valid : ReadingValidation()

    /** Показание сомнительное: сохранить можно после подтверждения пользователя. */
    data class Warning(val message: String) : ReadingValidation()

    /** Показание нельзя сохранить. */
    data class Invalid(val message: String) : ReadingValidation()
}

/** Правила проверки показаний. */
class ValidateReadingUseCase {
    companion object {
        /**
         * Последнее показание снято в месяце периода: год и месяц совпадают (часовой пояс
         * устройства). Без любой из дат — false.
         */
        fun isCurrentPeriod(period: Date?, maxLastdate: Date?): Boolean {
            if (period == null || maxLastdate == null) return false
            val p = Calendar.getInstance().apply { time = period }
            val l = Calendar.getInstance().apply { time = maxLastdate }
            return p.get(Calendar.YEAR) == l.get(Calendar.YEAR) && p.get(Calendar.MONTH) == l.get(Calendar.MONTH)
        }
    }
}
