/*
 * Holds one reply's status code, parsed JSON body and header fields.
 */
package ae.talroro.base.remote

import org.json.JSONObject

class Response (
        val statusCode: Int,
        val body: JSONObject,
        val responseHeader: Map<String, List<String>>
)
