/*
 * Holds one cached response row, keyed by its cache key, with its expiry time, JSON text and last
 * update time. The parsed object lives only in memory and Room ignores it; the JSON text is what
 * gets stored. Readers call withResponseObject to parse the text back into the requested type, and
 * the text is dropped after that.
 */
package com.cyvevik.trainingargentinaseasa.data.source.local

import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey

import com.fasterxml.jackson.core.JsonProcessingException
import com.cyvevik.trainingargentinaseasa.util.JsonUtils

import java.io.IOException

@Entity
class CacheResponse {
    @PrimaryKey
    var key: String = ""
    var rawResponse: String? = ""
    var validDate: Long = 0
    @Ignore
    var response: Any? = null
    var lastUpdate: Long = 0

    constructor()

    @Ignore
    @Throws(JsonProcessingException::class)
    constructor(key: String, ttl: CacheConfig.Ttl, response: Any) {
        this.key = key
        // validDate is an absolute time in ms; for example, now 1000 with TWO_MINUTES gives
        // 121000.
        this.validDate = System.currentTimeMillis() + ttl.duration
        this.response = response
        this.rawResponse = JsonUtils.objectToString(response)
        this.lastUpdate = System.currentTimeMillis()
    }

    @Ignore
    constructor(key: String, validDate: Long, response: Any, rawResponse: String?, lastUpdate: Long) {
        this.key = key
        this.validDate = validDate
        this.response = response
        this.rawResponse = rawResponse
        this.lastUpdate = lastUpdate
    }

    fun isExpired() = this.validDate < System.currentTimeMillis()

    @Throws(IOException::class)
    private inline fun <reified T : Any> getResponseObject(): T {
        return if (response != null) {
            response as T
        } else {
            response = JsonUtils.stringToObject(rawResponse!!, T::class.java)
            rawResponse = null
            response as T
        }
    }

    @Throws(IOException::class)
    inline fun <reified T : Any> withResponseObject(): CacheResponse {
        if (response != null) {
            response = response as T
        } else {
            // With no parsed object, rawResponse must be non-null or !! throws; it is parsed as T
            // and then set to null.
            this.response = JsonUtils.stringToObject(rawResponse!!, T::class.java)
            this.rawResponse = null
            this.response = response as T
        }
        return this
    }

    fun withRawResponse(): CacheResponse {
        // Puts the unparsed JSON text itself into response, so callers read the string as stored.
        this.response = this.rawResponse
        return this
    }

    fun removeRawResponse(): CacheResponse {
        this.rawResponse = null
        return this
    }
}
