/*
 * Reads the expiry time from a bid token on the bid token dispatcher. It Base64-decodes the
 * token's JSON body and returns its "exp" value as a success, or any exception as a failure.
 */
package com.moloco.sdk.internal.bidtoken

import android.util.Base64
import com.moloco.sdk.internal.ApiError
import com.moloco.sdk.internal.ApiResult
import kotlinx.coroutines.withContext
import org.json.JSONObject

class BidTokenParser : LoginController {

    /**
     * parseBidTokenExpiry extracts the "exp" expiry from a bid token.
     * bidtoken structure is: domain:header.body-json.signature
     */
    override suspend fun parseBidTokenExpiry(token: String): ApiResult<BidTokenExpiry, ApiError> =
        withContext(bidTokenDispatcher()) {
            try {
                // Takes the segment after the first colon, then its second dot-separated part. A
                // token without these segments throws, and the catch below turns that into a
                // failure.
                val encodedBody = token.split(":")[1].split(".")[1]

                val decodedBody = Base64.decode(encodedBody, Base64.DEFAULT)
                val decodedBodyStr = String(decodedBody)
                val bodyJson = JSONObject(decodedBodyStr)

                ApiResult.Success(
                    BidTokenExpiry(bodyJson.getLong("exp"))
                )
            } catch (err: Exception) {
                ApiResult.Failure(ApiError(err.toString(), -1))
            }
        }
}
