/*
 * Defines the Room database that holds the CacheResponse table and hands out one shared instance,
 * built on the first call and reused afterwards.
 */
package com.cyvevik.trainingargentinaseasa.data.source.local

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context

@Database(entities = [CacheResponse::class], version = 1)
abstract class CacheDatabase : RoomDatabase() {

    abstract fun cacheDao(): CacheDao

    companion object {

        private var INSTANCE: CacheDatabase? = null

        /**
         * Synchronized so that concurrent first calls build only one database; using the
         * application context keeps the instance from holding an activity.
         */
        @Synchronized
        fun getInstance(context: Context): CacheDatabase? {
            if (INSTANCE == null) {
                // Destructive migration drops cached rows on a schema version change instead of
                // failing.
                INSTANCE = Room.databaseBuilder(context.applicationContext,
                        CacheDatabase::class.java, "cache_database")
                        .fallbackToDestructiveMigration()
                        .build()
            }
            return INSTANCE
        }
    }
}
