/*
 * The subtype ApiRequest throws for a 400 reply or a reply that is not JSON.
 */
package ae.talroro.base.remote

class TradiqueHardException(message: String?,
                            cause: Throwable? = null, statusCode: Int = 0)
    : TradiqueException(message, cause, statusCode)
