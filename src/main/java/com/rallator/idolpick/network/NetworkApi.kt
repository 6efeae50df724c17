/*
 * Declares the app's Retrofit endpoints; each call returns an RxJava Observable that performs the
 * request. The POST calls send form-encoded fields. Most calls insert a devUrl prefix unescaped
 * (encoded = true), so it may contain slashes and should end with "/". For example, devUrl "dev/"
 * gives "dev/api/appInfo.php", resolved against the Retrofit base URL. The two @Url calls take a
 * complete or relative URL instead.
 */
package com.rallator.idolpick.network

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url
import unnamed.ApiResponse
import unnamed.AppVerResponse
import io.reactivex.Observable

interface NetworkApi {

    /**
     * Sends a purchase token and product ID for a member, along with the app package.
     */
    @FormUrlEncoded
    @POST("{devUrl}api/payment_and.php")
    fun postPaymentAnd(@Path(value = "devUrl", encoded = true) devUrl: String,
                             @Field("memberid") memberid: String,
                             @Field("productId") productId: String,
                             @Field("purchaseToken") purchaseToken: String,
                             @Field("appPackage") appPackage: String,
    ) : Observable<ApiResponse>

    /**
     * Sends the same fields as postPaymentAnd, but to whatever URL the caller passes rather than a
     * path built from devUrl.
     */
    @FormUrlEncoded
    @POST
    fun testpostPaymentAnd(@Url url: String,
                             @Field("memberid") memberid: String,
                             @Field("productId") productId: String,
                             @Field("purchaseToken") purchaseToken: String,
                             @Field("appPackage") appPackage: String,
    ) : Observable<ApiResponse>


    @FormUrlEncoded
    @POST("{devUrl}api/appInfo.php")
    fun postAppInfo(@Path(value = "devUrl", encoded = true) devUrl: String,
                    @Field("osType") osType: String,
                    @Field("appVer") appVer: String,
                    @Field("fcmToken") fcmToken: String) : Observable<ApiResponse>


    /**
     * The settings flags are sent as strings, so the caller chooses their textual form.
     */
    @FormUrlEncoded
    @POST("{devUrl}api/appSetting.php")
    fun postAppSetting(@Path(value = "devUrl", encoded = true) devUrl: String,
                       @Field("memberid") memberid: String,
                       @Field("isAutoLogin") isAutoLogin: String,
                       @Field("isPushEvent") isPushEvent: String,
                       @Field("isPush") isPush: String
    ) : Observable<ApiResponse>

    /**
     * Same device fields as postAppInfo, plus a member ID and a type value chosen by the caller.
     */
    @FormUrlEncoded
    @POST("{devUrl}api/appUser.php")
    fun postAppUser(@Path(value = "devUrl", encoded = true) devUrl: String,
                    @Field("type") type: String,
                    @Field("deviceId") deviceId: String,
                    @Field("osType") osType: String,
                    @Field("appVer") appVer: String,
                    @Field("fcmToken") fcmToken: String,
                    @Field("memberid") memberid: String) : Observable<ApiResponse>


    /**
     * Fetches version data from a caller-supplied URL and parses the body as AppVerResponse.
     */
    @GET
    fun getAppVer(@Url url: String) : Observable<AppVerResponse>
}
