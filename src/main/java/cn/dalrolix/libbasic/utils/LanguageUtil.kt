/*
 * Picks the app's display locale from a stored language setting and applies it to a context's
 * resources. getSetLanguageLocale maps the setting to a locale and falls back to the system's
 * preferred locale. changeAppLanguage writes that locale into the given context's existing
 * resources. attachBaseContext, on API 24 and up, returns a new context built with that locale,
 * and on older versions returns the context unchanged.
 */
package cn.dalrolix.libbasic.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import cn.dalrolix.libbasic.activity.BasicAppManager
import cn.dalrolix.libutils.log.UtilsLog
import java.util.Locale

object LanguageUtil {
    private const val TAG = "LanguageUtil"
    
    /**
     * 更新app语言
     */
    fun changeAppLanguage(context: Context) {
        val resources = context.resources
        val configuration = resources.configuration
        // The deprecated single-locale field is set first; updateConfiguration then pushes the
        // change into these Resources, so strings loaded through them afterwards use this locale.
        configuration.locale = getSetLanguageLocale(context)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
    
    /**
     * 更新app语言
     */
    fun attachBaseContext(context: Context): Context {
        UtilsLog.d(TAG, "attachBaseContext: " + Build.VERSION.SDK_INT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(context, getSetLanguageLocale(context))
        }
        return context
    }
    
    /**
     * 获得设置的语言
     */
    fun getSetLanguageLocale(context: Context): Locale {
        // Setting 1 gives zh_CN, 2 gives English with no country, and any other value follows the
        // system.
        return when (BasicAppManager.getInstance().sysLanguage) {
            1 -> Locale.CHINA
            2 -> Locale.ENGLISH
            else -> getSystemLocale(context)
        }
    }
    
    /**
     * 获得系统语言
     */
    private fun getSystemLocale(context: Context): Locale {
        val locale: Locale
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and up this takes the first, highest-priority entry of the user's
            // preferred locale list.
            locale = LocaleList.getDefault()[0]
        } else {
            locale = Locale.getDefault()
        }
        return locale
    }
    
    /**
     * 更新语言
     */
    private fun updateResources(context: Context, locale: Locale): Context {
        var context = context
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        // Replaces the whole locale list with a one-entry list, so no other locale remains in it.
        configuration.setLocales(LocaleList(locale))
        // Callers must use the returned context, because only it is built from the modified
        // configuration.
        context = context.createConfigurationContext(configuration)
        return context
    }
}
