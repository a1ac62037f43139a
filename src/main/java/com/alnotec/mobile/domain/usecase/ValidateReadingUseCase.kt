package com.alnotec.mobile.domain.usecase

import com.alnotec.mobile.domain.model.Pokaz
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
    /**
     * Проверка показания input прибора pokaz. Отказ: нет прибора, прибор не редактируется, не
     * число, отрицательное. Предупреждение: меньше прежнего показания или прирост больше
     * десятикратного прежнего. Прежнее — показание до периода, если последнее снято в месяце
     * периода, иначе последнее.
     */
    operator fun invoke(pokaz: Pokaz, input: String): ReadingValidation {
        if (pokaz.wcode == 0) return ReadingValidation.Invalid("Нет прибора учёта")
        if (!pokaz.editable) return ReadingValidation.Invalid("Показание по прибору уже принято, ввод недоступен")
        val value = input.trim().toIntOrNull() ?: return ReadingValidation.Invalid("Введите число")
        if (value < 0) return ReadingValidation.Invalid("Показание не может быть отрицательным")
        val last = if (isCurrentPeriod(pokaz.period, pokaz.maxLastdate)) pokaz.preCurrcount else pokaz.maxCurrcount
        return when {
            value < last -> ReadingValidation.Warning("Показание меньше предыдущего ($last → $value). Сохранить?")
            value - last > last.coerceAtLeast(1) * 10 -> ReadingValidation.Warning("Слишком большой прирост ($last → $value). Сохранить?")
            else -> ReadingValidation.Valid
        }
    }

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
