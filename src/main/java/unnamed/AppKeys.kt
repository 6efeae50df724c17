package unnamed

/**
 * String constants for broadcasts, web actions, statuses, screens and preference keys. Each getter
 * returns the same literal on every read.
 */
interface AppKeys {
    companion object {
        @JvmField
        val VALUES : AppKeyValues = AppKeyValues
    }

    object AppKeyValues {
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
         * Broadcast action strings. The sender and the receiver must use identical text or the
         * intent will not match.
         */
        val prevBillingStartAction : String
            get() = "com.rallator.idolpick.PREV_BILLING_START"

        val prevBillingStopAction : String
            get() = "com.rallator.idolpick.PREV_BILLING_STOP"

        val completeStatus : String
            get() = "complete"

        val loadFailStatus : String
            get() = "load_fail"

        val noAdStatus : String
            get() = "no_ad"

        val openFailStatus : String
            get() = "open_fail"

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
         * Action names. Only the string value matters at runtime, so a property can be renamed
         * freely, but editing a value changes what matches.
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
         * Flags are stored as the single-letter strings Y and N rather than as booleans.
         */
        val noValue : String
            get() = "N"

        val yesValue : String
            get() = "Y"

        val mainHomeScreen : String
            get() = "main_home"

        val mainSubmenuScreen : String
            get() = "main_submenu"

        val settingFragment : String
            get() = "fragment_setting"

        val subdepthView : String
            get() = "subdepth_view"

        val webConnectFailTag : String
            get() = "weberror_connectfail"

        /**
         * Takes exactly one %s argument, which fills the part of the file name before .png.
         */
        val pngNameFormat : String
            get() = "idolpick-%s.png"

        val backMainHomeAction : String
            get() = "back_mainhome"

        val returnStoreKey : String
            get() = "returl_store"

        val storeUrlKey : String
            get() = "store_url"

        val startWebParamKey : String
            get() = "start_webparam"

        val startWebTypeKey : String
            get() = "start_webtype"

        val startWebUrlKey : String
            get() = "start_weburl"

        /**
         * Name of the shared preferences file. If it changes, values written under the old name
         * are no longer found.
         */
        val prefName : String
            get() = "idolpick_pref"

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

        val installReferrerKey : String
            get() = "install_referrer"

        val showPermissionKey : String
            get() = "show_permission"
    }
}
