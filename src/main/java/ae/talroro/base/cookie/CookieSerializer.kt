/*
 * Converts java.net.HttpCookie objects to and from a flat JSON string so cookies can be kept as
 * text, with each cookie attribute under a fixed key. serializeCookie writes every attribute, and
 * deserializeCookie reads them back. On read, name and value are required and the other attributes
 * are applied only when their key is present. Both methods log a JSONException and return null
 * rather than throwing.
 */
package ae.talroro.base.cookie

import ae.talroro.base.Logger
import org.json.JSONException
import org.json.JSONObject
import java.net.HttpCookie

object CookieSerializer {

    /**
     * These key names define the stored format; renaming one means cookies serialized earlier lose
     * that attribute when read back.
     */
    private const val KEY_NAME = "name"
    private const val KEY_VALUE = "value"
    private const val KEY_COMMENT = "comment"
    private const val KEY_COMMENT_URL = "comment_url"
    private const val KEY_DOMAIN = "domain"
    private const val KEY_MAX_AGE = "max_age"
    private const val KEY_PATH = "path"
    private const val KEY_PORTLIST = "portlist"
    private const val KEY_VERSION = "version"
    private const val KEY_SECURE = "secure"
    private const val KEY_DISCARD = "discard"

    fun deserializeCookie(serializedCookie: String?): HttpCookie? {
        var cookie: HttpCookie? = null
        try {
            val jsonObject = JSONObject(serializedCookie)
            // getString throws when name or value is absent, and the typed getters below throw
            // when a present value cannot be converted, so such input lands in the catch and
            // returns null.
            val name = jsonObject.getString(KEY_NAME)
            val value = jsonObject.getString(KEY_VALUE)
            // Only published once every field has been read, so a parse error yields null
            val parsedCookie = HttpCookie(name, value)
            if (jsonObject.has(KEY_COMMENT)) {
                parsedCookie.comment = jsonObject.getString(KEY_COMMENT)
            }
            if (jsonObject.has(KEY_COMMENT_URL)) {
                parsedCookie.commentURL = jsonObject.getString(KEY_COMMENT_URL)
            }
            if (jsonObject.has(KEY_DOMAIN)) {
                parsedCookie.domain = jsonObject.getString(KEY_DOMAIN)
            }
            if (jsonObject.has(KEY_MAX_AGE)) {
                // HttpCookie counts maxAge from when the object was constructed, so a restored
                // cookie's lifetime restarts at deserialization time.
                parsedCookie.maxAge = jsonObject.getLong(KEY_MAX_AGE)
            }
            if (jsonObject.has(KEY_PATH)) {
                parsedCookie.path = jsonObject.getString(KEY_PATH)
            }
            if (jsonObject.has(KEY_PORTLIST)) {
                parsedCookie.portlist = jsonObject.getString(KEY_PORTLIST)
            }
            if (jsonObject.has(KEY_VERSION)) {
                parsedCookie.version = jsonObject.getInt(KEY_VERSION)
            }
            if (jsonObject.has(KEY_SECURE)) {
                parsedCookie.secure = jsonObject.getBoolean(KEY_SECURE)
            }
            if (jsonObject.has(KEY_DISCARD)) {
                parsedCookie.discard = jsonObject.getBoolean(KEY_DISCARD)
            }
            cookie = parsedCookie
        } catch (e: JSONException) {
            Logger.d("Cookie deserialization error", e)
        }
        return cookie
    }

    fun serializeCookie(cookie: HttpCookie): String? {
        var jsonCookie: String? = null
        try {
            val jsonObject = JSONObject()
            jsonObject.put(KEY_NAME, cookie.name)
            jsonObject.put(KEY_VALUE, cookie.value)
            // Putting a null value such as an unset comment or domain removes the key, so it is
            // absent from the JSON and deserializeCookie keeps the HttpCookie default.
            jsonObject.put(KEY_COMMENT, cookie.comment)
            jsonObject.put(KEY_COMMENT_URL, cookie.commentURL)
            jsonObject.put(KEY_DOMAIN, cookie.domain)
            jsonObject.put(KEY_MAX_AGE, cookie.maxAge)
            jsonObject.put(KEY_PATH, cookie.path)
            jsonObject.put(KEY_PORTLIST, cookie.portlist)
            jsonObject.put(KEY_VERSION, cookie.version)
            jsonObject.put(KEY_SECURE, cookie.secure)
            jsonObject.put(KEY_DISCARD, cookie.discard)
            jsonCookie = jsonObject.toString()
        } catch (e: JSONException) {
            Logger.d("Cookie serialization error", e)
        }
        return jsonCookie
    }
}
