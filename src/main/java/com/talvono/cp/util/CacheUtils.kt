/*
 * Measures and clears the app's internal and external cache directories, summing the length of
 * every file found by a top-down walk; a missing external directory counts as zero.
 */
package com.talvono.cp.util

import android.content.Context
import java.io.File
import java.util.Locale

object CacheUtils {

    fun getCacheSize(context: Context): Long =
        dirSize(context.cacheDir) + dirSize(context.externalCacheDir)

    /** 以 M 为单位，保留一位小数，如 "0.0M" */
    fun formatSize(size: Long): String =
        String.format(Locale.US, "%.1fM", size / 1024f / 1024f)

    /**
     * Deletes each child of both directories recursively but keeps the cache folders themselves; a
     * null directory or listing is skipped.
     */
    fun clearCache(context: Context) {
        context.cacheDir?.listFiles()?.forEach { it.deleteRecursively() }
        context.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun dirSize(dir: File?): Long =
        dir?.walkTopDown()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L
}
