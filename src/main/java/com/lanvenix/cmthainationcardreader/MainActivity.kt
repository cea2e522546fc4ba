/*
 * Only inflates activity_main on creation; reader handling, view models and every screen live in
 * the fragments that this layout hosts.
 */
package com.lanvenix.cmthainationcardreader

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The launcher activity: it only hosts the navigation graph, whose start destination is the main
 * screen.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
