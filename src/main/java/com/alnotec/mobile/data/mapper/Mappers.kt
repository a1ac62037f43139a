/*
 * Converts records in two steps: server DTOs become local database entities, and those entities
 * become domain models. On the way in, each date string goes through parseDate and is stored as
 * epoch milliseconds, so a string that no format accepts is stored as null instead of making the
 * mapping fail. On the way out, toDate turns the millis back into a Date. Because toDate drops
 * zero and negative values, a date that parses to 0 or fewer millis, such as any instant before
 * 1970, reaches the domain model as null. Other fields are copied as they are or through the DTOs'
 * own converter members, such as uploadBool().
 */
package com.alnotec.mobile.data.mapper

import com.alnotec.mobile.data.local.entity.NePlatKvitEntity
import com.alnotec.mobile.data.local.entity.PokazEntity
import com.alnotec.mobile.data.local.entity.PromEntity
import com.alnotec.mobile.data.local.entity.ProverkaEntity
import com.alnotec.mobile.data.local.entity.VedomostEntity
import com.alnotec.mobile.data.remote.dto.NePlatKvitDto
import com.alnotec.mobile.data.remote.dto.PokazDto
import com.alnotec.mobile.data.remote.dto.PromDto
import com.alnotec.mobile.data.remote.dto.ProverkaDto
import com.alnotec.mobile.data.remote.dto.VedomostDto
import com.alnotec.mobile.domain.model.NePlatKvit
import com.alnotec.mobile.domain.model.Pokaz
import com.alnotec.mobile.domain.model.Prom
import com.alnotec.mobile.domain.model.Proverka
import com.alnotec.mobile.domain.model.Vedomost
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// Strict input formats, tried in order; the first one that parses wins.
private val dateFormats = arrayOf(
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.US).apply { isLenient = false; timeZone = TimeZone.getTimeZone("UTC") },
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { isLenient = false; timeZone = TimeZone.getTimeZone("UTC") },
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { isLenient = false; timeZone = TimeZone.getTimeZone("UTC") },
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply { isLenient = false },
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { isLenient = false },
    SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US).apply { isLenient = false },
    SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false },
    SimpleDateFormat("dd.MM.yyyy", Locale.US).apply { isLenient = false }
)

// More than three fractional digits before the 'Z'; the formats read milliseconds only.
private val extraFractionDigits = Regex("(\\.\\d{3})\\d+Z\$")

/**
 * Returns null for null or blank input. Otherwise it returns the result of the first format that
 * reads the text, or null if none does, so callers never see a parse exception.
 */
fun parseDate(value: String?): Date? {
    // isNullOrBlank also catches whitespace-only strings, which no format could parse anyway.
    if (value.isNullOrBlank()) return null
    // Cuts the fraction down to milliseconds, so "2021-03-04T05:06:07.123456Z" becomes
    // "2021-03-04T05:06:07.123Z". With the extra digits, a strict format would read 123456 as the
    // millisecond count.
    val text = value.replace(extraFractionDigits, "\$1Z")
    // Order matters because SimpleDateFormat.parse(String) may stop before the end of the text. A
    // date-only pattern tried first would read "2021-03-04 10:00:00" and silently drop the time.
    // Only the three 'Z' patterns use UTC; the rest parse in the JVM's default time zone.
    for (fmt in dateFormats) {
        // SimpleDateFormat is not thread-safe and these instances are shared by every caller, so
        // each parse locks its own format. Any exception just moves on to the next pattern.
        try { return synchronized(fmt) { fmt.parse(text) } } catch (_: Exception) {}
    }
    // No pattern matched, so the value is treated the same as an absent date.
    return null
}

/**
 * A null date stays null, which lets parseDate results be chained straight into the nullable
 * millis columns.
 */
fun Date?.toEpochMillis(): Long? = this?.time

// Non-positive timestamps are treated as "no date".
fun Long?.toDate(): Date? = this?.takeIf { it > 0 }?.let { Date(it) }

/**
 * Every date-valued field is parsed and stored as millis. The counters, reason and flags come from
 * the DTO's Safe and Bool members; the plain identifiers and text pass through unchanged.
 */
fun PokazDto.toPokazEntity(): PokazEntity = PokazEntity(
    fsbdvcode = fsbdvcode, conscode = conscode, wcode = wcode,
    dateset = parseDate(dateset).toEpochMillis(),
    startcount = startcount, factnumb = factnumb,
    preLastdate = parseDate(preLastdate).toEpochMillis(),
    preCurrcount = preCurrcountSafe(),
    maxLastdate = parseDate(maxLastdate).toEpochMillis(),
    maxCurrcount = maxCurrcount,
    newLastdate = parseDate(newLastdate).toEpochMillis(),
    newCurrcount = newCurrcountSafe(),
    pover = parseDate(pover).toEpochMillis(),
    sledpover = parseDate(sledpover).toEpochMillis(),
    curruser = curruser,
    period = parseDate(period).toEpochMillis(),
    ddata = parseDate(ddata).toEpochMillis(),
    upload = uploadBool(), nesnyt = nesnytBool(),
    remoteFilePhoto = remoteFilePhoto, localFilePhoto = localFilePhoto,
    photoUpload = photoUploadBool(), idreason = idreasonSafe(),
    lkontr = lkontrBool(), tmark = tmark, kdiam = kdiam, className = className,
    tplomba = tplomba,
    dborderI = parseDate(dborderI).toEpochMillis(),
    deorderI = parseDate(deorderI).toEpochMillis(),
    dborderII = parseDate(dborderII).toEpochMillis(),
    deorderII = parseDate(deorderII).toEpochMillis(),
    photoNeed = photoNeedBool(), lpu = lpuBool(), nmodem = nmodem,
    lpuin = lpuinBool(),
    puLastdate = parseDate(puLastdate).toEpochMillis(),
    puCurrcount = puCurrcount, editable = editableBool()
)

/**
 * Follows the same scheme as the Pokaz mapping, applied to the smaller set of fields this record
 * carries. A date the server sends in an unknown format is stored as null, not rejected.
 */
fun PromDto.toPromEntity(): PromEntity = PromEntity(
    fsbdvcode = fsbdvcode, whcode = whcode, nplat = nplat, aboncode = aboncode,
    naim = naim, adres = adres, wcode = wcode, mesto = mesto, factnumb = factnumb,
    dateset = parseDate(dateset).toEpochMillis(),
    preLastdate = parseDate(preLastdate).toEpochMillis(),
    preCurrcount = preCurrcountSafe(),
    maxLastdate = parseDate(maxLastdate).toEpochMillis(), maxCurrcount = maxCurrcount,
    newLastdate = parseDate(newLastdate).toEpochMillis(),
    newCurrcount = newCurrcountSafe(), curruser = curruser,
    period = parseDate(period).toEpochMillis(), ddata = parseDate(ddata).toEpochMillis(),
    upload = uploadBool(), nesnyt = nesnytBool(),
    remoteFilePhoto = remoteFilePhoto, localFilePhoto = localFilePhoto,
    photoUpload = photoUploadBool(), idreason = idreasonSafe(),
    editable = editableBool()
)

/**
 * Only ddata and maxLastdate are dates here. The numeric totals and losses are copied unchanged,
 * with no Safe conversion.
 */
fun ProverkaDto.toProverkaEntity(): ProverkaEntity = ProverkaEntity(
    fsbdvcode = fsbdvcode, whcode = whcode, adres = adres, gday = gday,
    kolab = kolab, owm = owm, m3 = m3, iwmAb = iwmAb, nrmAb = nrmAb,
    owmAb = owmAb, nrcAb = nrcAb, iwmProm = iwmProm, owmProm = owmProm,
    normativ = normativ, poteriM3 = poteriM3, poteri = poteri,
    ddata = parseDate(ddata).toEpochMillis(),
    maxLastdate = parseDate(maxLastdate).toEpochMillis(),
    maxLastcount = maxLastcount, maxCurrcount = maxCurrcount
)

/**
 * Two fields get defaults at this point: a missing nbox becomes 0 and a missing vidotkl becomes an
 * empty string. So the entity can never hold null for them, even when the server omits them.
 */
fun VedomostDto.toVedomostEntity(): VedomostEntity = VedomostEntity(
    fsbdvcode = fsbdvcode, conscode = conscode, consname = consname, adres = adres,
    strtname = strtname, house = house, apartm = apartm, sect = sect, iin = iin,
    whcode = whcode, mobile = mobile, nbox = nbox ?: 0, qpeople = qpeople,
    otkl = otklBool(), predpis = predpisBool(), lgot = lgotBool(),
    vynos = vynosBool(), kmn = kmnBool(), bot = botBool(), gday = gday,
    koplateB = koplateB, dolg = dolg, peni = peni, dolgowm = dolgowm,
    gv = gv, to = to, prostoy = prostoy, nrc = nrc, seti = seti,
    svarka = svarka, pps = pps, koplateE = koplateE,
    pdate = parseDate(pdate).toEpochMillis(), summa = summa, sbu = sbu,
    ddog = parseDate(ddog).toEpochMillis(),
    ddopsogl = parseDate(ddopsogl).toEpochMillis(),
    ddata = parseDate(ddata).toEpochMillis(),
    dotkl = parseDate(dotkl).toEpochMillis(),
    vidotkl = vidotkl ?: "", gkp = gkpBool()
)

/**
 * Only pdate and ddata are parsed. The debt amounts, notes and stateRow are copied as the server
 * sent them.
 */
fun NePlatKvitDto.toNePlatKvitEntity(): NePlatKvitEntity = NePlatKvitEntity(
    fsbdvcode = fsbdvcode, conscode = conscode, strtname = strtname,
    house = house, apartm = apartm, sect = sect, consname = consname,
    dolg = dolg, peni = peni, dolgowm = dolgowm, gv = gv, to = to,
    prostoy = prostoy, nrc = nrc, seti = seti, svarka = svarka, pps = pps,
    koplate = koplate, ostatok = ostatok,
    pdate = parseDate(pdate).toEpochMillis(), summa = summa,
    ddata = parseDate(ddata).toEpochMillis(),
    notes = notes, stateRow = stateRow
)

/**
 * Each millis column returns as a Date through toDate, so 0 or a negative value gives null. Every
 * other field is copied as stored, with no second conversion.
 */
fun PokazEntity.toPokaz(): Pokaz = Pokaz(
    fsbdvcode = fsbdvcode, conscode = conscode, wcode = wcode,
    dateset = dateset.toDate(), startcount = startcount, factnumb = factnumb,
    preLastdate = preLastdate.toDate(), preCurrcount = preCurrcount,
    maxLastdate = maxLastdate.toDate(), maxCurrcount = maxCurrcount,
    newLastdate = newLastdate.toDate(), newCurrcount = newCurrcount,
    pover = pover.toDate(), sledpover = sledpover.toDate(),
    curruser = curruser, period = period.toDate(), ddata = ddata.toDate(),
    upload = upload, nesnyt = nesnyt, remoteFilePhoto = remoteFilePhoto,
    localFilePhoto = localFilePhoto, photoUpload = photoUpload,
    idreason = idreason, lkontr = lkontr, tmark = tmark, kdiam = kdiam,
    className = className, tplomba = tplomba, dborderI = dborderI.toDate(),
    deorderI = deorderI.toDate(), dborderII = dborderII.toDate(),
    deorderII = deorderII.toDate(), photoNeed = photoNeed, lpu = lpu,
    nmodem = nmodem, lpuin = lpuin, puLastdate = puLastdate.toDate(),
    puCurrcount = puCurrcount, editable = editable
)

/**
 * Reverses toPromEntity for the dates. The flags and counters were already converted on the way
 * in, so they pass through here.
 */
fun PromEntity.toProm(): Prom = Prom(
    fsbdvcode = fsbdvcode, whcode = whcode, nplat = nplat, aboncode = aboncode,
    naim = naim, adres = adres, wcode = wcode, mesto = mesto, factnumb = factnumb,
    dateset = dateset.toDate(), preLastdate = preLastdate.toDate(),
    preCurrcount = preCurrcount, maxLastdate = maxLastdate.toDate(),
    maxCurrcount = maxCurrcount, newLastdate = newLastdate.toDate(),
    newCurrcount = newCurrcount, curruser = curruser, period = period.toDate(),
    ddata = ddata.toDate(), upload = upload, nesnyt = nesnyt,
    remoteFilePhoto = remoteFilePhoto, localFilePhoto = localFilePhoto,
    photoUpload = photoUpload, idreason = idreason, editable = editable
)

/**
 * Only the two stored timestamps need converting back. The rest of the fields are copied field for
 * field.
 */
fun ProverkaEntity.toProverka(): Proverka = Proverka(
    fsbdvcode = fsbdvcode, whcode = whcode, adres = adres, gday = gday,
    kolab = kolab, owm = owm, m3 = m3, iwmAb = iwmAb, nrmAb = nrmAb,
    owmAb = owmAb, nrcAb = nrcAb, iwmProm = iwmProm, owmProm = owmProm,
    normativ = normativ, poteriM3 = poteriM3, poteri = poteri,
    ddata = ddata.toDate(), maxLastdate = maxLastdate.toDate(),
    maxLastcount = maxLastcount, maxCurrcount = maxCurrcount
)

/**
 * The nbox and vidotkl defaults applied in toVedomostEntity remain in the domain model. Its dates
 * come back through toDate like every other mapping.
 */
fun VedomostEntity.toVedomost(): Vedomost = Vedomost(
    fsbdvcode = fsbdvcode, conscode = conscode, consname = consname, adres = adres,
    strtname = strtname, house = house, apartm = apartm, sect = sect, iin = iin,
    whcode = whcode, mobile = mobile, nbox = nbox, qpeople = qpeople,
    otkl = otkl, predpis = predpis, lgot = lgot, vynos = vynos, kmn = kmn,
    bot = bot, gday = gday, koplateB = koplateB, dolg = dolg, peni = peni,
    dolgowm = dolgowm, gv = gv, to = to, prostoy = prostoy, nrc = nrc,
    seti = seti, svarka = svarka, pps = pps, koplateE = koplateE,
    pdate = pdate.toDate(), summa = summa, sbu = sbu, ddog = ddog.toDate(),
    ddopsogl = ddopsogl.toDate(), ddata = ddata.toDate(),
    dotkl = dotkl.toDate(), vidotkl = vidotkl, gkp = gkp
)

/** Stored millis come back as dates; 0 or a negative value is no date. */
fun NePlatKvitEntity.toNePlatKvit(): NePlatKvit = NePlatKvit(
    fsbdvcode = fsbdvcode, conscode = conscode, strtname = strtname,
    house = house, apartm = apartm, sect = sect, consname = consname,
    dolg = dolg, peni = peni, dolgowm = dolgowm, gv = gv, to = to,
    prostoy = prostoy, nrc = nrc, seti = seti, svarka = svarka, pps = pps,
    koplate = koplate, ostatok = ostatok, pdate = pdate.toDate(), summa = summa,
    ddata = ddata.toDate(), notes = notes, stateRow = stateRow
)
