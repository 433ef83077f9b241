/*
 * Loads the productos_porqueelegir updates through remoteDataSource.getUpdates, with the cache
 * policy chosen by the caller. The answer comes from the cache, from the network, or from a failed
 * network response with the cached entry attached. Which one depends on the policy and on whether
 * a cached entry exists and is unexpired.
 */
package com.cyvevik.trainingargentinaseasa.data.source

import android.util.Log

import com.cyvevik.trainingargentinaseasa.data.source.local.CacheConfig
import com.cyvevik.trainingargentinaseasa.domain.AcademyResponse

object SellingGuidelinesRepository : AcademyRepository() {

    /**
     * CACHE_ONLY never calls the network and NETWORK_ONLY always does; CACHE_ELSE_NETWORK calls it
     * only when the entry is missing or expired.
     */
    fun getSellingGuidelines(cachePolicy:CacheConfig.Policy): ServiceResponse {
        val networkCall = object : NetworkCall<AcademyResponse> {
            override fun call(params: Any?) =
                remoteDataSource.getUpdates("productos_porqueelegir", "")
        }
        // The fixed key get_selling_guidelines is what loadFromCache reads below, and DEFAULT_TIME
        // is the ttl carried into makeNetworkCall.
        val config = CacheConfig<AcademyResponse>(
            key = "get_selling_guidelines",
            ttl = CacheConfig.Ttl.DEFAULT_TIME,
            cachePolicy = cachePolicy
        )

        Log.d(AcademyRepository::class.java.simpleName, "Get data for: ${config.key} with policy: ${config.cachePolicy.name}")

        val cachedResponse = this.loadFromCache(config.key)

        return when (config.cachePolicy) {
            CacheConfig.Policy.CACHE_ONLY -> {
                ServiceResponse.buildSuccessfulFromCache(cachedResponse)
            }

            CacheConfig.Policy.CACHE_ELSE_NETWORK -> {

                // For example, an unexpired entry means no request is made, while a null or
                // expired entry triggers getUpdates.
                if (cachedResponse != null && !cachedResponse.isExpired()) {
                    Log.d(AcademyRepository::class.java.simpleName, "Cached response found")
                    ServiceResponse.buildSuccessfulFromCache(cachedResponse)
                } else {
                    Log.d(AcademyRepository::class.java.simpleName, "Couldn't find cached response or it was expired")
                    val networkResponse = makeNetworkCall(networkCall, null, config)
                    return if (networkResponse.isOk()) networkResponse
                    else networkResponse.with(cachedResponse)
                }
            }

            CacheConfig.Policy.NETWORK_ONLY -> {
                // Even with network only, the entry loaded above is passed to with() when the
                // response is not ok.
                val networkResponse = makeNetworkCall(networkCall, null, config)
                if (networkResponse.isOk()) networkResponse
                else networkResponse.with(cachedResponse)
            }

            else -> {
                // A policy outside the three handled ones throws instead of returning.
                throw Exception("You must provide a valid Policy")
            }
        }
    }
}
