package com.alnotec.mobile.util

import java.io.File

object PhotoBackup {

    data class Entry(val file: File, val entryName: String)

    data class Result(
        val entries: List<Entry>,
        val peldelixCount: Int,
        val promCount: Int,
        val fromDbPaths: Int,
        val peldelixDir: File,
        val promDir: File
    )

    /**
     * Собирает список файлов для резервного копирования.
     *
     * Сначала берутся пути из базы данных, затем файлы верхнего уровня
     * папок Peldelix и Prom на диске; повторы по абсолютному пути пропускаются.
     */
    fun collectEntries(
        sprnRoot: File,
        peldelixDbPaths: List<String>,
        promDbPaths: List<String>
    ): Result {
        /**
         * Keyed by absolute path; the first occurrence wins. Database paths therefore take
         * precedence over disk files, and a path listed in both lists counts once, under Peldelix.
         */
        val seen = HashSet<String>()
        val entries = mutableListOf<Entry>()
        var peldelixCount = 0
        var promCount = 0
        var fromDbPaths = 0

        // 1. Пути из БД
        for (absPath in peldelixDbPaths) {
            if (absPath.isBlank()) continue
            // The entry name uses the list's folder name, not the file's real parent directory.
            addEntry(seen, entries, { peldelixCount++; }, { promCount++ }, { fromDbPaths++ }, File(absPath), "Peldelix", fromDB = true)
        }
        for (absPath in promDbPaths) {
            if (absPath.isBlank()) continue
            addEntry(seen, entries, { peldelixCount++; }, { promCount++ }, { fromDbPaths++ }, File(absPath), "Prom", fromDB = true)
        }

        // 2. Файлы верхнего уровня папок на диске; подпапки не обходятся.
        val peldelixDir = File(sprnRoot, "Peldelix")
        val promDir = File(sprnRoot, "Prom")
        /**
         * A missing folder yields null and is skipped; subfolders such as arch/ fail the isFile
         * check.
         */
        peldelixDir.listFiles()?.forEach { addEntry(seen, entries, { peldelixCount++ }, { promCount++ }, { fromDbPaths++ }, it, "Peldelix", fromDB = false) }
        promDir.listFiles()?.forEach { addEntry(seen, entries, { peldelixCount++ }, { promCount++ }, { fromDbPaths++ }, it, "Prom", fromDB = false) }

        return Result(entries, peldelixCount, promCount, fromDbPaths, peldelixDir, promDir)
    }

    private fun addEntry(
        seen: HashSet<String>,
        entries: MutableList<Entry>,
        incPeldelix: () -> Unit,
        incProm: () -> Unit,
        fromDbInc: () -> Unit,
        file: File,
        folderName: String,
        fromDB: Boolean
    ) {
        // Missing paths and directories are dropped without being counted, so fromDbPaths never
        // exceeds peldelixCount + promCount.
        if (!file.isFile) return
        if (!seen.add(file.absolutePath)) return
        entries += Entry(file, "$folderName/${file.name}")
        if (folderName == "Peldelix") incPeldelix() else incProm()
        if (fromDB) fromDbInc()
    }
}
