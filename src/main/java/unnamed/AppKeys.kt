/*
 * Holds the string names and numeric codes shared by the screens and the web layer. VALUES is the
 * AppKeyValues object itself, so AppKeys.VALUES.X and AppKeyValues.X read the same member.
 * AppKeyValues groups int web action codes, empty marker functions and getters that return fixed
 * strings: push types, extra and preference keys, fragment tags and web action names. Nothing in
 * code ties a companion constant to its getter twin, so a changed string must be edited in both
 * places.
 */
package unnamed

interface AppKeys {
    companion object {
        /**
         * PickWebViewClient reads its codes through this alias, e.g. AppKeys.VALUES.PAGE_FINISHED
         * gives 156.
         */
        val VALUES : AppKeyValues = AppKeyValues

        // Extra, parameter, host and tag names read by the screens; the values are those of the getters below.
        const val KEY_TYPE = "type"
        const val KEY_URL = "url"
        const val PARAM_PATH = "path"
        const val SCHEME_HOST_STORE = "store"
        const val SCHEME_HOST_MAIN = "main"
        // Push types "1".."4" and "10" (codeOne..codeFour, codeTen), in the order the screens test them.
        const val PUSH_TYPE_VOTE = "1"
        const val PUSH_TYPE_FAVORITE = "2"
        const val PUSH_TYPE_CHARGE = "3"
        const val PUSH_TYPE_ALL = "4"
        const val PUSH_TYPE_LINK = "10"
        /**
         * The three WEBVIEW_DATA_ names below are aliases of these, so both spellings always carry
         * the same extra name.
         */
        const val EXTRA_WEB_START_URL = "start_weburl"
        const val EXTRA_WEB_START_TYPE = "start_webtype"
        const val EXTRA_WEB_START_PARAM = "start_webparam"
        const val WEBVIEW_DATA_START_WEBURL = EXTRA_WEB_START_URL
        const val WEBVIEW_DATA_START_WEBTYPE = EXTRA_WEB_START_TYPE
        const val WEBVIEW_DATA_START_WEBPARAM = EXTRA_WEB_START_PARAM
        const val FRG_TAG_HOME = "main_home"
        const val FRG_TAG_SUBMENU = "main_submenu"
        const val FRG_TAG_SETTING = "fragment_setting"
        /**
         * Aliases FRG_TAG_HOME, so the two cannot drift apart; subdepth_view and
         * weberror_connectfail below are separate literals.
         */
        const val main_home = FRG_TAG_HOME
        const val subdepth_view = "subdepth_view"
        const val weberror_connectfail = "weberror_connectfail"
        const val EXTRA_BACK_MAINHOME = "back_mainhome"
        const val EXTRA_RETURL_STORE = "returl_store"
        const val EXTRA_WEB_STORE = "store_url"
        const val INSTALL_REFERRER = "install_referrer"
        /**
         * Flags travel as one-letter strings, matching yesValue and noValue, not as booleans.
         */
        const val FLAG_Y = "Y"
        const val FLAG_N = "N"
    }

    /**
     * Stateless singleton: the getters keep no fields and return the same literal on every access.
     */
    object AppKeyValues {
        // Web action codes: the numbers JsBridge, PickWebViewClient and RallaTorWebChromeClient send.
        const val OPEN_MAIN_PAGE = 101
        /**
         * Page openers step by ten (101, 111, 121, 131); OPEN_SETTING at 142 sits apart from the
         * 150 to 172 event run.
         */
        const val OPEN_VOTE_PAGE = 111
        const val OPEN_SUB_PAGE = 121
        const val OPEN_CHARGE_PAGE = 131
        /**
         * Dialog and window events use 150 to 154, page events 155 to 158; PickWebViewClient sends
         * 155, 156, 157 and 158.
         */
        const val JS_PROMPT = 150
        const val JS_ALERT = 151
        const val JS_CONFIRM = 152
        const val OPEN_WINDOW = 153
        const val CLOSE_WINDOW = 154
        const val PAGE_STARTED = 155
        const val PAGE_FINISHED = 156
        const val URL_LOADING = 157
        const val SSL_ERROR = 158
        const val OPEN_SETTING = 142
        /**
         * Codes must stay distinct, since a receiver telling actions apart by number cannot
         * separate duplicates; 163 and 166 are not assigned here.
         */
        const val LOGOUT = 160
        const val VIEW_COMMAND = 161
        const val VIEW_SUB_COMMAND = 162
        const val OPEN_BROWSER = 164
        const val LOGIN = 165
        const val EVENT_COMPLETE = 167
        const val SHOW_PROGRESS = 168
        const val SHOW_TOAST = 169
        const val DISJOIN = 170
        const val RESULT_TO_VIEW = 171
        const val LOGOUT_QUIET = 172

        // Left-overs of constant reads; each stands before the literal it names.
        fun logAutoLogin() {}
        /**
         * Each body is empty, so a call has no effect and returns Unit.
         */
        fun logMemberId() {}
        fun logPush() {}
        fun logTypeKey() {}
        fun logUrlKey() {}
        fun logPermission() {}
        fun trackRewardCompleted() {}
        fun trackNoAd() {}
        fun trackLoadFail() {}
        fun trackOpenFail() {}
        fun trackScreen() {}
        fun trackEventNoti() {}
        fun trackFavoriteNoti() {}
        fun trackClick() {}
        fun trackOn() {}
        fun trackOff() {}
        fun goToMainKey() {}
        fun goToVoteKey() {}
        fun goToFavorieKey() {}
        fun goToChargeKey() {}
        fun goToSettingKey() {}
        fun logoutKey() {}
        fun showChargeOfferKey() {}
        fun showChargeVideoKey() {}
        fun openInternalKey() {}
        fun openExternalKey() {}
        fun disjoinKey() {}
        fun deleteCookieKey() {}

        /**
         * Custom getters rather than const: they cannot appear where a compile-time constant is
         * required, such as annotation arguments or const val initializers.
         */
        val codeOne : String
            get() = "1"

        val codeTwo : String
            get() = "2"

        val codeThree : String
            get() = "3"

        val codeFour : String
            get() = "4"

        val codeTen : String
            get() = "10"

        /**
         * Start and stop actions share one qualified prefix and differ only in the final word.
         */
        val prevBillingStartAction : String
            get() = "com.rallator.idolpick.PREV_BILLING_START"

        val prevBillingStopAction : String
            get() = "com.rallator.idolpick.PREV_BILLING_STOP"

        /**
         * Status strings compared as text, so spelling and underscores must match exactly.
         */
        val completeStatus : String
            get() = "complete"

        val loadFailStatus : String
            get() = "load_fail"

        val noAdStatus : String
            get() = "no_ad"

        val openFailStatus : String
            get() = "open_fail"

        /**
         * Same strings as PARAM_PATH, KEY_TYPE, KEY_URL, SCHEME_HOST_MAIN and SCHEME_HOST_STORE.
         */
        val pathKey : String
            get() = "path"

        val typeKey : String
            get() = "type"

        val urlKey : String
            get() = "url"

        val mainKey : String
            get() = "main"

        val storeKey : String
            get() = "store"

        /**
         * Camel-case action names; their names mirror the empty marker functions above.
         */
        val showChargeOfferAction : String
            get() = "showChargeOffer"

        val showChargeVideoAction : String
            get() = "showChargeVideo"

        val deleteCookieAction : String
            get() = "deleteCookie"

        val disjoinAction : String
            get() = "disjoin"

        val goToChargeAction : String
            get() = "goToCharge"

        val goToFavoriteAction : String
            get() = "goToFavorie"

        val goToMainAction : String
            get() = "goToMain"

        val goToSettingAction : String
            get() = "goToSetting"

        val goToVoteAction : String
            get() = "goToVote"

        val logoutAction : String
            get() = "logout"

        val openExternalAction : String
            get() = "openExternal"

        val openInternalAction : String
            get() = "openInternal"

        /**
         * Same letters as FLAG_N and FLAG_Y.
         */
        val noValue : String
            get() = "N"

        val yesValue : String
            get() = "Y"

        /**
         * Same strings as FRG_TAG_HOME, FRG_TAG_SUBMENU and FRG_TAG_SETTING.
         */
        val mainHomeScreen : String
            get() = "main_home"

        val mainSubmenuScreen : String
            get() = "main_submenu"

        val settingFragment : String
            get() = "fragment_setting"

        /**
         * Same strings as the companion constants subdepth_view and weberror_connectfail.
         */
        val subdepthView : String
            get() = "subdepth_view"

        val webConnectFailTag : String
            get() = "weberror_connectfail"

        /**
         * Format with one %s slot, filled through String.format before use as a file name.
         */
        val pngNameFormat : String
            get() = "idolpick-%s.png"

        /**
         * Same strings as EXTRA_BACK_MAINHOME, EXTRA_RETURL_STORE and EXTRA_WEB_STORE.
         */
        val backMainHomeAction : String
            get() = "back_mainhome"

        val returnStoreKey : String
            get() = "returl_store"

        val storeUrlKey : String
            get() = "store_url"

        /**
         * Same strings as EXTRA_WEB_START_PARAM, EXTRA_WEB_START_TYPE and EXTRA_WEB_START_URL.
         */
        val startWebParamKey : String
            get() = "start_webparam"

        val startWebTypeKey : String
            get() = "start_webtype"

        val startWebUrlKey : String
            get() = "start_weburl"

        val prefName : String
            get() = "idolpick_pref"

        /**
         * Keys mix camel and snake case, so each must be copied exactly when read back.
         */
        val autoLoginKey : String
            get() = "isAutoLogin"

        val billingPurchaseListKey : String
            get() = "billing_api_purchase_list"

        val billingMemberIdKey : String
            get() = "billing_member_id"

        val memberIdKey : String
            get() = "memberid"

        val pushEventKey : String
            get() = "isPushEvent"

        val pushKey : String
            get() = "isPush"

        val fcmTokenKey : String
            get() = "fcm_token"

        /**
         * Same string as INSTALL_REFERRER.
         */
        val installReferrerKey : String
            get() = "install_referrer"

        val showPermissionKey : String
            get() = "show_permission"
    }
}
