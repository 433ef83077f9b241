/*
 * Serves data for a cache key under one of three policies, combining an in-memory map, a
 * persistent local data source and a network call. loadFromCache checks memory first and copies
 * any hit found in the local source into memory. makeNetworkCall runs the request, turns every
 * outcome into a ServiceResponse, and stores cacheable successful bodies in both layers.
 * Subclasses supply a NetworkCall and a CacheConfig and pick the policy branch.
 */
package com.cyvevik.trainingargentinaseasa.data.source

import android.util.Log

import com.cyvevik.trainingargentinaseasa.data.source.local.AcademyLocalDataSource
import com.cyvevik.trainingargentinaseasa.data.source.local.CacheConfig
import com.cyvevik.trainingargentinaseasa.data.source.local.CacheResponse
import com.cyvevik.trainingargentinaseasa.data.source.local.LocalDataSource
import com.cyvevik.trainingargentinaseasa.data.source.remote.AcademyRemoteDataSource

import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap

import retrofit2.Response

open class AcademyRepository(
    private val localDataSource: LocalDataSource = AcademyLocalDataSource) {

    /**
     * Memory layer keyed by cache key. It is filled by loadFromCache on a local-source hit and by
     * makeNetworkCall on a cacheable success. A ConcurrentHashMap allows calls from several
     * threads.
     */
    private val mapCachedResponses = ConcurrentHashMap<String, CacheResponse>()

    val remoteDataSource: AcademyRemoteDataSource = AcademyRemoteDataSource

    private fun <T> getData(cacheConfig: CacheConfig<T>, networkCall: NetworkCall<T>, params: Any? = null): ServiceResponse{

        //1. Load from cache (either from memory or database)
        //2. Each cache policy is handled differently
        //3. Invoking makeNetworkCall handles all errors and returns the corresponding ServiceResponse
        //4. On failure, attach the cached response to the result (.with())

        Log.d(AcademyRepository::class.java.simpleName, "Get data for: ${cacheConfig.key} with policy: ${cacheConfig.cachePolicy.name}")
        // Read once, before the policy branch, so the same entry can serve a cache hit or be
        // attached to a failed network result.
        val cachedResponse = loadFromCache(cacheConfig.key)

        when(cacheConfig.cachePolicy) {

            CacheConfig.Policy.CACHE_ELSE_NETWORK -> {

                // A present but expired entry is not returned here. It still reaches .with() below
                // if the network call fails, so callers may get stale data with the error.
                if (cachedResponse != null && !cachedResponse.isExpired()) {
                    Log.d(AcademyRepository::class.java.simpleName,"Cached response found")
                    return ServiceResponse.buildSuccessfulFromCache(cachedResponse)
                } else {
                    Log.d(AcademyRepository::class.java.simpleName,"Couldn't find cached response or it was expired")
                    val networkResponse = makeNetworkCall(networkCall, params, cacheConfig)

                    // For example, an expired entry plus an UnknownHostException gives
                    // buildNetworkError().with(expired entry).
                    if (!networkResponse.isOk())
                        return networkResponse.with(cachedResponse)
                    return networkResponse
                }
            }

            CacheConfig.Policy.NETWORK_ONLY -> {
                val networkResponse = makeNetworkCall(networkCall, params, cacheConfig)

                if (!networkResponse.isOk())
                    return networkResponse.with(cachedResponse)
                return networkResponse
            }

            // No freshness or null check: the entry is passed on whether it is expired or absent.
            CacheConfig.Policy.CACHE_ONLY -> return ServiceResponse.buildSuccessfulFromCache(cachedResponse)

            else -> throw Exception("You must provide a valid Policy")
        }

    }

    /**
     * Never throws for call failures. A non-2xx reply and any Exception map to a service error,
     * and UnknownHostException maps to a network error.
     */
    internal fun <T> makeNetworkCall(networkCall: NetworkCall<T>, params: Any?, cacheConfig: CacheConfig<T>): ServiceResponse {
        return try {
            val response = networkCall.call(params)

            if (response.isSuccessful){
                Log.d(AcademyRepository::class.java.simpleName,  "Server response was successful")

                // Only cacheable configs are stored. Any other success is returned without
                // touching either cache layer.
                if (cacheConfig.isCacheable()) {
                    Log.d(AcademyRepository::class.java.simpleName,  "CacheConfig was set up correctly, let's cache it in memory and db")

                    // The !! throws on a null body. The throw is caught below and becomes a
                    // service error.
                    val cacheResponse = CacheResponse(cacheConfig.key, cacheConfig.ttl, response.body()!!)
                    localDataSource.storeResponse(cacheResponse)
                    // The local source receives the full cacheResponse, while memory keeps the
                    // value returned by removeRawResponse.
                    mapCachedResponses[cacheConfig.key] = cacheResponse.removeRawResponse()
                }

                ServiceResponse.buildSuccessful(response.body()!!)

            } else {
                Log.d(AcademyRepository::class.java.simpleName,  "Service error. Response was unsuccessful. Returning latest cache if any")
                ServiceResponse.buildServiceError()
            }

        } catch (e: UnknownHostException) {
            Log.d(AcademyRepository::class.java.simpleName,  "Connection error: ${e.message}. Returning latest cache if any")
            ServiceResponse.buildNetworkError()

        } catch (e: Exception) {
            Log.d(AcademyRepository::class.java.simpleName,  "Unexpected service error: ${e.message}. Returning latest cache if any")
            ServiceResponse.buildServiceError()
        }
    }

    /**
     * Try to load from in memory cache first, if not found, try to find in local data source
     */
    internal fun loadFromCache (cacheKey: String): CacheResponse? {
        // A memory hit skips the local source entirely, even when that entry is expired. Expiry is
        // judged by the caller.
        var response = mapCachedResponses[cacheKey]
        if (response == null){
            //try to load from local data source
            Log.d(AcademyRepository::class.java.simpleName,  "Couldn't find in memory cache: $cacheKey")
            response =  localDataSource.getResponse(cacheKey)

            response?.let {
                Log.d(AcademyRepository::class.java.simpleName,  "Response found in database cache for: $cacheKey, now saving it in memory")
                // Promotes the local-source hit so the next lookup for this key is served from
                // memory.
                mapCachedResponses[cacheKey] = it
            } ?: Log.d(AcademyRepository::class.java.simpleName,  "Couldn't find in database cache: $cacheKey")
        } else {
            Log.d(AcademyRepository::class.java.simpleName,  "Response found in memory cache for: $cacheKey")
        }
        return response
    }


    /**
     * Wraps one remote request. params is the value given to makeNetworkCall, so an implementation
     * may ignore it.
     */
    interface NetworkCall<T> {
        fun call(param: Any?): Response<T>
    }
}
