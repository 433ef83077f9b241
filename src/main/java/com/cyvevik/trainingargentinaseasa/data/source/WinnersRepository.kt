/*
 * Fetches the raffle winners list and a single raffle winner as ServiceResponse values. Each
 * method wraps one remoteDataSource request in a NetworkCall, describes caching with a
 * CacheConfig, loads any cached record, then branches on the caller's policy. The network request
 * runs only when makeNetworkCall invokes the call, so answering from the cache sends nothing. The
 * network branches fall back to the loaded record when the call is not ok. The two methods differ
 * in response type and lifetime: the list is AcademyResponse with DEFAULT_TIME, and the single
 * winner is RaffleWinnerResponse with ZERO.
 */
package com.cyvevik.trainingargentinaseasa.data.source

import android.util.Log
import com.cyvevik.trainingargentinaseasa.data.source.local.CacheConfig
import com.cyvevik.trainingargentinaseasa.domain.AcademyResponse
import com.cyvevik.trainingargentinaseasa.domain.RaffleWinnerResponse
import retrofit2.Response

object WinnersRepository: AcademyRepository() {

    /**
     * CACHE_ONLY returns the record, CACHE_ELSE_NETWORK calls the network only when the record is
     * missing or expired, and NETWORK_ONLY always calls it. Any other policy throws.
     */
    fun getWinners(cachePolicy: CacheConfig.Policy): ServiceResponse {
        val call = object : NetworkCall<AcademyResponse> {
            override fun call(param: Any?): Response<AcademyResponse> {
                return remoteDataSource.getUpdates("ganadores_lista", "")
            }
        }

        // A fixed key, so all callers share one cached winners list.
        val cacheConfig = CacheConfig<AcademyResponse>(
            key = "get_winners",
            ttl = CacheConfig.Ttl.DEFAULT_TIME,
            cachePolicy = cachePolicy,
        )

        Log.d(
            AcademyRepository::class.java.simpleName,
            "Get data for: ${cacheConfig.key} with policy: ${cacheConfig.cachePolicy.name}"
        )

        val record = super.loadFromCache(cacheConfig.key)

        return when (cacheConfig.cachePolicy) {
            CacheConfig.Policy.CACHE_ONLY -> {
                ServiceResponse.buildSuccessfulFromCache(record)
            }
            CacheConfig.Policy.CACHE_ELSE_NETWORK -> {
                if (record == null || record.isExpired()) {
                    Log.d(AcademyRepository::class.java.simpleName, "Couldn't find cached response or it was expired")
                    val serviceResponse = super.makeNetworkCall(call, null, cacheConfig)
                    if (serviceResponse.isOk()) serviceResponse else serviceResponse.with<AcademyResponse>(record)
                } else {
                    Log.d(AcademyRepository::class.java.simpleName, "Cached response found")
                    ServiceResponse.buildSuccessfulFromCache<AcademyResponse>(record)
                }
            }
            CacheConfig.Policy.NETWORK_ONLY -> {
                val serviceResponse = super.makeNetworkCall(call, null, cacheConfig)
                if (serviceResponse.isOk()) serviceResponse else serviceResponse.with<AcademyResponse>(record)
            }
            else -> {
                throw Exception("You must provide a valid Policy")
            }
        }
    }

    fun getWinner(cachePolicy: CacheConfig.Policy, date: String): ServiceResponse {
        // Typed RaffleWinnerResponse rather than AcademyResponse, so the CacheConfig and the with
        // and buildSuccessfulFromCache calls below use the same type argument.
        val call = object : AcademyRepository.NetworkCall<RaffleWinnerResponse> {
            override fun call(param: Any?): Response<RaffleWinnerResponse> {
                return remoteDataSource.getWinner(date)
            }
        }

        // The key does not include date, so every date reads the same entry. The lifetime is ZERO,
        // unlike the DEFAULT_TIME used by getWinners.
        val cacheConfig = CacheConfig<RaffleWinnerResponse>(
            key = "get_raffle_winner",
            ttl = CacheConfig.Ttl.ZERO,
            cachePolicy = cachePolicy,
        )

        Log.d(
            AcademyRepository::class.java.simpleName,
            "Get data for: ${cacheConfig.key} with policy: ${cacheConfig.cachePolicy.name}"
        )

        val record = super.loadFromCache(cacheConfig.key)

        return when (cacheConfig.cachePolicy) {
            CacheConfig.Policy.CACHE_ONLY -> {
                ServiceResponse.buildSuccessfulFromCache(record)
            }
            CacheConfig.Policy.CACHE_ELSE_NETWORK -> {
                if (record == null || record.isExpired()) {
                    Log.d(AcademyRepository::class.java.simpleName, "Couldn't find cached response or it was expired")
                    val serviceResponse = super.makeNetworkCall(call, null, cacheConfig)
                    // If the call is not ok, the record loaded under the shared key is attached as
                    // RaffleWinnerResponse.
                    if (serviceResponse.isOk()) serviceResponse else serviceResponse.with<RaffleWinnerResponse>(record)
                } else {
                    Log.d(AcademyRepository::class.java.simpleName, "Cached response found")
                    ServiceResponse.buildSuccessfulFromCache<RaffleWinnerResponse>(record)
                }
            }
            CacheConfig.Policy.NETWORK_ONLY -> {
                val serviceResponse = super.makeNetworkCall(call, null, cacheConfig)
                if (serviceResponse.isOk()) serviceResponse else serviceResponse.with<RaffleWinnerResponse>(record)
            }
            else -> {
                // Policies other than the three handled above throw here.
                throw Exception("You must provide a valid Policy")
            }
        }
    }

}
