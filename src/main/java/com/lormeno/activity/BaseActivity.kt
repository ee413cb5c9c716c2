/*
 * Open base activity whose onCreate only calls the AppCompatActivity implementation.
 */
package com.lormeno.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
