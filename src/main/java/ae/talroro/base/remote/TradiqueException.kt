/*
 * A runtime exception with a message, an optional cause and an HTTP-style status code that
 * defaults to 0, and @JvmOverloads gives Java callers the shorter constructors.
 */
package ae.talroro.base.remote

open class TradiqueException @JvmOverloads constructor(
    message: String?, cause: Throwable? = null,
    val statusCode: Int = 0
) : RuntimeException(message, cause) {

    /**
     * Reason strings shared by callers as exception messages.
     */
    companion object {
        const val REASON_INTERNAL_ERROR = "Internal error"
        const val REASON_NO_FILL = "No ad available at the moment"
        const val REASON_NETWORK_ERROR = "Network error"
        const val REASON_IMPRESSION_CAP_EXCEEDED = "Impression cap exceeded"
        const val REASON_UNKNOWN_BANNER_TYPE = "banner type is invalid"
        const val REASON_PLACEMENT_INACTIVE = "Placement id not active"
    }
}
