/*
 * Sends HTTP requests to a server at baseUrl with OkHttp and returns FWResult values wrapped by
 * CoroutinesUtil. Clients are cached in two pools keyed by timeout in seconds. One pool holds
 * plain clients; the other holds clients for requests that carry an Authorization header built
 * from setAuth's name and password plus any custom headers. Each auth call asks getAuthClient for
 * a client, builds the request with createRequestBuilder and maps the response: 2xx bodies become
 * JSONObjects, other codes become failure results, and exceptions are caught into the result.
 * setAuth has to run before any auth call, or those calls return EMPTY_HTTP_CLIENT.
 */
package com.zentelor.chancellor.api

import android.text.TextUtils
import android.util.Base64
import com.orhanobut.logger.Logger
import com.zentelor.chancellor.core.utils.RequestBodyUtil
import com.zentelor.chancellor.data.FWInitializer
import com.zentelor.chancellor.data.UserInfo
import com.zentelor.chancellor.helpers.ApiUtil
import com.zentelor.chancellor.helpers.CoroutineResult
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.PhoneDeviceName
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.utils.security.FWSecurity
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWResultException
import java.io.IOException
import java.io.InputStream
import java.net.SocketTimeoutException
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.internal.sse.RealEventSource
import okhttp3.sse.EventSourceListener
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

fun OkHttpClient.Builder.ignoreAllSSLErrors(): OkHttpClient.Builder {
    val naiveTrustManager = object : X509TrustManager {
        override fun getAcceptedIssuers(): Array<out X509Certificate> {
            return arrayOf()
        }
        override fun checkClientTrusted(certs: Array<out X509Certificate>, authType: String) = Unit
        override fun checkServerTrusted(certs: Array<out X509Certificate>, authType: String) = Unit
    }
    val insecureSocketFactory = SSLContext.getInstance("TLSv1.2").apply {
        val trustAllCerts = arrayOf<TrustManager>(naiveTrustManager)
        init(null, trustAllCerts, SecureRandom())
    }.socketFactory

    sslSocketFactory(insecureSocketFactory, naiveTrustManager)
    hostnameVerifier { _, _ -> true }
    return this
}


/**
 * baseUrl is joined to paths by plain string concatenation, so it is expected to end with a slash.
 */
class Networker(private var baseUrl: String?) {

    /**
     * Both are read each time an auth request is built and again inside the authenticator. While
     * either is null, getAuthClient returns null.
     */
    private var authName: String? = null
    private var authPassword: String? = null

    /**
     * Keyed by timeout in seconds. Once MAX_SIZE_IN_CLIENT_POOL entries exist, any unseen timeout
     * reuses the 120-second client.
     */
    private val noneAuthClientPool: MutableMap<Long, OkHttpClient?> = HashMap()
    /**
     * Keyed by timeout in seconds like the plain pool, but the fallback here is the 45-second
     * client.
     */
    private val authClientPool: MutableMap<Long, OkHttpClient?> = ConcurrentHashMap()
    /**
     * Insertion-ordered headers that are copied onto every auth request. Entries set later, such
     * as x-zentelor-token, stay for all following requests.
     */
    private val customHeaders: MutableMap<String, String> = LinkedHashMap()

    /**
     * Prebuilds the 120-second plain client. getNoneAuthClient falls back to it with !!, so it has
     * to exist.
     */
    init {
        getNoneAuthClient(120L)
    }

    fun setBaseUrl(url: String) {
        this.baseUrl = url
    }

    /**
     * The device name is Base64-encoded without line breaks, so it fits in a single header value.
     * The eid and email are read only at this call, so later changes to them need another call.
     */
    fun setAppInfoToHeaders() {
        customHeaders["x-device-name"] =
            Base64.encodeToString((PhoneDeviceName.getDeviceName() ?: "").toByteArray(), Base64.NO_WRAP)
        customHeaders["x-version"] = "1.61.88"
        customHeaders["x-platform"] = "android"
        customHeaders["x-eid"] = UserInfo.instance.eid
        customHeaders["x-register-email"] = FWInitializer.instance.userEmail
    }

    /**
     * Synchronized so that concurrent calls don't interleave the field updates and the pool
     * rebuild. Setting the same non-empty credentials again does nothing. Otherwise the pool is
     * cleared and the 45-second client, which is the fallback for other timeouts, is built at
     * once.
     */
    @Synchronized
    fun setAuth(name: String, password: String) {
        if (TextUtils.isEmpty(authName) ||
            TextUtils.isEmpty(authPassword) ||
            authName != name ||
            authPassword != password
        ) {
            authName = name
            authPassword = password

            authClientPool.clear()
            getAuthClient(45L)
        }
    }

    /**
     * Example: a timeout of -1 or 0 fails the timeout > 0 check and gets the 45-second client. A
     * new positive timeout gets its own client while fewer than 10 are pooled.
     */
    private fun getAuthClient(timeout: Long): OkHttpClient? {

        if (authName == null || authPassword == null) {
            return null
        }

        return if (authClientPool.containsKey(timeout)) {
            authClientPool[timeout]
        } else if (timeout > 0 && authClientPool.size < MAX_SIZE_IN_CLIENT_POOL) {
            val builder = OkHttpClient.Builder()
            if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
                builder.ignoreAllSSLErrors()
            }
            // 如果服务器返回的是 401 时 httpclient 会自动调用 authenticator 生成 header
            builder.authenticator { route, response ->
                val value = "$authName $authPassword"

                // createRequestBuilder already sends this same value, so a 401 on those requests
                // returns null here and OkHttp gives up instead of repeating the request.
                if (value == response.request.header("Authorization")) {
                    // If we already failed with these credentials, don't retry.
                    return@authenticator null
                }

                response.request
                    .newBuilder()
                    .header("Authorization", value)
                    .build()
            }
            setTimeout(builder, timeout)

            // 连接失败后是否重新连接
            builder.retryOnConnectionFailure(true)
            authClientPool[timeout] = builder.build()
            authClientPool[timeout]
        } else {
            authClientPool[45L]
        }
    }

    private fun getNoneAuthClient(timeout: Long): OkHttpClient {
        return if (noneAuthClientPool.containsKey(timeout)) {
            noneAuthClientPool[timeout]!!
        } else if (timeout > 0 && noneAuthClientPool.size < MAX_SIZE_IN_CLIENT_POOL) {
            val builder = OkHttpClient.Builder()
            setTimeout(builder, timeout)

            // 连接失败后是否重新连接
            builder.retryOnConnectionFailure(true)
            noneAuthClientPool[timeout] = builder.build()
            noneAuthClientPool[timeout]!!
        } else {
            // Reached for timeouts of 0 or below, such as the -1 default, and for new timeouts
            // once the pool is full.
            noneAuthClientPool[120L]!!
        }
    }

    /**
     * Above 10 seconds, the connect timeout is a third of the total: 120 gives 40s connect with
     * 120s read and write, 45 gives 15s and 30 gives 10s. At 10 seconds or less, the value is used
     * for all three.
     */
    private fun setTimeout(builder: OkHttpClient.Builder, timeout: Long) {
        if (timeout > 10) {
            builder
                .connectTimeout(timeout / 3, TimeUnit.SECONDS) //连接超时
                .readTimeout(timeout, TimeUnit.SECONDS) //读取超时
                .writeTimeout(timeout, TimeUnit.SECONDS)
        } else {
            builder
                .connectTimeout(timeout, TimeUnit.SECONDS) //连接超时
                .readTimeout(timeout, TimeUnit.SECONDS) //读取超时
                .writeTimeout(timeout, TimeUnit.SECONDS)
        }
    }

    /**
     * Runs the blocking execute() inside CoroutinesUtil.async on the plain client. A 2xx body that
     * isn't a JSON object throws while parsing and comes back as FWResult(null, e), like any other
     * exception.
     */
    fun get(url: String, timeout: Long): CoroutineResult<FWResult> {
        Logger.d("GET URL: $url")

        val request = Request.Builder()
            .url(url)
            .get()
            .header("Connection", "keep-alive")
            .header("Content-Type", "application/json")
            .build()
        return CoroutinesUtil.async {
            try {
                val response = getNoneAuthClient(timeout).newCall(request).execute()
                if (response.isSuccessful) {
                    val str = response.body!!.string()
                    Logger.d("Response str: $str")
                    FWResult(JSONObject(str), null)
                } else {
                    FWResult.FAILED_RESPONSE
                }
            } catch (e: Exception) {
                Logger.e(e.toString())
                FWResult(null, e)
            }
        }
    }


    /**
     * Only the status code matters here, and the body is not read. Only IOException is caught.
     */
    fun testConnection(url: String): CoroutineResult<FWResult> {

        val request = Request.Builder()
            .url(url)
            .get()
            .header("Connection", "keep-alive")
            .build()

        return CoroutinesUtil.async {
            try {
                val response = getNoneAuthClient(30).newCall(request).execute()
                if (response.isSuccessful) {
                    FWResult(true)
                } else {
                    FWResult.FAILED_RESPONSE
                }
            } catch (e: IOException) {
                Logger.e(e.toString())
                FWResult(false, e)
            }
        }
    }

    /**
     * The timeout is 30*60*60 = 108000 seconds, so the connect timeout is 36000s. On success the
     * Response is kept on the result for the caller to read.
     */
    fun upload(url: String, inputStream: InputStream): CoroutineResult<FWResult> {
        val body = RequestBodyUtil.create(
            "application/binary".toMediaTypeOrNull(),
            inputStream
        )
        val request = Request.Builder()
            .url(url)
            .post(body)
            .header("Connection", "keep-alive")
            .header("Content-Type", "application/binary")
            .build()
        return CoroutinesUtil.async {
            try {
                val response = getNoneAuthClient(30L * 60 * 60).newCall(request).execute()
                if (response.isSuccessful) {
                    FWResult(true).also { it.response = response }
                } else {
                    FWResult.FAILED_RESPONSE
                }
            } catch (e: IOException) {
                Logger.e(e.toString())
                FWResult(false, e)
            }
        }
    }

    /**
     * The default timeout of -1 selects the 120-second client. A 2xx with no body makes body_!!
     * throw, and that is caught into FWResult(null, e). A non-2xx keeps the status code and the
     * body text in FWResultException.
     */
    fun post(url: String, json: String,
             timeout: Long = -1L, log: Boolean = false): CoroutineResult<FWResult> {
        val body: RequestBody = json.toRequestBody(JSON)
        if (log) {
            Logger.d("Post url: $url, $json")
        }
        val request: Request = Request.Builder()
            .url(url)
            .post(body)
            .header("Connection", "keep-alive")
            .header("Content-Type", "application/json")
            .build()

        return CoroutinesUtil.async {
            try {
                val response: Response = getNoneAuthClient(timeout).newCall(request).execute()
                val body_ = response.body?.string()
                if (log) {
                    Logger.d("[API] Response: $response, $body_")
                }
                if (response.isSuccessful) {
                    FWResult(JSONObject(body_!!), null)
                } else {
                    FWResult(
                        null,
                        FWResultException(
                            response.code,
                            (if (body_ == null) "Unknown error" else body_)))
                }
            } catch (e: Exception) {
                Logger.e(e.toString())
                FWResult(null, e)
            }
        }
    }

    /**
     * Returns as soon as connect starts, and events arrive through eventSourceListener. The
     * default timeout of -1 again picks the 120-second client.
     */
    fun sse(eventSourceListener: EventSourceListener, url: String,
            timeout: Long = -1L): RealEventSource {
        val request = Request.Builder()
            .url(url)
            .get()
            .header("Connection", "keep-alive")
            .header("Content-Type", "application/json")
            .build()
        val realEventSource = RealEventSource(
            request, eventSourceListener
        )
        realEventSource.connect(getNoneAuthClient(timeout))
        return realEventSource
    }

    /**
     * A successful delete carries no data, only a null exception.
     */
    private fun authDelete(url: String, timeout: Long): CoroutineResult<FWResult> {
        return CoroutinesUtil.async {
            try {
                val httpClient = getAuthClient(timeout)
                if (httpClient != null) {
                    Logger.d("[CLOUD] Delete url: $url")
                    val response = httpClient.newCall(
                        createRequestBuilder().url(url).delete().build()
                    ).execute()
                    Logger.d("Response str: $response")
                    if (response.isSuccessful) {
                        FWResult(null, null)
                    } else {
                        FWResult.FAILED_RESPONSE
                    }
                } else {
                    FWResult.EMPTY_HTTP_CLIENT
                }
            } catch (e: Exception) {
                e.printStackTrace()
                FWResult(null, e)
            }
        }
    }

    /**
     * URL and response logging is skipped for cloud-group URLs.
     */
    private fun authGet(url: String, timeout: Long): CoroutineResult<FWResult> {
        return CoroutinesUtil.async {
            try {
                val httpClient = getAuthClient(timeout)
                if (httpClient != null) {
                    if (!ApiUtil.isCloudGroupUrl(url)) {
                        Logger.d("[CLOUD] Get url: $url")
                    }
                    val response = httpClient.newCall(createRequestBuilder().url(url).get().build()).execute()
                    if (!ApiUtil.isCloudGroupUrl(url)) {
                        Logger.d("[AuthGet] Response: $response")
                    }
                    if (response.isSuccessful) {
                        var bodyStr = response.body!!.string()
                        // An empty array or an empty body becomes {} so that the JSONObject parse
                        // succeeds. Any other top-level array fails to parse and is returned as an
                        // exception result.
                        bodyStr = if (bodyStr == "[]") "{}" else bodyStr
                        bodyStr = if (bodyStr.isNotEmpty()) bodyStr else "{}"
                        FWResult(JSONObject(bodyStr), null, false, response)
                    } else {
                        FWResult.FAILED_RESPONSE.also { it.response = response }
                    }
                } else {
                    FWResult.EMPTY_HTTP_CLIENT
                }
            } catch (e: Exception) {
                Logger.e(e.toString())
                FWResult(null, e)
            }
        }
    }

    /**
     * Suspends until the authPost result is ready. relativeUrl is appended to baseUrl exactly as
     * given.
     */
    suspend fun authPostRelativeAsync(relativeUrl: String, json: String, timeout: Long = -1L): FWResult {
        return CoroutinesUtil.await { authPost("$baseUrl$relativeUrl", json, timeout) }
    }

    suspend fun authGetRelativeAsync(relativeUrl: String): FWResult {
        return CoroutinesUtil.await { authGet("$baseUrl$relativeUrl", -1L) }
    }

    /**
     * Authorization is the name and password joined by a space. Custom headers are applied after
     * it, and header() replaces an existing value, so a custom header of the same name would
     * override it.
     */
    private fun createRequestBuilder(): Request.Builder {
        val requestBuilder = Request.Builder()
            .header("Authorization", "$authName $authPassword")
            .header("Connection", "keep-alive")

        for ((key, value) in customHeaders) {
            requestBuilder.header(key, value)
        }
        return requestBuilder
    }

    /**
     * Request and response bodies are logged through maskSensitiveInfoInJSON unless the URL is a
     * cloud-group URL. Error responses are always logged with their raw body.
     */
    fun authPost(url: String, json: String, timeout: Long = -1L): CoroutineResult<FWResult> {
        return CoroutinesUtil.async {
            try {
                val httpClient = getAuthClient(timeout)
                if (httpClient != null) {
                    val hideLog = ApiUtil.isCloudGroupUrl(url)

                    if (!hideLog) {
                        Logger.d("[CLOUD] Post url: $url, body: ${TextUtil.maskSensitiveInfoInJSON(json)}")
                    }

                    val requestBody = json.toRequestBody(JSON)
                    val builder = createRequestBuilder()
                    builder.url(url).post(requestBody)

                    val response = httpClient.newCall(builder.build()).execute()

                    if (response.isSuccessful) {
                        val bodyStr = response.body!!.string()
                        // An empty 2xx body becomes an empty object.
                        if (TextUtils.isEmpty(bodyStr)) {
                            FWResult(JSONObject("{}"), null)
                        } else {
                            // A top-level JSON array is wrapped under "data"
                            val json = if (bodyStr.startsWith("[")
                                && bodyStr.endsWith("]"))
                                JSONObject().put("data", JSONArray(bodyStr))
                            else
                                JSONObject(bodyStr)
                            if (!hideLog) {
                                Logger.d("[AuthPost] Response: $response, ${TextUtil.maskSensitiveInfoInJSON(json.toString())}")
                            }
                            FWResult(json, null)
                        }
                    } else {
                        val body = response.body?.string()
                        Logger.d("[AuthPost] Response: $response, $body")
                        // The error keeps the status code and the HTTP message, or "HTTP <code>"
                        // when the message is empty. It also keeps the Response and the raw body.
                        FWResult(null, FWResultException(response.code,
                            response.message.ifEmpty { "HTTP " + response.code } ),
                            false, response, body)
                    }
                } else {
                    Logger.e("FWResult.EMPTY_HTTP_CLIENT")
                    FWResult.EMPTY_HTTP_CLIENT
                }
            } catch (e: Exception) {
                Logger.e(e.toString())
                // A socket timeout maps to the TIME_OUT result, so callers can tell it apart from
                // other failures.
                if (e is SocketTimeoutException) {
                    FWResult.TIME_OUT
                } else {
                    FWResult(null, e)
                }
            }
        }
    }

    fun getRendezvousCode(
        preAllocatedCode: String?,
        license: String?
    ): CoroutineResult<FWResult> {
        return getRendezvousCode(preAllocatedCode, license, -1L)
    }

    /**
     * Example: rid "A1" with license "L" posts {"rid":"A1","evalue":"{\"license\":\"L\"}"}, where
     * evalue is a JSON string rather than a nested object. A null rid is removed from the object
     * by JSONObject.put.
     */
    private fun getRendezvousCode(preAllocatedCode: String?, license: String?, timeout: Long): CoroutineResult<FWResult> {
        val json = JSONObject()
        try {
            json.put("rid", preAllocatedCode)
            if (!TextUtils.isEmpty(license)){
                val eValue = JSONObject().put("license", license)
                json.put("evalue", eValue.toString())
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return authPost("${baseUrl}ept/rendezvous/me", json.toString(), timeout)
    }

    suspend fun registerNotificationTokenAsync(token: String): FWResult {
        val data = JSONObject()
        // The token gets an "Android:" prefix before it is posted to this eid's apn path.
        data.put("nid", "Android:$token")
        return authPostRelativeAsync("ept/${UserInfo.instance.eid}/apn",
            data.toString())
    }

    suspend fun loginAsync(postBody: String): FWResult {
        return CoroutinesUtil.await { post("${baseUrl}login/eptoken", postBody) }
    }

    suspend fun getTargetListAsync(box: FWBox): FWResult {
        // A fresh token is stored in customHeaders, so it also goes out on every later auth
        // request until it is replaced.
        customHeaders["x-zentelor-token"] = FWSecurity.generateBoneAuthToken()
        // Boxes with the target_list feature use the list/ path; all others use the fixed
        // list/zentelor/all/all path.
        val url = if (box.hasFeature("target_list"))
            "${baseUrl}list/" else "${baseUrl}list/zentelor/all/all"
        return CoroutinesUtil.await { authGet(url, -1) }
    }


    suspend fun getHashSetAsync(key: String): FWResult {
        return CoroutinesUtil.await {
            authGet("${baseUrl}intel/hashset/$key", -1) }
    }

    /**
     * action is sent as a query parameter, and the array is sent as the JSON body.
     */
    suspend fun postTargetListAsync(box: FWBox, action: String, list: JSONArray): FWResult {
        customHeaders["x-zentelor-token"] = FWSecurity.generateBoneAuthToken()
        return CoroutinesUtil.await {
            authPost("${baseUrl}list/${box.eid}/list/all?action=$action",
                list.toString())
        }
    }

    fun receiveMessageFromGroup(since: Long, aid: String?, gid: String?,
                                eid: String?, timeout: Long = -1L): CoroutineResult<FWResult> {
        return authGet("${baseUrl}service/message/$aid/$gid/eptgroup/$eid?count=100&peerId=${gid}&since=0",
            timeout)
    }

    suspend fun sendMessageToGroup(aid: String, gid: String, message: String,
                                   timeout: Long = -1L): FWResult {
        // gid fills both group segments of the path.
        return authPostRelativeAsync("service/message/${aid}/${gid}/eptgroup/${gid}", message, timeout)
    }

    fun deleteGroup(gid: String, timeout: Long = -1L): CoroutineResult<FWResult> {
        return authDelete("${baseUrl}group/$gid", timeout)
    }

    companion object {
        /**
         * The cap on clients per pool. Past it, unseen timeouts share the pool's fallback client.
         */
        private const val MAX_SIZE_IN_CLIENT_POOL = 10
        /**
         * The media type used for every JSON request body built here.
         */
        val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
