/*
 * Keeps one shared Room database for the resource table, built on the first getInstance call and
 * reused afterwards; daoResources returns the DAO through which every query runs.
 */
package com.dratetia.resource.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.dratetia.resource.db.daos.ResourceDao
import com.dratetia.resource.db.entities.Resources

@Database(entities = [Resources::class], version = 2, exportSchema = false)
abstract class ResourceDatabase : RoomDatabase() {

    abstract fun daoResources(): ResourceDao

    companion object {

        @Volatile
        private var instance: ResourceDatabase? = null

        fun getInstance(context: Context): ResourceDatabase =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a database.
                instance ?: buildDatabase(context).also { instance = it }
            }

        private fun buildDatabase(context: Context): ResourceDatabase {
            // The application context keeps the singleton from holding an Activity. Main-thread
            // queries are allowed because the DAO's blocking calls return results directly. An
            // upgrade from schema version 1 drops and recreates the table, so its stored rows are
            // lost.
            return Room.databaseBuilder(
                context.applicationContext,
                ResourceDatabase::class.java, "resource.db"
            ).allowMainThreadQueries().fallbackToDestructiveMigrationFrom(1).build()
        }

    }
}
