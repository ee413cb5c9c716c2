package com.lormeno

import androidx.multidex.MultiDexApplication
import com.jakewharton.threetenabp.AndroidThreeTen

/**
 * Application class with multidex support; initializes ThreeTen time zone data
 */
class App : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        // Must run before any ThreeTen date or time zone lookup in the app.
        AndroidThreeTen.init(this)
    }
}
