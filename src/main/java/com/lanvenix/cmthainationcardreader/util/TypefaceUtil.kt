/*
 * Swaps a font family for the whole process: the asset font is put into Typeface's static table of
 * system fonts under the given family name.
 */
package com.lanvenix.cmthainationcardreader.util

import android.content.Context
import android.graphics.Typeface
import android.util.Log

object TypefaceUtil {

    /**
     * Registers the font file in the assets as the system font named defaultFontNameToOverride,
     * so views asking for that family get it. A failure is only logged.
     */
    fun overrideFont(context: Context, defaultFontNameToOverride: String, customFontFileNameInAssets: String) {
        try {
            val customFontTypeface = Typeface.createFromAsset(context.assets, customFontFileNameInAssets)
            // sSystemFontMap is a private static field, so it is made accessible and read with a
            // null instance; a missing field, a refused access or a missing asset throws and lands
            // in the catch.
            val field = Typeface::class.java.getDeclaredField("sSystemFontMap")
            field.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            val fontMap = field.get(null) as MutableMap<String, Typeface>
            fontMap[defaultFontNameToOverride] = customFontTypeface
        } catch (e: Exception) {
            Log.e("TypefaceUtil", "Can not set custom font $customFontFileNameInAssets instead of $defaultFontNameToOverride", e)
        }
    }
}
