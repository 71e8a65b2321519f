package ae.talroro.base.utils

import ae.talroro.base.Logger
import java.io.Closeable
import java.io.IOException
import java.io.InputStream

/**
 * The whole stream as UTF-8 text, or null when there is no stream; the caller closes it.
 */
fun streamToString(inputStream: InputStream?): String? {
    // Reads everything into memory; an empty stream gives an empty string, not null.
    return inputStream?.readBytes()?.toString(Charsets.UTF_8)
}

/**
 * An IOException from closing is only logged, so it cannot replace the caller's own result.
 */
fun close(closeable: Closeable?) {
    try {
        closeable?.close()
    } catch (e: IOException) {
        Logger.d("Close error", e)
    }
}
