/*
 * Tests ApiRequest against a local HTTP server whose reply status and body each test sets, while
 * the handler records what every request sends. A success comes back as parsed JSON with its
 * status. Failures must surface as TradiqueException or its hard subclass, with a message and
 * status code.
 */
package ae.talroro.base.remote

import ae.talroro.base.cookie.CookieUtils
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiRequestTest {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private var status = 200
    private var reply = "{}"
    /**
     * Holds three entries per request, in order: method, Content-Type and body.
     */
    private val received = mutableListOf<String?>()

    @Before
    fun setUp() {
        CookieUtils.initialize(RuntimeEnvironment.getApplication())
        server.createContext("/") { exchange ->
            received += exchange.requestMethod
            received += exchange.requestHeaders.getFirst("Content-Type")
            received += exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val bytes = reply.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    private fun post(port: Int = server.address.port) =
            ApiRequest("http://127.0.0.1:$port/ads", JSONObject().put("placement", "p1")).get()

    @Test
    fun postsJsonAndReturnsResponse() {
        reply = """{"ad":"banner"}"""
        val response = post()
        assertEquals(200, response.statusCode)
        assertEquals("banner", response.body.getString("ad"))
        assertEquals(listOf("POST", "application/json; charset=UTF-8", """{"placement":"p1"}"""), received)
    }

    @Test
    fun failuresBecomeTradiqueExceptions() {
        // A 400 reply joins its errors array with commas into the message and counts as a hard
        // failure.
        status = 400
        reply = """{"errors":["a","b"]}"""
        var error: TradiqueException = assertThrows(TradiqueHardException::class.java) { post() }
        assertEquals("a, b" to 400, error.message to error.statusCode)

        // A 500 with no errors gives a plain, not hard, exception with the generic message.
        status = 500
        reply = "{}"
        error = assertThrows(TradiqueException::class.java) { post() }
        assertFalse(error is TradiqueHardException)
        assertEquals("Internal error" to 500, error.message to error.statusCode)

        status = 200
        // A 200 whose body is not JSON is reported as 415, a hard failure.
        reply = "not json"
        error = assertThrows(TradiqueHardException::class.java) { post() }
        assertEquals(415, error.statusCode)

        // Binding port 0 and closing the socket at once yields a port that nothing listens on, so
        // the connection fails; that is reported as a 408 network error.
        val closedPort = ServerSocket(0).use { it.localPort }
        error = assertThrows(TradiqueException::class.java) { post(closedPort) }
        assertEquals("Network error" to 408, error.message to error.statusCode)
    }
}
