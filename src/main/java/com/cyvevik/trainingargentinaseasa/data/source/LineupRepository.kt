/*
 * Fetches lineup data from the remote source under the key "get_lineups" with the default TTL and
 * the caller's policy. A fresh cache hit under CACHE_ELSE_NETWORK avoids the network. A failed
 * network result carries any cached entry, even an expired one. It inherits a separate memory map
 * from AcademyRepository but shares the local data source, which its distinct key keeps apart.
 */
package com.cyvevik.trainingargentinaseasa.data.source

import android.util.Log

import com.cyvevik.trainingargentinaseasa.data.source.local.CacheConfig
import com.cyvevik.trainingargentinaseasa.domain.AcademyResponse

import retrofit2.Response

object LineupRepository : AcademyRepository() {

    fun getLineup(cachePolicy: CacheConfig.Policy): ServiceResponse {

        // The param argument is ignored, since the request arguments are fixed in the call.
        val networkCall = object : NetworkCall<AcademyResponse> {
            override fun call(param: Any?): Response<AcademyResponse> {
                return remoteDataSource.getUpdates("line_up", "")
            }
        }

        // Each call builds a new config, so the TTL and key are the same every time and only the
        // policy varies.
        val cacheConfig = CacheConfig<AcademyResponse>("get_lineups",
                CacheConfig.Ttl.DEFAULT_TIME, cachePolicy)

        Log.d(AcademyRepository::class.java.simpleName,  "Get data for: ${cacheConfig.key} with policy: ${cacheConfig.cachePolicy.name}")

        //1. Load from cache
        val cachedResponse = super.loadFromCache(cacheConfig.key)

        return when(cacheConfig.cachePolicy) {

            CacheConfig.Policy.CACHE_ELSE_NETWORK -> {
                if (cachedResponse != null && !cachedResponse.isExpired()) {
                    Log.d(AcademyRepository::class.java.simpleName, "Cached response found")
                    ServiceResponse.buildSuccessfulFromCache(cachedResponse)
                } else {
                    Log.d(AcademyRepository::class.java.simpleName, "Couldn't find cached response or it was expired")

                    // Expiry or absence both lead here. A cacheable success is written to memory
                    // and the local source before it is returned.
                    val networkResponse = super.makeNetworkCall(networkCall, null, cacheConfig)
                    if (!networkResponse.isOk())
                        networkResponse.with(cachedResponse)
                    else
                        networkResponse
                }
            }

            CacheConfig.Policy.NETWORK_ONLY -> {
                val networkResponse = super.makeNetworkCall(networkCall, null, cacheConfig)
                // The early return and the expression value both leave getLineup with the chosen
                // response.
                if (!networkResponse.isOk()) return networkResponse.with(cachedResponse)
                networkResponse
            }

            // No expiry or null check is applied under this policy.
            CacheConfig.Policy.CACHE_ONLY -> return ServiceResponse.buildSuccessfulFromCache(cachedResponse)

            else -> throw Exception("You must provide a valid Policy")
        }
    }
}
