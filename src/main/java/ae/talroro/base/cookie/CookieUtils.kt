/*
 * Holds one process-wide PersistentCookieStore and moves cookies between it and HttpURLConnection
 * headers. initialize must run first, because add and store use the store with !! and throw
 * otherwise. add sets the Cookie header for the request URL before connecting, and store saves
 * cookies from the response's Set-Cookie headers under that URL.
 */
package ae.talroro.base.cookie

import android.content.Context
import android.text.TextUtils
import java.net.HttpCookie
import java.net.HttpURLConnection
import java.net.URISyntaxException

object CookieUtils {
  private var cookieStore: PersistentCookieStore? = null

  fun initialize(context: Context) {
    cookieStore = PersistentCookieStore(context)
  }

  fun add(connection: HttpURLConnection) {
    try {
      val cookies = cookieStore!![connection.url.toURI()]
      // Cookies are written using their toString and joined with a bare ";". If the URL cannot
      // become a URI, no header is set.
      connection.setRequestProperty("Cookie", TextUtils.join(";", cookies))
    } catch (e: URISyntaxException) {
      e.printStackTrace()
    }
  }

  fun store(connection: HttpURLConnection) {
    try {
      val uri = connection.url.toURI()
      val responseHeaders = connection.headerFields
      for ((headerKey, headerValues) in responseHeaders) {

        // headerFields reports the status line under a null key, hence the null check.
        if (headerKey != null && headerKey.equals("Set-Cookie", ignoreCase = true)) {
          for (headerValue in headerValues) {
            // One header value may yield several cookies; a malformed or nameless one is skipped.
            val cookies = try {
              HttpCookie.parse(headerValue)
            } catch (e: IllegalArgumentException) {
              emptyList()
            }

            for (cookie in cookies) {
              cookieStore!!.add(uri, cookie)
            }
          }
        }
      }
    } catch (e: URISyntaxException) {
      e.printStackTrace()
    }
  }
}
