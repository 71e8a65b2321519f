/*
 * Sends a JSON object as a UTF-8 POST to one URL and turns the reply into a Response or an
 * exception. Each get() call opens a fresh connection, attaches cookies, writes the body, stores
 * the reply's cookies and parses the reply as JSON. Only status 200 returns normally, and every
 * other outcome is thrown as TradiqueException or its hard subtype, each with a status code.
 */
package ae.talroro.base.remote

import ae.talroro.base.Logger
import ae.talroro.base.cookie.CookieUtils
import ae.talroro.base.remote.TradiqueException.Companion.REASON_INTERNAL_ERROR
import ae.talroro.base.remote.TradiqueException.Companion.REASON_NETWORK_ERROR
import ae.talroro.base.utils.close
import ae.talroro.base.utils.streamToString
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java9.util.function.Supplier
import org.json.JSONException
import org.json.JSONObject

class ApiRequest(
        private val url: String,
        body: JSONObject
) : Supplier<Response> {

    /**
     * The text is fixed when the request is built, so later changes to the passed JSONObject are
     * not sent, and repeated get() calls send the same text.
     */
    private val body: String = body.toString()

    override fun get(): Response {
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            Logger.d(String.format("Request url: %s", url))
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.doOutput = true
            connection.useCaches = false
            connection.connectTimeout = HTTP_TIMEOUT
            connection.readTimeout = HTTP_TIMEOUT
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            connection.setRequestProperty("Accept", "application/json")

            // Cookies and other request properties must be set before the output stream is opened,
            // because opening it connects.
            CookieUtils.add(connection)
            outputStream = connection.outputStream
            val bytes = body.toByteArray(Charset.forName("UTF-8"))
            outputStream.write(bytes)
            Logger.d(String.format("Request body: %s", body))

            val responseCode = connection.responseCode
            Logger.d(String.format("Response status code: %s", responseCode))
            CookieUtils.store(connection)
            // Statuses of 400 and above have their body on the error stream, so a 404 reads
            // errorStream while a 201 reads inputStream.
            inputStream = if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) connection.inputStream
                    else connection.errorStream
            val responseBodyString = streamToString(inputStream)
            Logger.d(String.format("Response body: %s", responseBodyString))
            // An empty or non-JSON body throws JSONException, which is reported as a hard error
            // with status 415.
            val responseBody = JSONObject(responseBodyString ?: "")

            val responseHeader = connection.headerFields
            val response = Response(responseCode, responseBody, responseHeader)
            var failureReason: String? = null
            // Any status other than 200 counts as a failure, including 201 or 204.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                val message = StringBuilder()
                val errors = responseBody.optJSONArray("errors")
                if (errors != null) {
                    for (i in 0 until errors.length()) {
                        val error = errors.optString(i)
                        if (error != null) {
                            if (message.isNotEmpty()) {
                                message.append(", ")
                            }
                            message.append(error)
                        }
                    }
                }
                // The "errors" entries are joined with ", ", so ["a","b"] gives "a, b".
                failureReason = if (message.isNotEmpty()) message.toString() else "Unspecified reason"
            }
            // Only a 400 keeps the server's message, and other failures report just the generic
            // internal error.
            if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                throw TradiqueHardException(failureReason, statusCode = responseCode)
            } else if (responseCode != HttpURLConnection.HTTP_OK) {
                throw TradiqueException(REASON_INTERNAL_ERROR, statusCode = responseCode)
            }
            return response
        } catch (e: IOException) {
            // Connection, timeout and stream failures all report status 408, whatever status may
            // already have been read.
            throw TradiqueException(REASON_NETWORK_ERROR, e, HttpURLConnection.HTTP_CLIENT_TIMEOUT)
        } catch (e: JSONException) {
            throw TradiqueHardException(REASON_INTERNAL_ERROR, e, HttpURLConnection.HTTP_UNSUPPORTED_TYPE)
        } finally {
            close(inputStream)
            close(outputStream)
        }
    }

    companion object {
        /**
         * In milliseconds, used for both the connect and the read timeout.
         */
        private const val HTTP_TIMEOUT = 5000
    }

}
