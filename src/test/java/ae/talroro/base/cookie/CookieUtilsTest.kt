/*
 * Runs a local HTTP server that sets cookies on every reply and records the cookies each request
 * carries. It then checks that CookieUtils sends stored cookies back to the same host, still has
 * them after a second initialize, and sends none under another host name.
 */
package ae.talroro.base.cookie

import ae.talroro.base.remote.ApiRequest
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CookieUtilsTest {

    /**
     * Port 0 lets the system pick a free port, which server.address.port reads back.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @After
    fun tearDown() {
        server.stop(0)
    }

    @Test
    fun cookiesSetByServerAreSentBackToItsHostAfterRestart() {
        val sent = mutableListOf<Set<String>>()
        server.createContext("/") { exchange ->
            sent += exchange.requestHeaders.getFirst("Cookie").orEmpty().split(";").filter { it.isNotEmpty() }.toSet()
            // A nameless cookie is skipped and the request still succeeds.
            exchange.responseHeaders.add("Set-Cookie", "=nameless")
            exchange.responseHeaders.add("Set-Cookie", "session=abc")
            exchange.responseHeaders.add("Set-Cookie", "user=42")
            exchange.sendResponseHeaders(200, 2)
            exchange.responseBody.use { it.write("{}".toByteArray()) }
        }
        server.start()
        val context = RuntimeEnvironment.getApplication()
        fun post(host: String) = ApiRequest("http://$host:${server.address.port}/", JSONObject()).get()

        CookieUtils.initialize(context)
        post("127.0.0.1")
        post("127.0.0.1")
        // Initializing again must keep the cookies saved earlier, so the third request still
        // carries both.
        CookieUtils.initialize(context)
        post("127.0.0.1")
        // localhost reaches the same server but is a different host name, so no cookies are sent
        // with it.
        post("localhost")

        val both = setOf("session=abc", "user=42")
        assertEquals(listOf(emptySet(), both, both, emptySet()), sent)
    }
}
