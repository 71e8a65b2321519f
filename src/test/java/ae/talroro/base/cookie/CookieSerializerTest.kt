/*
 * Checks that CookieSerializer turns an HttpCookie into a string and back without losing any
 * field, and that text which is not JSON, or lacks a name or a value, gives null.
 */
package ae.talroro.base.cookie

import java.net.HttpCookie
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CookieSerializerTest {

    /**
     * Gathers every HttpCookie field the round trip must keep, so that a single equality check
     * compares them all.
     */
    private fun fields(cookie: HttpCookie) = listOf(cookie.name, cookie.value, cookie.comment,
            cookie.commentURL, cookie.domain, cookie.maxAge, cookie.path, cookie.portlist,
            cookie.version, cookie.secure, cookie.discard)

    @Test
    fun cookieComesBackWhole() {
        val cookie = HttpCookie("session", "abc")
        cookie.comment = "ads"
        cookie.commentURL = "http://example.com/cookies"
        cookie.domain = ".example.com"
        cookie.maxAge = 3600
        cookie.path = "/ads"
        cookie.portlist = "80,443"
        cookie.version = 0
        cookie.secure = true
        cookie.discard = true

        val copy = CookieSerializer.deserializeCookie(CookieSerializer.serializeCookie(cookie))!!
        assertEquals(fields(cookie), fields(copy))
    }

    @Test
    fun textThatIsNotACookieGivesNull() {
        assertNull(CookieSerializer.deserializeCookie("not json"))
        // Each input misses something different: JSON syntax, then a name, then a value; all three
        // must give null.
        assertNull(CookieSerializer.deserializeCookie("""{"value":"abc"}"""))
        assertNull(CookieSerializer.deserializeCookie("""{"name":"session"}"""))
    }
}
