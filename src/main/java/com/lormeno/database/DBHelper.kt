/*
 * SQLite store of events, one row per title and millisecond time, shared through one cached helper
 * per process. getNextEvent gives the earliest event strictly later than a given time, and
 * AlarmSchedulerService uses it to choose the alarm to set.
 */
package com.lormeno.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DBHelper private constructor(context: Context) : SQLiteOpenHelper(context, "lormeno.db", null, 1) {

    class Event(val title: String, val time: Long)

    override fun onCreate(db: SQLiteDatabase) = db.execSQL("CREATE TABLE events (title TEXT, time INTEGER)")

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * With rows at 100, 200 and 300 and after = 200, the strict comparison skips 200 and returns
     * 300; with after = 300 the cursor is empty and the result is null.
     */
    fun getNextEvent(after: Long) = readableDatabase
        .rawQuery("SELECT title, time FROM events WHERE time > ? ORDER BY time LIMIT 1", arrayOf(after.toString()))
        .use { if (it.moveToFirst()) Event(it.getString(0), it.getLong(1)) else null }

    companion object {
        private var instance: DBHelper? = null

        @Synchronized
        fun getInstance(context: Context) = instance ?: DBHelper(context.applicationContext).also { instance = it }
    }
}
