/*
 * Defines the contract for a local cache that stores, looks up by key and clears cached responses.
 */
package com.cyvevik.trainingargentinaseasa.data.source.local

import java.io.IOException

interface LocalDataSource {
    fun storeResponse(cacheResponse: CacheResponse)

    @Throws(IOException::class)
    fun getResponse(cacheKey: String): CacheResponse?

    fun clear()
}
