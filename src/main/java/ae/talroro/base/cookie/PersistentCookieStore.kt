package ae.talroro.base.cookie

import android.content.Context
import java.net.CookieManager
import java.net.HttpCookie
import java.net.URI

/**
 * The JDK's in-memory store does the matching, expiry and replacing; every added cookie is also
 * kept in SharedPreferences under its host, name, domain and path, and loaded back here.
 */
class PersistentCookieStore(context: Context) {
  /**
   * Every stored entry is a serialized cookie keyed by host, name, domain and path joined with the
   * separator.
   */
  private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
  private val cookieStore = CookieManager().cookieStore

  init {
    for ((key, serializedCookie) in preferences.all) {
      // Entries that are not strings, or that do not read back as a cookie, are skipped.
      val cookie = CookieSerializer.deserializeCookie(serializedCookie as? String) ?: continue
      // The key's text before the first separator is the host the cookie was added under.
      cookieStore.add(URI("http", key.substringBefore(KEY_SEPARATOR), null, null), cookie)
    }
  }

  operator fun get(uri: URI): List<HttpCookie> = cookieStore.get(uri)

  fun add(uri: URI, cookie: HttpCookie) {
    cookieStore.add(uri, cookie)
    // A null domain or path joins as "null".
    val key = listOf(uri.host, cookie.name, cookie.domain, cookie.path).joinToString(KEY_SEPARATOR)
    preferences.edit().putString(key, CookieSerializer.serializeCookie(cookie)).apply()
  }

  companion object {
    private const val PREFERENCES_NAME = "ae.talroro.base.cookies"
    private const val KEY_SEPARATOR = "|"
  }
}
