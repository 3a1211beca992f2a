/*
 * Builds the shared ExamDatabase in onCreate into a static field, which Java reads directly
 * through @JvmField; before onCreate runs, database and getDatabase() are null.
 */
package com.evtetor.APHR.utility_database

import android.app.Application
import app.exam.db.ExamDatabase

/**
 * The application: creates the one ExamDatabase at start, which every screen shares.
 */
open class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        database = ExamDatabase(this)
    }

    companion object {
        @JvmField
        var database: ExamDatabase? = null

        fun getDatabase(): ExamDatabase? = database
    }
}
