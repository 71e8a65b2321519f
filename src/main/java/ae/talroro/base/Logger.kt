/*
 * Sends app log messages to android.util.Log under one fixed tag, but only after
 * setLoggingEnabled(true); until then every call here does nothing. Each level has a message-only
 * overload and one that also passes a Throwable through to Log.
 */
package ae.talroro.base

import android.util.Log

object Logger {

    private const val TAG = "Tradique"
    /**
     * Starts false, so logging stays off until setLoggingEnabled(true) runs; each call reads it
     * afresh.
     */
    private var isLoggingEnabled = false

    var isLoggingOnSentryEnabled = false

    fun setLoggingEnabled(enabled: Boolean) {
        this.isLoggingEnabled = enabled
    }

    /**
     * The message-only d, e, w, v and i overloads assert msg non-null with !!, so a null message
     * throws NullPointerException when logging is on and is ignored when it is off.
     */
    fun d(msg: String?) {
        if (isLoggingEnabled) {
            Log.d(TAG, msg!!)
        }
    }

    fun d(msg: String?, tr: Throwable?) {
        if (isLoggingEnabled) {
            Log.d(TAG, msg, tr)
        }
    }

    fun e(msg: String?) {
        if (isLoggingEnabled) {
            Log.e(TAG, msg!!)
        }
    }

    fun e(msg: String?, tr: Throwable?) {
        if (isLoggingEnabled) {
            Log.e(TAG, msg, tr)
        }
    }

    fun w(msg: String?) {
        if (isLoggingEnabled) {
            Log.w(TAG, msg!!)
        }
    }

    fun w(msg: String?, tr: Throwable?) {
        if (isLoggingEnabled) {
            Log.w(TAG, msg, tr)
        }
    }

    fun v(msg: String?) {
        if (isLoggingEnabled) {
            Log.v(TAG, msg!!)
        }
    }

    fun v(msg: String?, tr: Throwable?) {
        if (isLoggingEnabled) {
            Log.v(TAG, msg, tr)
        }
    }

    fun i(msg: String?) {
        if (isLoggingEnabled) {
            Log.i(TAG, msg!!)
        }
    }

    fun i(msg: String?, tr: Throwable?) {
        if (isLoggingEnabled) {
            Log.i(TAG, msg, tr)
        }
    }

    /**
     * Unlike the other message-only overloads, wtf hands msg to Log.wtf without asserting it
     * non-null.
     */
    fun wtf(msg: String?) {
        if (isLoggingEnabled) {
            Log.wtf(TAG, msg)
        }
    }

    fun wtf(msg: String?, tr: Throwable?) {
        if (isLoggingEnabled) {
            Log.wtf(TAG, msg, tr)
        }
    }
}
