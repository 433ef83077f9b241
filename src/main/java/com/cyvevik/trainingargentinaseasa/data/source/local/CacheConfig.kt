/*
 * Describes how one request is cached: the key it is stored under, how long an entry stays valid,
 * and which policy applies.
 */
package com.cyvevik.trainingargentinaseasa.data.source.local

import java.util.concurrent.TimeUnit

data class CacheConfig<T>(val key: String, val ttl: Ttl, val cachePolicy: Policy) {

    /**
     * Durations are in milliseconds; for example, TWO_MINUTES is 120000.
     */
    enum class Ttl(val duration: Long) {
        ZERO(TimeUnit.SECONDS.toMillis(0)),
        TWO_MINUTES(TimeUnit.MINUTES.toMillis(2)),
        TEN_MINUTES(TimeUnit.MINUTES.toMillis(10)),
        TWO_HOURS(TimeUnit.HOURS.toMillis(2)),
        SIX_HOURS(TimeUnit.HOURS.toMillis(6)),
        TWO_DAYS(TimeUnit.DAYS.toMillis(2)),
        DEFAULT_TIME(TimeUnit.MINUTES.toMillis(15))
    }

    enum class Policy {
        NETWORK_ONLY,
        CACHE_ELSE_NETWORK,
        CACHE_ONLY
    }

    /**
     * A blank key or a ZERO ttl gives false; key "a" with TWO_MINUTES gives true.
     */
    fun isCacheable(): Boolean {
        return this.key.isNotBlank() && this.ttl != Ttl.ZERO
    }
}
