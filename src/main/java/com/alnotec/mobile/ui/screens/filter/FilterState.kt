package com.alnotec.mobile.ui.screens.filter

/**
 * What the subscriber filter screen shows and what "Найти" turns into SQL (see VedFilterSql).
 * Texts are kept as typed; an empty text and an off switch add no condition. The lists hold what
 * the fields offer: recent values of a field (…Highlighted, highlights) and the values found in
 * the inspector's list (streets, options for the section, selectedItems for the meter marks).
 */
data class FilterState(
    // ── Абонент и адрес ──
    val withOvm: Boolean = false,
    val ovmCode: String = "",
    val ovmCodeHighlighted: List<String> = emptyList(),
    val personalAccount: String = "",
    val personalAccountHighlighted: List<String> = emptyList(),
    val iin: String = "",
    val iinHighlighted: List<String> = emptyList(),
    val phone: String = "",
    val phoneHighlighted: List<String> = emptyList(),
    val street: String = "",
    val streets: List<String> = emptyList(),
    val house: String = "",
    val houseHighlighted: List<String> = emptyList(),
    val scheduleDay: String = "",
    val gkp: Boolean = false,
    val vrm: Boolean = false,
    // Section (участок) chosen in the top bar's menu.
    val section: String = "",
    val options: List<String> = emptyList(),
    // ── Прибор учёта ──
    val serialNumber: String = "",
    val highlights: List<String> = emptyList(),
    val selectedText: String = "",
    val selectedItems: List<String> = emptyList(),
    val removed: Boolean = false,
    val notRemoved: Boolean = false,
    val meterInstalled: Boolean = false,
    val meterNotInstalled: Boolean = false,
    val integrationYes: Boolean = false,
    val integrationNo: Boolean = false,
    val photoRequired: Boolean = false,
    val photoNotRequired: Boolean = false,
    val verificationOverdue: Boolean = false,
    val photoTaken: Boolean = false,
    val photoSent: Boolean = false,
    val noPhoto: Boolean = false,
    val notSent: Boolean = false,
    // ── Суммы (от / до) ──
    val consumptionFrom: String = "",
    val consumptionTo: String = "",
    val totalDebtFrom: String = "",
    val totalDebtTo: String = "",
    val ovmDebtFrom: String = "",
    val ovmDebtTo: String = "",
    val paymentFrom: String = "",
    val paymentTo: String = "",
    // ── Признаки ──
    val disabled: Boolean = false,
    val prescriptions: Boolean = false,
    val beneficiaries: Boolean = false,
    val relocation: Boolean = false,
    val condominiums: Boolean = false,
    val botYes: Boolean = false,
    val botNo: Boolean = false,
) {
    /** The state with text field [index] (a FilterSelection number) set to [text]. */
    fun withText(index: Int, text: String): FilterState = when (index) {
        PHONE -> copy(phone = text)
        OVM_CODE -> copy(ovmCode = text)
        SCHEDULE_DAY -> copy(scheduleDay = text)
        PERSONAL_ACCOUNT -> copy(personalAccount = text)
        IIN -> copy(iin = text)
        HOUSE -> copy(house = text)
        SECTION -> copy(section = text)
        SERIAL_NUMBER -> copy(serialNumber = text)
        STREET -> copy(street = text)
        PAYMENT_TO -> copy(paymentTo = text)
        OVM_DEBT_TO -> copy(ovmDebtTo = text)
        OVM_DEBT_FROM -> copy(ovmDebtFrom = text)
        TOTAL_DEBT_TO -> copy(totalDebtTo = text)
        CONSUMPTION_TO -> copy(consumptionTo = text)
        CONSUMPTION_FROM -> copy(consumptionFrom = text)
        PAYMENT_FROM -> copy(paymentFrom = text)
        TOTAL_DEBT_FROM -> copy(totalDebtFrom = text)
        else -> this
    }

    /** The state with switch [index] (a FilterEvent number) set to [checked]. */
    fun withSwitch(index: Int, checked: Boolean): FilterState = when (index) {
        VRM -> copy(vrm = checked)
        WITH_OVM -> copy(withOvm = checked)
        GKP -> copy(gkp = checked)
        REMOVED -> copy(removed = checked)
        PHOTO_NOT_REQUIRED -> copy(photoNotRequired = checked)
        PHOTO_TAKEN -> copy(photoTaken = checked)
        VERIFICATION_OVERDUE -> copy(verificationOverdue = checked)
        INTEGRATION_NO -> copy(integrationNo = checked)
        PHOTO_REQUIRED -> copy(photoRequired = checked)
        NO_PHOTO -> copy(noPhoto = checked)
        NOT_REMOVED -> copy(notRemoved = checked)
        INTEGRATION_YES -> copy(integrationYes = checked)
        PHOTO_SENT -> copy(photoSent = checked)
        NOT_SENT -> copy(notSent = checked)
        METER_NOT_INSTALLED -> copy(meterNotInstalled = checked)
        METER_INSTALLED -> copy(meterInstalled = checked)
        BOT_NO -> copy(botNo = checked)
        RELOCATION -> copy(relocation = checked)
        BENEFICIARIES -> copy(beneficiaries = checked)
        PRESCRIPTIONS -> copy(prescriptions = checked)
        BOT_YES -> copy(botYes = checked)
        CONDOMINIUMS -> copy(condominiums = checked)
        DISABLED -> copy(disabled = checked)
        else -> this
    }

    companion object {
        // Text fields (FilterSelection numbers, as VedFilterCallback, VedFilterToggleCallback and
        // ApplyFilterAction send them).
        const val PHONE = 9
        const val OVM_CODE = 10
        const val SCHEDULE_DAY = 11
        const val PERSONAL_ACCOUNT = 12
        const val IIN = 13
        const val HOUSE = 14
        const val SECTION = 15
        const val SERIAL_NUMBER = 16
        const val STREET = 17
        const val PAYMENT_TO = 18
        const val OVM_DEBT_TO = 19
        const val OVM_DEBT_FROM = 20
        const val TOTAL_DEBT_TO = 21
        const val CONSUMPTION_TO = 22
        const val CONSUMPTION_FROM = 23
        const val PAYMENT_FROM = 24
        const val TOTAL_DEBT_FROM = 25

        // Switches (FilterEvent numbers, as VedFilterCallback and VedFilterToggleCallback send them).
        const val VRM = 4
        const val WITH_OVM = 5
        const val GKP = 6
        const val REMOVED = 7
        const val PHOTO_NOT_REQUIRED = 8
        const val PHOTO_TAKEN = 9
        const val VERIFICATION_OVERDUE = 10
        const val INTEGRATION_NO = 11
        const val PHOTO_REQUIRED = 12
        const val NO_PHOTO = 13
        const val NOT_REMOVED = 14
        const val INTEGRATION_YES = 15
        const val PHOTO_SENT = 16
        const val NOT_SENT = 17
        const val METER_NOT_INSTALLED = 18
        const val METER_INSTALLED = 19
        const val BOT_NO = 20
        const val RELOCATION = 21
        const val BENEFICIARIES = 22
        const val PRESCRIPTIONS = 23
        const val BOT_YES = 24
        const val CONDOMINIUMS = 25
        const val DISABLED = 26
    }
}
