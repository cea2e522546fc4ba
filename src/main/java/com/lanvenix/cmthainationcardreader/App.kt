/*
 * Runs one-time setup when the process starts, before any activity exists: it hands a bundled font
 * file to TypefaceUtil and configures the Prefs library.
 */
package com.lanvenix.cmthainationcardreader

import android.app.Application
import android.content.Context
import com.lanvenix.cmthainationcardreader.util.TypefaceUtil
import com.pixplicity.easyprefs.library.Prefs

class App : Application() {
    override fun onCreate() {
        super.onCreate()

        TypefaceUtil.overrideFont(applicationContext, "fonts/prompt_regular.ttf",
                "fonts/prompt_regular.ttf")

        // The store is private and named after the package.
        Prefs.Builder()
            .setContext(this)
            .setMode(Context.MODE_PRIVATE)
            .setPrefsName(packageName)
            .setUseDefaultSharedPreference(true)
            .build()

    }


}
