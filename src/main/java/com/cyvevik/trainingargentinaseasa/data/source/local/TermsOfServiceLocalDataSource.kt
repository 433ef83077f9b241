package com.cyvevik.trainingargentinaseasa.data.source.local

import com.cyvevik.trainingargentinaseasa.AcademyApplication

object TermsOfServiceLocalDataSource : LocalDataSource {

    override fun storeResponse(cacheResponse: CacheResponse) {
        AcademyApplication.instance.database?.cacheDao()?.insert(cacheResponse)
    }

    /**
     * The response is the String that was stored, parsed back from its JSON. Null when there is no
     * database or no row.
     */
    override fun getResponse(cacheKey: String): CacheResponse? = AcademyApplication.instance.database?.cacheDao()?.findByKey(cacheKey)?.withResponseObject<String>()

    override fun clear() {
        AcademyApplication.instance.database?.cacheDao()?.clear()
    }
}
