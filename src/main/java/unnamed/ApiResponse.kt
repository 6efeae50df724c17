/*
 * Gson reads these classes from the JSON bodies the app server returns; the server's field
 * isSuccess lands in success through @SerializedName.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/** The app server's answer to every POST: a result code, a success flag and a message. */
class ApiResponse(
    val code: Int = 0,
    @SerializedName("isSuccess") val success: Boolean? = null,
    val message: String? = null
) {
    /**
     * success is null when the body has no isSuccess field. Comparing with true turns both null
     * and false into false, so only an explicit true counts.
     */
    fun isSuccess(): Boolean = success == true
}

/** The version file: the latest version (in downloadUrl), or code 40 with a maintenance notice. */
class VersionResponse(val result: Result) {
    class Result(
        val code: Int = 0,
        val isSuccess: Boolean? = null,
        val downloadUrl: String? = null,
        val title: String? = null,
        val message: String? = null
    )
}

typealias AppVerResponse = VersionResponse

/** The page's login data (loginSuccess): flags are "Y" or "N". */
class LoginResult(val data: Data) {
    class Data(
        val memberid: String = "",
        val isPush: String = "",
        val isPushEvent: String = "",
        val isAutoLogin: String = ""
    )
}
