/*
 * Turns recognised voice commands into actions: navigation, torch control, spoken time and date,
 * language switching, jokes, network status, spoken payment figures read through VedomostDao, and
 * SQL filter fragments handed to the current screen through setFilterSql. The handler is itself a
 * function (VoiceCommand) -> Boolean. registerGlobalVoiceCommands registers it with
 * VoiceController under a fixed key for the lifetime of a Compose DisposableEffect and removes it
 * on dispose. Database and settings work runs in coroutines on the supplied scope, while
 * navigation and filter setting happen synchronously on the calling thread. Month bounds are
 * passed to the DAO as whole-day numbers counted from the Unix epoch.
 */
package com.alnotec.mobile

import android.app.Activity
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.navigation.NavHostController
import androidx.navigation.navOptions
import com.alnotec.mobile.data.local.dao.VedomostDao
import com.alnotec.mobile.domain.model.UserInfo
import com.alnotec.mobile.domain.repository.AuthRepository
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.util.NetworkSignalMonitor
import com.alnotec.mobile.util.voice.NavTarget
import com.alnotec.mobile.util.voice.VoiceCommand
import com.alnotec.mobile.util.voice.VoiceController
import com.alnotec.mobile.util.voice.VoiceJokes
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Глобальный обработчик голосовых команд. Единый для всего приложения: регистрируется
 * в [VoiceController] под ключом "__global_nav__", поэтому команды работают на любом
 * экране. Фильтры передаются на экран через [setFilterSql].
 */
class VoiceCommandHandler(
    private val navController: NavHostController,
    private val context: Context,
    private val vedomostDao: VedomostDao,
    private val authRepository: AuthRepository,
    private val settingsRepository: SettingsRepository,
    private val networkMonitor: NetworkSignalMonitor,
    private val voiceController: VoiceController,
    private val scope: CoroutineScope
) : (VoiceCommand) -> Boolean {

    /**
     * Returns true for every command that matches a branch, even when its action does nothing (no
     * camera with a flash, a blank search, a non-Activity context); it returns false only from the
     * else branch.
     */
    override fun invoke(command: VoiceCommand): Boolean {
        when (command) {
            is VoiceCommand.Navigate -> navController.navigate(
                routeOf(command.target),
                navOptions { launchSingleTop = true }
            )
            // Pops back to, and including, any existing "menu" entry before navigating, so menu
            // ends up on the stack only once.
            VoiceCommand.Home -> navController.navigate(
                "menu", navOptions { launchSingleTop = true; popUpTo("menu") { inclusive = true } }
            )
            // The Boolean result of popBackStack is ignored, so Back counts as handled even when
            // there is nothing to pop.
            VoiceCommand.Back -> navController.popBackStack()
            VoiceCommand.Help -> navController.navigate("help")
            is VoiceCommand.Flashlight -> try {
                val cm = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                // Takes the first camera whose FLASH_INFO_AVAILABLE is exactly true; with no such
                // camera, camId is null and the torch is left as it is.
                val camId = cm.cameraIdList.firstOrNull {
                    cm.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
                }
                if (camId != null) cm.setTorchMode(camId, command.on)
            } catch (e: Exception) {
                AppLogger.error("Фонарь: ошибка", "Голос", e)
            }
            // This does nothing unless the injected context is an Activity.
            VoiceCommand.ExitApp -> (context as? Activity)?.finishAffinity()
            VoiceCommand.SpeakTime -> voiceController.speak(
                "Сейчас " + SimpleDateFormat("HH:mm", Locale("ru")).format(Date())
            )
            VoiceCommand.SpeakDate -> voiceController.speak(
                "Сегодня " + SimpleDateFormat("d MMMM yyyy 'года'", Locale("ru")).format(Date())
            )
            VoiceCommand.SpeakWeekday -> voiceController.speak(
                "Сегодня " + SimpleDateFormat("EEEE", Locale("ru")).format(Date())
            )
            // WEEK_OF_YEAR follows the default locale's calendar rules for the first day of the
            // week and for week one.
            VoiceCommand.SpeakWeek -> {
                val cal = java.util.Calendar.getInstance()
                voiceController.speak("Сейчас ${cal.get(java.util.Calendar.WEEK_OF_YEAR)}-я неделя года, " +
                    SimpleDateFormat("EEEE", Locale("ru")).format(cal.time))
            }
            is VoiceCommand.SwitchLanguage -> {
                // Any code other than "kk" falls back to ru-RU. The setting is saved
                // asynchronously, so the confirmation may be spoken before the save finishes.
                val code = if (command.code == "kk") "kk-KZ" else "ru-RU"
                scope.launch { settingsRepository.setVoiceLanguage(code) }
                voiceController.speak(if (command.code == "kk") "Тіл қазақшаға ауыстырылды" else "Язык переключён на русский")
            }
            VoiceCommand.TellJoke -> {
                val jokes = VoiceJokes.jokes
                // Не повторяем подряд один и тот же анекдот.
                val joke = when {
                    jokes.isEmpty() -> "Анекдоты закончились, а работа — нет."
                    // With a single joke, it is repeated every time and lastJoke is not updated.
                    jokes.size == 1 -> jokes.first()
                    else -> {
                        var pick: String
                        do {
                            // The list is read again on each pass, and the loop repeats until the
                            // pick differs from the joke spoken last time.
                            pick = VoiceJokes.jokes.random()
                        } while (pick == VoiceJokes.lastJoke)
                        VoiceJokes.lastJoke = pick
                        pick
                    }
                }
                voiceController.speak(joke)
            }
            VoiceCommand.InternetCheck -> {
                // The state is recomputed before reading signal.value, so the answer does not
                // depend only on the last network callback.
                networkMonitor.recompute(null)
                val st = networkMonitor.signal.value
                voiceController.speak(
                    if (st.hasInternet) "Интернет есть. ${transportLabel(st.transport)}, сигнал ${st.level} из 4."
                    else "Интернета нет."
                )
            }
            VoiceCommand.ConnectionCheck -> {
                // This is the same check as InternetCheck, with different spoken wording.
                networkMonitor.recompute(null)
                val st = networkMonitor.signal.value
                voiceController.speak(
                    if (st.hasInternet) "Связь есть. ${transportLabel(st.transport)}, уровень ${st.level} из 4."
                    else "Связи нет."
                )
            }
            is VoiceCommand.RefreshData -> {
                // Navigation happens for every target.
                navController.navigate(routeOf(command.target), navOptions { launchSingleTop = true })
                // Only PELDELIX and PROM get the spoken notice. The other targets just navigate.
                if (command.target == NavTarget.PELDELIX || command.target == NavTarget.PROM)
                    scope.launch { voiceController.speak("Обновляю базу данных…") }
            }
            is VoiceCommand.PaidOver -> scope.launch {
                // When there is no current user or its fsbdvcode is blank, sectorCode gives null,
                // and that null is passed to the DAO unchanged.
                val user = authRepository.getCurrentUser()
                val su = sectorCode(user)
                // The count covers the current month, from day 1 to its last day, as epoch-day
                // numbers.
                val count = vedomostDao.countPaidOver(su, startOfMonth(), endOfMonth(), command.amount)
                voiceController.speak("Оплатили больше ${command.amount}: $count")
            }
            is VoiceCommand.DebtOver ->
                setFilterSql(navController, "(v.dolg + v.peni + v.dolgowm) >= ${command.amount}")
            is VoiceCommand.DebtEquals ->
                setFilterSql(navController, "(v.dolg + v.peni + v.dolgowm) = ${command.amount}")
            is VoiceCommand.ConsumptionOver ->
                setFilterSql(
                    navController,
                    "(p.new_currcount - p.pre_currcount) >= ${command.amount}"
                )
            is VoiceCommand.FilterOwm ->
                setFilterSql(navController, "v.whcode = ${command.owmCode}")
            // These fragments use the aliases v and p, and z inside the subquery, so the query
            // they are inserted into must define v and p.
            VoiceCommand.DisconnectedList ->
                setFilterSql(navController, "v.otkl = 1")
            // The correlated subquery keeps rows of v that have no tblPokaz row matching on both
            // conscode and fsbdvcode.
            VoiceCommand.NoMeterList ->
                setFilterSql(
                    navController,
                    "NOT EXISTS (SELECT 1 FROM tblPokaz z " +
                            "WHERE z.conscode = v.conscode AND z.fsbdvcode = v.fsbdvcode)"
                )
            VoiceCommand.PaidTodayList -> {
                // The two values of todayRange are used as the inclusive bounds of BETWEEN on
                // v.pdate.
                val d = todayRange()
                setFilterSql(
                    navController, "v.pdate BETWEEN ${d.first} AND ${d.second}"
                )
            }
            VoiceCommand.PaidTodayTotal -> scope.launch {
                val user = authRepository.getCurrentUser()
                val su = sectorCode(user)
                // treg falls back to 1 when getClient returns null or its treg is null.
                val tr = vedomostDao.getClient(su)?.treg ?: 1
                val d = todayRange()
                val r = vedomostDao.dayMonthSum(su, tr, d.first, d.second)
                // "%.0f" rounds half up. For example, todayKs 1200.4 and todayRo 300.6 are spoken
                // as "1200" and "301", with a total of "1501".
                voiceController.speak("Сегодня: принято ${"%.0f".format(r.todayKs)}, " +
                    "распределено ${"%.0f".format(r.todayRo)}, итого ${"%.0f".format(r.todayKs + r.todayRo)}")
            }
            // This follows the same steps as PaidTodayTotal but passes the current month's day
            // range and speaks the month fields of the result.
            VoiceCommand.PaidMonthTotal -> scope.launch {
                val user = authRepository.getCurrentUser()
                val su = sectorCode(user)
                val client = vedomostDao.getClient(su)
                val tr = client?.treg ?: 1
                val from = startOfMonth()
                val to = endOfMonth()
                // from and to come from the same Calendar-based helpers that PaidOver uses.
                val r = vedomostDao.dayMonthSum(su, tr, from, to)
                voiceController.speak(
                    "За месяц оплачено ${"%.0f".format(r.monthKs)} тенге, " +
                    "из них распределено ${"%.0f".format(r.monthRo)} тенге"
                )
            }
            is VoiceCommand.SearchFactory ->
                digitsOnly(command.number)?.let {
                    // When digitsOnly returns null, no filter is set, yet the command still counts
                    // as handled; the same holds for the three searches below.
                    setFilterSql(navController, "p.factnumb LIKE '%$it%'")
                }
            is VoiceCommand.SearchAccount ->
                digitsOnly(command.code)?.let {
                    setFilterSql(navController, "v.conscode = $it")
                }
            is VoiceCommand.SearchPhone ->
                digitsOnly(command.phone)?.let {
                    setFilterSql(navController, "v.mobile LIKE '%$it%'")
                }
            is VoiceCommand.SearchHouse ->
                digitsOnly(command.house)?.let {
                    setFilterSql(navController, "v.house LIKE '%$it%'")
                }
            is VoiceCommand.SearchAddress -> {
                // Ищем по адресу, улице и дому в разных регистрах.
                val clean = command.query
                    .replace(Regex("[^\\p{L}\\p{Nd} ]"), " ")
                    .trim().replace(Regex("\\s+"), " ").take(40)
                // Letters, decimal digits and spaces are kept, whitespace is collapsed, and the
                // result is cut to 40 characters. For example, "ул. Абая, 12" becomes "ул Абая
                // 12", giving the variants "УЛ АБАЯ 12" and "Ул Абая 12".
                val filter = if (clean.isBlank()) null else {
                    // SQLite's LIKE folds case only for ASCII letters, so Cyrillic text needs
                    // explicit upper-case and capitalised variants.
                    val upper = clean.uppercase()
                    val cap = clean.replaceFirstChar { it.uppercase() }
                    "(v.adres LIKE '%$clean%' OR v.adres LIKE '%$upper%' OR v.adres LIKE '%$cap%' " +
                    "OR v.strtname LIKE '%$upper%' OR v.strtname LIKE '%$cap%' " +
                    "OR v.house LIKE '%$clean%')"
                }
                // A query that is blank after cleaning sets no filter.
                filter?.let { setFilterSql(navController, it) }
            }
            else -> return false
        }
        // Every matched branch reaches this line, whether or not its coroutine or filter did
        // anything.
        return true
    }

    /**
     * This amounts to dividing by 86 400 and truncating. For example, 3 × 86 400 + 5 seconds gives
     * day 3, counted in UTC.
     */
    private fun dayOf(epochSec: Long) = (epochSec * 1000L / 86_400_000L).toInt()
    private fun startOfMonth(): Int {
        // Only the day of the month is changed and the time of day is kept; dayOf then truncates
        // to the whole day.
        val c = java.util.Calendar.getInstance(); c.set(java.util.Calendar.DAY_OF_MONTH, 1)
        return dayOf(c.timeInMillis / 1000L)
    }
    private fun endOfMonth(): Int {
        // getActualMaximum gives 28 to 31 depending on the current month, so this lands on the
        // last day of the month.
        val c = java.util.Calendar.getInstance(); c.set(java.util.Calendar.DAY_OF_MONTH, c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH))
        return dayOf(c.timeInMillis / 1000L)
    }
}

/** Регистрирует глобальный обработчик голосовых команд на время жизни эффекта. */
fun DisposableEffectScope.registerGlobalVoiceCommands(
    voiceController: VoiceController,
    navController: NavHostController,
    context: Context,
    vedomostDao: VedomostDao,
    authRepository: AuthRepository,
    settingsRepository: SettingsRepository,
    networkMonitor: NetworkSignalMonitor,
    scope: CoroutineScope
): DisposableEffectResult {
    // A new handler is built on every run of the effect, capturing the navController, context and
    // scope passed in at that moment.
    voiceController.register(
        "__global_nav__",
        VoiceCommandHandler(
            navController, context, vedomostDao, authRepository,
            settingsRepository, networkMonitor, voiceController, scope
        )
    )
    // It unregisters under the same fixed key that was used for registration above.
    return onDispose { voiceController.unregister("__global_nav__") }
}

/** Код участка (контролёра), по которому ведомость считает оплаты; null — пользователь не найден. */
private fun sectorCode(user: UserInfo?): String? = user?.fsbdvcode?.takeIf { it.isNotBlank() }
