/*
 * Fetches training questions, question answers, training status, answer submissions and the
 * product list as ServiceResponse values, choosing between a cached record and a remote call.
 * Every method follows the same steps: wrap one remoteDataSource request in a NetworkCall,
 * describe caching with a CacheConfig, log the key and policy, load any cached record, then branch
 * on the policy. The NetworkCall is only invoked through makeNetworkCall, so no request is sent on
 * a branch that answers from the cache. The record is loaded before the branch because the network
 * branches fall back to it when the call is not ok.
 */
package com.cyvevik.trainingargentinaseasa.data.source

import android.util.Log
import com.cyvevik.trainingargentinaseasa.data.source.local.CacheConfig
import com.cyvevik.trainingargentinaseasa.domain.AcademyResponse
import retrofit2.Response

/**
 * A Kotlin object, so one shared instance holds these methods; remoteDataSource, loadFromCache and
 * makeNetworkCall all come from AcademyRepository.
 */
object TrainingRepository: AcademyRepository() {

    /**
     * The result depends on cachePolicy. CACHE_ONLY returns the cached record and never calls the
     * network. CACHE_ELSE_NETWORK uses the record unless it is missing or expired. NETWORK_ONLY
     * always calls the network, and on failure the result carries the record.
     */
    fun getTrainingQuestion(cachePolicy: CacheConfig.Policy, trainingId: String): ServiceResponse {
        // Building this object sends no request. remoteDataSource.getTrainingQuestions runs only
        // when makeNetworkCall calls call(); the param argument is ignored.
        val call = object : NetworkCall<AcademyResponse> {
            override fun call(param: Any?): Response<AcademyResponse> {
                return remoteDataSource.getTrainingQuestions(trainingId)
            }
        }

        // The key includes trainingId so each training has its own entry, for example trainingId
        // "7" gives "get_training_questions_7". The type argument must match the NetworkCall type.
        val cacheConfig = CacheConfig<AcademyResponse>(
            key = "get_training_questions_${trainingId}",
            ttl = CacheConfig.Ttl.DEFAULT_TIME,
            cachePolicy = cachePolicy,
        )

        Log.d(
            AcademyRepository::class.java.simpleName,
            "Get data for: ${cacheConfig.key} with policy: ${cacheConfig.cachePolicy.name}"
        )

        // Loaded even for NETWORK_ONLY, because a failed network response is paired with this
        // record below.
        val record = super.loadFromCache(cacheConfig.key)

        return when (cacheConfig.cachePolicy) {
            CacheConfig.Policy.CACHE_ONLY -> {
                // This branch does no null or expiry check here; the record is passed as loaded.
                ServiceResponse.buildSuccessfulFromCache(record)
            }
            CacheConfig.Policy.CACHE_ELSE_NETWORK -> {
                // Trace: a record exists but isExpired() is true, so the network is called; if
                // that call is ok, the fresh response is returned; if not, the expired record is
                // attached via with. A fresh record skips the call entirely.
                if (record == null || record.isExpired()) {
                    Log.d(AcademyRepository::class.java.simpleName, "Couldn't find cached response or it was expired")
                    val serviceResponse = super.makeNetworkCall(call, null, cacheConfig)
                    // On failure the result keeps the error response but is combined with the
                    // possibly null or expired record.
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
                // Any policy value other than the three handled above throws a plain Exception
                // instead of returning a ServiceResponse.
                throw Exception("You must provide a valid Policy")
            }
        }
    }

    /**
     * Same policy flow as getTrainingQuestion, with the request and key built from questionId.
     */
    fun getQuestionAnswers(cachePolicy: CacheConfig.Policy, questionId: String): ServiceResponse {
        val call = object : AcademyRepository.NetworkCall<AcademyResponse> {
            override fun call(param: Any?): Response<AcademyResponse> {
                return remoteDataSource.getQuestionAnswers(questionId)
            }
        }

        // One entry per question, for example questionId "12" gives "get_question_answers_12".
        val cacheConfig = CacheConfig<AcademyResponse>(
            key = "get_question_answers_${questionId}",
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

    /**
     * Same policy flow, with the status request and the key both depending on trainingId and
     * userId.
     */
    fun getTrainingStatus(cachePolicy: CacheConfig.Policy, trainingId: String, userId: String): ServiceResponse {
        val call = object : AcademyRepository.NetworkCall<AcademyResponse> {
            override fun call(param: Any?): Response<AcademyResponse> {
                return remoteDataSource.getTrainingStatus(trainingId, userId)
            }
        }

        // Both ids are in the key, so different users of one training never share an entry, for
        // example "7" and "u1" give "get_training_status_7_u1".
        val cacheConfig = CacheConfig<AcademyResponse>(
            key = "get_training_status_${trainingId}_${userId}",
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

    /**
     * Takes no policy argument; the policy is fixed inside, so every call goes to the network.
     */
    fun getAnswerQuestion(testId: String, questionId: String, answerId: String): ServiceResponse {
        val call = object : AcademyRepository.NetworkCall<AcademyResponse> {
            override fun call(param: Any?): Response<AcademyResponse> {
                return remoteDataSource.getAnswerQuestion(testId, questionId, answerId)
            }
        }

        // Answers are never cached: empty key, zero lifetime, network only
        val cacheConfig = CacheConfig<AcademyResponse>(
            key = "",
            ttl = CacheConfig.Ttl.ZERO,
            cachePolicy = CacheConfig.Policy.NETWORK_ONLY,
        )

        Log.d(
            AcademyRepository::class.java.simpleName,
            "Get data for: ${cacheConfig.key} with policy: ${cacheConfig.cachePolicy.name}"
        )

        val record = super.loadFromCache(cacheConfig.key)

        // Since cachePolicy is always NETWORK_ONLY here, only that branch can run; the other
        // branches are never reached from this method.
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
                // A failed submission still gets whatever loadFromCache returned above attached
                // via with.
                if (serviceResponse.isOk()) serviceResponse else serviceResponse.with<AcademyResponse>(record)
            }
            else -> {
                throw Exception("You must provide a valid Policy")
            }
        }
    }

    /**
     * The request and key take no caller input, so every caller shares one cached product list
     * entry.
     */
    fun getProductList(cachePolicy: CacheConfig.Policy): ServiceResponse {
        val call = object : AcademyRepository.NetworkCall<AcademyResponse> {
            override fun call(param: Any?): Response<AcademyResponse> {
                return remoteDataSource.getUpdates("productos", "")
            }
        }

        // A fixed key, so every call reads and uses the same record.
        val cacheConfig = CacheConfig<AcademyResponse>(
            key = "get_product_list",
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

}
