/*
 * Sends login, register-token and register requests to remoteDataSource, each wrapped in an
 * anonymous NetworkCall and run through the same cache-policy switch. Every method fixes its
 * CacheConfig to NETWORK_ONLY, so each call goes to the network. The cache lookup only supplies
 * the entry handed to with() when the response is not ok. The three methods repeat the same
 * switch, so a change to one branch has to be copied into the other two.
 */
package com.cyvevik.trainingargentinaseasa.data.source

import android.util.Log

import com.cyvevik.trainingargentinaseasa.data.source.local.CacheConfig
import com.cyvevik.trainingargentinaseasa.domain.AcademyResponse

/**
 * As an object it is one shared instance, and its methods keep no state of their own between
 * calls: each call builds a fresh NetworkCall and CacheConfig.
 */
object LoginRepository : AcademyRepository() {
    /**
     * Runs remoteDataSource.getLogin with id and token and returns the ServiceResponse chosen by
     * the policy switch below.
     */
    fun getLogin(id:String, token:String, ): ServiceResponse {
        // The anonymous NetworkCall captures id and token from the enclosing call and ignores its
        // params argument, which is why makeNetworkCall is given null.
        val networkCall = object : NetworkCall<AcademyResponse> {
            override fun call(params: Any?) = remoteDataSource.getLogin(id, token)
        }
        // The policy is fixed to NETWORK_ONLY with Ttl.ZERO, so of the when branches below only
        // NETWORK_ONLY is taken for this method.
        val config = CacheConfig<AcademyResponse>(
            "",
            CacheConfig.Ttl.ZERO, CacheConfig.Policy.NETWORK_ONLY
        )

        // The tag is AcademyRepository's simple name, not LoginRepository's, so logs from all
        // these repositories share one tag.
        Log.d(
            AcademyRepository::class.java.simpleName,
            "Get data for: ${config.key} with policy: ${config.cachePolicy.name}"
        )

        // Read before the switch so every branch can use it, NETWORK_ONLY included; it may be
        // null.
        val cachedResponse = this.loadFromCache(config.key)

        return when (config.cachePolicy) {
            // Returns what the cache holds, null included, with no expiry check and no network
            // call.
            CacheConfig.Policy.CACHE_ONLY -> {
                ServiceResponse.buildSuccessfulFromCache(cachedResponse)
            }

            CacheConfig.Policy.CACHE_ELSE_NETWORK -> {

                // The cache wins only when an entry exists and is unexpired; a null or expired
                // entry falls through to the network.
                if (cachedResponse != null && !cachedResponse.isExpired()) {
                    Log.d(AcademyRepository::class.java.simpleName, "Cached response found")
                    ServiceResponse.buildSuccessfulFromCache(cachedResponse)
                } else {
                    Log.d(
                        AcademyRepository::class.java.simpleName,
                        "Couldn't find cached response or it was expired"
                    )
                    val networkResponse = makeNetworkCall(networkCall, null, config)
                    // The explicit return leaves getLogin directly with the same value the when
                    // would yield; a failed response is handed the cached entry, which here may be
                    // expired or null.
                    return if (networkResponse.isOk()) networkResponse
                    else networkResponse.with(cachedResponse)
                }
            }

            CacheConfig.Policy.NETWORK_ONLY -> {
                // An ok network response is returned as it is; otherwise the cached entry,
                // possibly null, is passed to with().
                val networkResponse = makeNetworkCall(networkCall, null, config)
                if (networkResponse.isOk()) networkResponse
                else networkResponse.with(cachedResponse)
            }

            else -> {
                // Any policy not matched above raises a plain Exception instead of returning a
                // response.
                throw Exception("You must provide a valid Policy")
            }
        }
    }

    /**
     * Same flow as getLogin, but the request goes to remoteDataSource.getRegisterId.
     */
    fun getRegisterToken(id:String, token:String, ): ServiceResponse {
        val networkCall = object : NetworkCall<AcademyResponse> {
            override fun call(params: Any?) = remoteDataSource.getRegisterId(id, token)
        }
        val config = CacheConfig<AcademyResponse>(
            "",
            CacheConfig.Ttl.ZERO, CacheConfig.Policy.NETWORK_ONLY
        )

        Log.d(
            AcademyRepository::class.java.simpleName,
            "Get data for: ${config.key} with policy: ${config.cachePolicy.name}"
        )

        val cachedResponse = this.loadFromCache(config.key)

        return when (config.cachePolicy) {
            CacheConfig.Policy.CACHE_ONLY -> {
                ServiceResponse.buildSuccessfulFromCache(cachedResponse)
            }

            CacheConfig.Policy.CACHE_ELSE_NETWORK -> {

                if (cachedResponse != null && !cachedResponse.isExpired()) {
                    Log.d(AcademyRepository::class.java.simpleName, "Cached response found")
                    ServiceResponse.buildSuccessfulFromCache(cachedResponse)
                } else {
                    Log.d(
                        AcademyRepository::class.java.simpleName,
                        "Couldn't find cached response or it was expired"
                    )
                    val networkResponse = makeNetworkCall(networkCall, null, config)
                    return if (networkResponse.isOk()) networkResponse
                    else networkResponse.with(cachedResponse)
                }
            }

            CacheConfig.Policy.NETWORK_ONLY -> {
                val networkResponse = makeNetworkCall(networkCall, null, config)
                if (networkResponse.isOk()) networkResponse
                else networkResponse.with(cachedResponse)
            }

            else -> {
                throw Exception("You must provide a valid Policy")
            }
        }
    }

    /**
     * Forwards name, id, email, company and the optional token, null by default, to
     * remoteDataSource.getRegister; the cache handling matches getLogin.
     */
    fun getRegister(name:String,id:String, email:String, company:String, token:String? = null,): ServiceResponse {
        val networkCall = object : NetworkCall<AcademyResponse> {
            override fun call(params: Any?) = remoteDataSource.getRegister(name, id,email,company, token)
        }
        val config = CacheConfig<AcademyResponse>(
            "",
            CacheConfig.Ttl.ZERO, CacheConfig.Policy.NETWORK_ONLY
        )

        Log.d(
            AcademyRepository::class.java.simpleName,
            "Get data for: ${config.key} with policy: ${config.cachePolicy.name}"
        )

        val cachedResponse = this.loadFromCache(config.key)

        return when (config.cachePolicy) {
            CacheConfig.Policy.CACHE_ONLY -> {
                ServiceResponse.buildSuccessfulFromCache(cachedResponse)
            }

            CacheConfig.Policy.CACHE_ELSE_NETWORK -> {

                if (cachedResponse != null && !cachedResponse.isExpired()) {
                    Log.d(AcademyRepository::class.java.simpleName, "Cached response found")
                    ServiceResponse.buildSuccessfulFromCache(cachedResponse)
                } else {
                    Log.d(
                        AcademyRepository::class.java.simpleName,
                        "Couldn't find cached response or it was expired"
                    )
                    val networkResponse = makeNetworkCall(networkCall, null, config)
                    return if (networkResponse.isOk()) networkResponse
                    else networkResponse.with(cachedResponse)
                }
            }

            CacheConfig.Policy.NETWORK_ONLY -> {
                val networkResponse = makeNetworkCall(networkCall, null, config)
                if (networkResponse.isOk()) networkResponse
                else networkResponse.with(cachedResponse)
            }

            else -> {
                throw Exception("You must provide a valid Policy")
            }
        }
    }
}
