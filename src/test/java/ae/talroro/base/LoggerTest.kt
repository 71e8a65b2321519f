/*
 * Checks that Logger writes nothing until logging is enabled, then logs under the "Tradique" tag
 * with the given message and throwable, as captured by Robolectric's ShadowLog.
 */
package ae.talroro.base

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoggerTest {

    @Test
    fun writesNothingUntilEnabled() {
        val error = RuntimeException("boom")
        Logger.e("hidden", error)
        assertTrue(ShadowLog.getLogsForTag("Tradique").isEmpty())

        Logger.setLoggingEnabled(true)
        try {
            Logger.w("shown", error)
        } finally {
            Logger.setLoggingEnabled(false)
        }
        val log = ShadowLog.getLogsForTag("Tradique").single()
        assertEquals("shown", log.msg)
        assertSame(error, log.throwable)
    }
}
