/*
 * Fetches the terms-of-service text through remoteDataSource.getTermsOfService, caching it under
 * get_tos according to the caller's policy. Unlike the other repositories, it gives
 * TermsOfServiceLocalDataSource to the AcademyRepository constructor and works with a String
 * payload rather than AcademyResponse. The branches end in let blocks instead of explicit returns,
 * but they produce the same choices: cache, network, or a failed network response carrying the
 * cached entry.
 */
package com.cyvevik.trainingargentinaseasa.data.source

import android.util.Log

import com.cyvevik.trainingargentinaseasa.data.source.local.CacheConfig
import com.cyvevik.trainingargentinaseasa.data.source.local.TermsOfServiceLocalDataSource

/**
 * The other repositories use the no-argument AcademyRepository constructor, while this one
 * supplies TermsOfServiceLocalDataSource.
 */
object TermsServiceRepository : AcademyRepository(TermsOfServiceLocalDataSource) {

    fun getTermsOfService(cachePolicy: CacheConfig.Policy): ServiceResponse {
        // Typed as String, matching CacheConfig<String> below; the two type arguments must stay in
        // step.
        val networkCall = object : NetworkCall<String> {
            override fun call(params: Any?) = remoteDataSource.getTermsOfService()
        }

        val config = CacheConfig<String>(
            key = "get_tos",
            ttl = CacheConfig.Ttl.DEFAULT_TIME,
            cachePolicy = cachePolicy
        )

        Log.d(AcademyRepository::class.java.simpleName, "Get data for: ${config.key} with policy: ${config.cachePolicy.name}")

        // Read up front so even NETWORK_ONLY can hand it to with() on failure.
        val cachedResponse = this.loadFromCache(config.key)
        return when (config.cachePolicy) {
            CacheConfig.Policy.CACHE_ONLY -> {
                ServiceResponse.buildSuccessfulFromCache(cachedResponse)
            }

            CacheConfig.Policy.CACHE_ELSE_NETWORK -> {
                // A missing or expired entry falls through to the network request.
                if (cachedResponse != null && !cachedResponse.isExpired()) {
                    Log.d(AcademyRepository::class.java.simpleName, "Cached response found")
                    ServiceResponse.buildSuccessfulFromCache(cachedResponse)
                } else {
                    Log.d(AcademyRepository::class.java.simpleName, "Couldn't find cached response or it was expired")
                    // The let result flows out through the when expression, so no explicit return
                    // is needed here.
                    makeNetworkCall(networkCall, null, config).let { networkResponse ->
                        if (networkResponse.isOk())
                            networkResponse
                        else {
                            networkResponse.with(cachedResponse)
                        }
                    }
                }
            }

            CacheConfig.Policy.NETWORK_ONLY -> {
                // An ok response is returned unchanged; otherwise the cached entry, possibly null,
                // is passed to with().
                makeNetworkCall(networkCall, null, config).let { networkResponse ->
                    if (networkResponse.isOk())
                        networkResponse
                    else
                        networkResponse.with(cachedResponse)
                }
            }

            else -> throw Exception("You must provide a valid Policy")
        }
    }
}
