package com.alnotec.mobile.util.voice

/** Экраны, на которые можно перейти голосом; маршрут каждого даёт routeOf. */
enum class NavTarget {
    PELDELIX,
    PROM,
    NEPLAT,
    DASHBOARD,
    SVOD,
    SETTINGS,
    JOURNAL,
    MESSAGING,
    BACKUP,
    MENU,
}
