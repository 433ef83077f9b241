/*
 * Room queries over the CacheResponse table: insert replaces any row with the same key, lookup
 * returns at most one row, and clear empties the table.
 */
package com.cyvevik.trainingargentinaseasa.data.source.local

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

@Dao
interface CacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(response: CacheResponse)

    @Query("SELECT * FROM CacheResponse WHERE `key` LIKE :key LIMIT 1")
    fun findByKey(key: String): CacheResponse?

    @Query("DELETE FROM CacheResponse")
    fun clear()
}
