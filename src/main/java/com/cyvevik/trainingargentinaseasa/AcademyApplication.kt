/*
 * The application class for the app. On launch it publishes itself through a static instance and
 * builds the cache database and typeface factory, which other code reaches through it. It also
 * keeps a user id, a last-winner string and a unique-code flag in a private SharedPreferences file
 * named after the package. Each getter reads its key or falls back to a fixed default. Each setter
 * writes with apply, which returns before the write reaches disk.
 */
package com.cyvevik.trainingargentinaseasa

import android.content.Context
import android.support.multidex.MultiDexApplication

import com.cyvevik.trainingargentinaseasa.data.source.local.CacheDatabase
import com.cyvevik.trainingargentinaseasa.font.TypefaceFactory

class AcademyApplication : MultiDexApplication() {

    /**
     * Null until onCreate runs, so callers must handle null when reading it.
     */
    var typefaceFactory: TypefaceFactory? = null
    var database: CacheDatabase? = null

    private val USER_ID_KEY = "userId"
    private val WINNER_KEY = "winnerKey"
    private val UNIQUE_CODE_KEY = "uniqueCodeKey"

    override fun onCreate() {
        super.onCreate()
        // Set before the database is built, so code reached from the lines below can already use
        // AcademyApplication.instance.
        instance = this

        database = CacheDatabase.getInstance(this)
        typefaceFactory = TypefaceFactory(this)
    }

    fun saveUserId(userId: String){
        getSharedPreferences(packageName, Context.MODE_PRIVATE)
            .edit().putString(USER_ID_KEY, userId).apply()
    }

    @Suppress("VIRTUAL_MEMBER_HIDDEN")
    fun getUserId(): String{
        return getSharedPreferences(packageName, Context.MODE_PRIVATE)
            .getString(USER_ID_KEY, "")
    }

    fun saveLastWinner(userId: String){
        getSharedPreferences(packageName, Context.MODE_PRIVATE)
            .edit().putString(WINNER_KEY, userId).apply()
    }

    fun getLastWinner(): String{
        return getSharedPreferences(packageName, Context.MODE_PRIVATE)
            .getString(WINNER_KEY, "2018-09-25 11:18:09")
    }

    fun saveUniqueCodeAssociated(hasUniqueCode: Boolean){
        getSharedPreferences(packageName, Context.MODE_PRIVATE)
            .edit().putBoolean(UNIQUE_CODE_KEY, hasUniqueCode).apply()
    }

    fun getUniqueCodeAssociated(): Boolean{
        return getSharedPreferences(packageName, Context.MODE_PRIVATE)
            .getBoolean(UNIQUE_CODE_KEY, false)
    }

    companion object {

        /**
         * Being lateinit, reading it before onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: AcademyApplication

    }
}
