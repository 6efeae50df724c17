/*
 * Wraps one private SharedPreferences file with string and boolean access, and the set and put
 * names are aliases of the same two writers. A missing key reads as "" or false, so contains is
 * the only way to tell an absent value from a stored empty one.
 */
package unnamed

import android.content.Context

/** The app's settings, kept in the shared preferences file "idolpick_pref". */
class PreferenceUtil(context: Context) {
    private val pref = context.getSharedPreferences(AppKeys.VALUES.prefName, Context.MODE_PRIVATE)

    fun getString(key: String): String = pref.getString(key, "") ?: ""

    /**
     * apply() updates memory at once and writes to disk in the background. Passing a null value
     * removes the key.
     */
    fun putString(key: String, value: String?) = pref.edit().putString(key, value).apply()

    fun setString(key: String, value: String) = putString(key, value)

    fun getBoolean(key: String): Boolean = pref.getBoolean(key, false)

    fun putBoolean(key: String, value: Boolean) = pref.edit().putBoolean(key, value).apply()

    fun setBoolean(key: String, value: Boolean) = putBoolean(key, value)

    fun put(key: String, value: String) = putString(key, value)

    fun put(key: String, value: Boolean) = putBoolean(key, value)

    fun contains(key: String): Boolean = pref.contains(key)
}

object PreferenceKeys {
    const val MEMBER_ID = "memberid"
    const val IS_PUSH = "isPush"
    const val IS_PUSH_EVENT = "isPushEvent"
    const val IS_AUTO_LOGIN = "isAutoLogin"
    const val YES = "Y"
}

object PrefConstants {
    const val PREF = "idolpick_pref"
    const val FCM_TOKEN = "fcm_token"
}

object PushConstants {
    const val TOPIC_TEST = "test"
    const val NEWPUSHMSG = 21382
}
