/*
 * Stores, reads and clears cached responses in the application's Room cache table, doing nothing
 * or returning null when there is no database. Reads parse the stored JSON into an AcademyResponse
 * before returning the row.
 */
package com.cyvevik.trainingargentinaseasa.data.source.local

import com.cyvevik.trainingargentinaseasa.AcademyApplication
import com.cyvevik.trainingargentinaseasa.domain.AcademyResponse

import java.io.IOException

object AcademyLocalDataSource : LocalDataSource {

    override fun storeResponse(cacheResponse: CacheResponse) {
        AcademyApplication.instance.database?.cacheDao()?.insert(cacheResponse)
    }

    @Throws(IOException::class)
    override fun getResponse(cacheKey: String): CacheResponse? {
        var cacheResponse: CacheResponse?
        cacheResponse = AcademyApplication.instance.database?.cacheDao()?.findByKey(cacheKey)
        if (cacheResponse != null) {
            // Parses rawResponse as an AcademyResponse, drops rawResponse, and returns the same
            // row object.
            cacheResponse = cacheResponse.withResponseObject<AcademyResponse>()
        }
        return cacheResponse
    }

    override fun clear() {
        AcademyApplication.instance.database?.cacheDao()?.clear()
    }
}
