package com.cyvevik.trainingargentinaseasa.data.source.local

import com.cyvevik.trainingargentinaseasa.AcademyApplication

object TermsOfServiceLocalDataSource : LocalDataSource {

    override fun storeResponse(cacheResponse: CacheResponse) {
        AcademyApplication.instance.database?.cacheDao()?.insert(cacheResponse)
    }

    /**
     * The response is the raw JSON string, and rawResponse is kept. Null when there is no database
     * or no row.
     */
    override fun getResponse(cacheKey: String): CacheResponse? = AcademyApplication.instance.database?.cacheDao()?.findByKey(cacheKey)?.withRawResponse()

    override fun clear() {
        AcademyApplication.instance.database?.cacheDao()?.clear()
    }
}
