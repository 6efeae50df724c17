/*
 * Builds one OkHttp client and puts the Retrofit API on top of it, so API calls and direct
 * downloads go through the same host rewrite. The interceptor reads the server property on every
 * request, so setting the property takes effect without rebuilding the client.
 */
package unnamed

import com.rallator.idolpick.network.NetworkApi
import com.rallator.idolpick.utils.JniLibUtil
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app server's Retrofit API at the native library's API URL, and the HTTP client the app
 * downloads with. Hosts under ".example" (the API's, the version file's, the site's images) go to
 * the server the setting "idolpick.server" names, when it is set.
 */
class NetworkModule(jniLibUtil: JniLibUtil) {
    val client = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request()
        val server = System.getProperty("idolpick.server")
        if (server != null && request.url().host().endsWith(".example")) {
            val target = HttpUrl.get(server)
            // Only the scheme, host and port change, and the path and query stay as they were. For
            // example, path /a?b=1 on any host ending in .example goes to the configured host and
            // port with the same /a?b=1.
            val url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build()
            chain.proceed(request.newBuilder().url(url).build())
        } else {
            chain.proceed(request)
        }
    }.build()

    /**
     * Retrofit requires a base URL that ends in a slash, hence the appended "/".
     */
    val api: NetworkApi = Retrofit.Builder()
        .baseUrl(jniLibUtil.getApiUrl() + "/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(NetworkApi::class.java)
}
