/*
 * Replaces the ${AUCTION_PRICE} macro in each bid's markup and notice URL with that bid's own
 * price. It rebuilds the response from copies instead of changing it.
 */
package com.moloco.sdk.internal.ortb

import com.moloco.sdk.internal.ortb.model.BidResponse

private val AUCTION_PRICE_REGEX = "\\$\\{AUCTION_PRICE\\}".toRegex()

internal fun String.replaceAuctionPrice(price: Float?): String {
    // A null price removes the macro and leaves an empty string in its place.
    return replace(AUCTION_PRICE_REGEX, price?.toString() ?: "")
}

internal fun BidResponse.replaceAuctionPriceInResponse(): BidResponse {
    val seatBids = this.seatBids.map { seatBid ->
        val bids = seatBid.bids.map { bid ->
            val adm = bid.adm.replaceAuctionPrice(bid.price)
            val nurl = bid.nurl?.let { it.replaceAuctionPrice(bid.price) }
            bid.copy(adm = adm, nurl = nurl)
        }
        seatBid.copy(bids = bids)
    }
    return copy(seatBids = seatBids)
}
