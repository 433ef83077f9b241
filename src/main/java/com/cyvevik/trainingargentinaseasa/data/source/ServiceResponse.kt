package com.cyvevik.trainingargentinaseasa.data.source

import com.cyvevik.trainingargentinaseasa.data.source.local.CacheResponse

/**
 * Result of a repository call: its ResponseCode and the body, or the cached entry's response.
 */
class ServiceResponse(val code: ResponseCode, val response: Any?) {

    fun isOk() = code == ResponseCode.OK

    /**
     * Keeps this result's code and carries the cached entry's response, which may be stale or null.
     */
    fun with(cacheResponse: CacheResponse?) = ServiceResponse(code, cacheResponse?.response)

    @JvmName("withTyped")
    fun <T> with(cacheResponse: CacheResponse?) = with(cacheResponse)

    companion object {
        fun buildSuccessful(body: Any) = ServiceResponse(ResponseCode.OK, body)

        fun buildSuccessfulFromCache(cacheResponse: CacheResponse?) =
            ServiceResponse(ResponseCode.OK, cacheResponse?.response)

        @JvmName("buildSuccessfulFromCacheTyped")
        fun <T> buildSuccessfulFromCache(cacheResponse: CacheResponse?) = buildSuccessfulFromCache(cacheResponse)

        fun buildServiceError() = ServiceResponse(ResponseCode.SERVICE_ERROR, null)

        fun buildNetworkError() = ServiceResponse(ResponseCode.NETWORK_ERROR, null)
    }
}
