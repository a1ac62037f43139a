package com.alnotec.mobile.util.voice

/**
 * Готовые фильтры списка, включаемые голосом. The prom screen picks its filter by ordinal, so the
 * order of the values is part of the contract.
 */
enum class FilterPreset {
    /** Снятые, с фото, но ещё не отправленные. */
    UNSENT,

    /** Показание не снято (new_currcount < 0). */
    NOT_READ,

    /** С фотографией. */
    WITH_PHOTO,

    /** Без фотографии. */
    NO_PHOTO,
}
