/*
 * Sends HTTP requests to the app's backend and to a video service with Volley, and turns the JSON
 * replies into model objects with Gson. The first call builds a Volley queue from its Context and
 * stores it in requestQueue; every function adds one request to it whose URL starts from a base
 * URL in api. Four of the functions return as soon as the request is queued and report later through
 * LoginListener or ReadingListener callbacks. getVimeoUrl instead suspends until its reply
 * arrives.
 */
package com.syvemex.app.Api

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syvemex.app.Model.ApiVariable
import com.syvemex.app.Model.AwsURL
import com.syvemex.app.Model.Download
import com.syvemex.app.Model.ErrorApi
import com.syvemex.app.Model.Jwt
import com.syvemex.app.Model.LoginListener
import com.syvemex.app.Model.Notice
import com.syvemex.app.Model.ReadingListener
import com.syvemex.app.Model.UserJson
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object ApiCalls {

    private var prefs: SharedPreferences? = null
    /**
     * Supplies the base URLs (baseUrl, baseUrlVimeo) and the bearer tokens (authToken, vimeoToken)
     * that the requests below read.
     */
    val api = ApiVariable()
    /**
     * Made by the first call and reused by every later one, so one queue and its threads serve
     * the whole process.
     */
    var requestQueue: RequestQueue? = null


    /**
     * Sends a GET to baseUrl + "get_notices" with no headers. The outcome reaches loginListener
     * later as onSuccessNotices, onFailureNotices or onFailure.
     */
    suspend   fun getNotices(context: Context, loginListener: LoginListener){
        Log.w("Notice","here2....")
        requestQueue = requestQueue ?: Volley.newRequestQueue(context)
        val url = api.baseUrl + "get_notices"
        // Request a string response from the provided URL.
        val stringRequest = object : StringRequest(
            Method.GET, url, Response.Listener<String> { response ->
                try {
                    // The TypeToken carries the target type to Gson. A body that is not valid JSON
                    // for it throws, which moves control to the catch.
                    val itemType = object : TypeToken<Notice>() {}.type
                    // Gson returns null for an empty body. The cast to the non-null Notice then
                    // throws, and the ErrorApi fallback runs.
                    val noticeList = Gson().fromJson<Any?>(response, itemType) as Notice
                    Log.w("Notice","here2....")
                    // An exception thrown by onSuccessNotices itself is also caught below. In that
                    // case the listener can receive onFailureNotices or onFailure for the same
                    // reply.
                    loginListener.onSuccessNotices("Success", noticeList)
                    Log.d("Notice", "Response is: ${response.substring(0)}")
                } catch (e: Exception) {
                    // If the body parses as ErrorApi, the listener gets onFailureNotices, which
                    // takes no details. If this parse also throws, onFailure gets that second
                    // exception.
                    try {
                        val errorType = object : TypeToken<ErrorApi>() {}.type
                        val error = Gson().fromJson<Any?>(response, errorType) as ErrorApi
                        loginListener.onFailureNotices()

                    } catch (e: Exception) {
                        loginListener.onFailure(e)
                    }

                }
            },
            Response.ErrorListener { error ->
                loginListener.onFailure(error)

            }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): MutableMap<String, String> {
                // The map stays empty, so no Authorization header is sent, unlike in postLogin and
                // postJwt.
                val headers = HashMap<String, String>()
                return headers
            }
        }

        // Add the request to the RequestQueue.
        requestQueue?.add(stringRequest)
    }



    /**
     * Suspends until the video service answers, then returns the entries of its "download" array.
     * Any network error, missing field or parse failure is rethrown from this call.
     */
    suspend fun getVimeoUrl(
        videoID: String,
        authToken: String,
        context: Context) : ArrayList<Download> {
        // Each listener path resumes the continuation exactly once. suspendCoroutine is not
        // cancellable, so cancelling the caller does not end the wait.
        return suspendCoroutine { cont ->
            requestQueue = requestQueue ?: Volley.newRequestQueue(context)
            // For videoID "123" the URL is baseUrlVimeo + "123?fields=name,download", which asks
            // for only those two fields.
            val url = api.baseUrlVimeo + "${videoID}?fields=name,download"

            // Request a JSON object response from the provided URL.
            val jsonObject = object : com.android.volley.toolbox.JsonObjectRequest(
                Request.Method.GET, url, null,
                Response.Listener { response ->
                    try {
                        // Throws JSONException when "download" is absent or not an array, and the
                        // caller is resumed with that exception.
                        val datArray = response.getJSONArray("download")
                        val itemType =
                            object : TypeToken<ArrayList<Download>>() {}.type
                        // The array is turned back into a string so that Gson can map each element
                        // onto Download.
                        val list =
                            Gson().fromJson<Any?>(datArray.toString(), itemType) as ArrayList<Download>
                        cont.resume(list)
                    } catch (e : Exception) {
                        cont.resumeWithException(e)
                    }
                },
                Response.ErrorListener { error ->
                cont.resumeWithException(error)

                }) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()
                    // Uses vimeoToken, not the backend's authToken.
                    headers["Authorization"] = "Bearer ${api.vimeoToken}"
                    return headers
                }
            }

            // Add the request to the RequestQueue.
            requestQueue?.add(jsonObject)
        }
    }
    /**
     * POSTs videoID as the form field vimeoId to baseUrl + "get_aws_URL". position, header and
     * mEncryptedFile are not sent. They are handed back unchanged to readingListener.onSuccess
     * with the link, so the caller can match the reply to its request.
     */
    suspend    fun getAWS(
        videoID: String,
        position: Int,
        header: Int,
        mEncryptedFile : File,
        context: Context,
        readingListener: ReadingListener
    ) {
        requestQueue = requestQueue ?: Volley.newRequestQueue(context)
        val url = api.baseUrl + "get_aws_URL"
        // Request a string response from the provided URL.
        val stringRequest = object : StringRequest(
            Method.POST, url, Response.Listener<String> { response ->
                try {
                    val itemType =
                        object : TypeToken<AwsURL>() {}.type
                    // A reply without the AwsURL shape, or a null result from Gson, ends in
                    // readingListener.onFailure.
                    val awsURL = Gson().fromJson<Any?>(response.toString(), itemType) as AwsURL
                    Log.d("aws", awsURL.link)
                    readingListener.onSuccess("Success", awsURL.link, position, header,mEncryptedFile)
                } catch (e: Exception) {
                    readingListener.onFailure(e)
                }
            },
            Response.ErrorListener { error ->
                readingListener.onFailure(error)

            }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                return headers
            }

            // For a POST, Volley sends these params URL-encoded in the request body.
            @Throws(AuthFailureError::class)
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["vimeoId"] = videoID
                return params
            }
        }

        // Add the request to the RequestQueue.
        requestQueue?.add(stringRequest)
    }
    /**
     * POSTs credentials, device details, location and the emulator flag to baseUrl +
     * "jwt_wp_login", using api.authToken as the bearer token. A reply that parses as UserJson
     * goes to onSuccess. One that parses as ErrorApi goes to onFailureLoginMassage along with that
     * error. Anything else, including network errors, goes to onFailure.
     */
    suspend  fun postLogin(
        email: String,
        password: String,
        version: String,
        uniqueID : String,
        appOS : String,
        device : String,
        context: Context,
        location: String,
        locationServices: String,
        emulator: Boolean,
        loginListener: LoginListener
    ){
        requestQueue = requestQueue ?: Volley.newRequestQueue(context)
        Log.d("location","location from post login  " +location)
        val url = api.baseUrl + "jwt_wp_login"

        Log.d("UUID",uniqueID)
        // Request a string response from the provided URL.
        val stringRequest = object : StringRequest(Method.POST, url, Response.Listener<String> { response ->
            Log.d("API",response.toString())

                try {
                    val itemType = object : TypeToken<UserJson>() {}.type
                    val userJson = Gson().fromJson<Any?>(response.toString(), itemType) as UserJson
                    loginListener.onSuccess("Success", userJson)
                } catch (e: Exception) {
                    try {
                        val itemType = object : TypeToken<ErrorApi>() {}.type
                        val error = Gson().fromJson<Any?>(response, itemType) as ErrorApi
                        loginListener.onFailureLoginMassage(error)

                    } catch (e: Exception) {
                        loginListener.onFailure(e)
                    }
                }



        },
            Response.ErrorListener {
                            error ->
                loginListener.onFailure(error)

            }) {

            @Throws(AuthFailureError::class)
            override fun getParams(): MutableMap<String, String>? {
                val params = HashMap<String, String>()
                params["email"] = email
                params["password"] = password
                params["phoneIdentifier"] = uniqueID
                params["version"] = version
                params["appOS"] = appOS
                params["device"] = device
                params["location"] = location
                params["locationServices"] = locationServices
                // Sent as "true" or "false". postJwt sends no such field.
                params["emulator"]=emulator.toString()

                return params
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Authorization"] = "Bearer " + api.authToken
                return headers
            }
        }


        // Add the request to the RequestQueue.
        requestQueue?.add(stringRequest)
    }

    /**
     * POSTs to baseUrl + "validate_jwt_token". The raw reply is searched case-insensitively before
     * any parsing. If it contains "jwt_invalid", onFailureJwt(null) is called; otherwise, if it
     * contains "jwt_expired", onExpireJwt(null) is called; otherwise the body is parsed as Jwt for
     * onSuccessJwt. A reply containing both markers is therefore treated as invalid.
     */
    suspend   fun postJwt(
        jwt: String,
        userId: String,
        uniqueID: String,
        version: String,
        appOS: String,
        device: String,
        context: Context,
        location: String,
        locationServices: String,
        loginListener: LoginListener
    ){
        requestQueue = requestQueue ?: Volley.newRequestQueue(context)
        val url = api.baseUrl + "validate_jwt_token"
        Log.d("locationServices","jwt "+locationServices)
        Log.d("UUID",uniqueID)
        // Request a string response from the provided URL.
        val stringRequest = object : StringRequest(Method.POST, url, Response.Listener<String> { response ->

            if (response.contains("jwt_invalid",true)){
                loginListener.onFailureJwt(null)
            }else if (response.contains("jwt_expired",true)){
                loginListener.onExpireJwt(null)
            }



            else {
                try {
                    val itemType = object : TypeToken<Jwt>() {}.type
                    // This local jwt is the parsed reply and shadows the jwt parameter only inside
                    // this block. getParams below still sends the parameter.
                    val jwt = Gson().fromJson<Any?>(response, itemType) as Jwt
                    loginListener.onSuccessJwt("Success", jwt)
                } catch (e: Exception) {
                    loginListener.onFailure(e)
                }
            }



        },
            Response.ErrorListener { error ->
                loginListener.onFailure(error)

            }) {

            @Throws(AuthFailureError::class)
            override fun getParams(): MutableMap<String, String>? {
                val params = HashMap<String, String>()
                // Sends the token being validated, together with the same device and location
                // fields that postLogin sends.
                params["jwt"] = jwt
                params["phoneIdentifier"] = uniqueID
                params["version"] = version
                params["appOS"] = appOS
                params["device"] = device
                params["location"] = location
                params["locationServices"] = locationServices

                return params
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Authorization"] = "Bearer " + api.authToken
                return headers
            }
        }


        // Add the request to the RequestQueue.
        requestQueue?.add(stringRequest)
    }


}
