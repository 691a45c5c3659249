/*
 * Shows the filter screen layout and installs its toolbar as the support action bar with the home
 * button enabled.
 */
package com.dratetia.resource.ui

import androidx.appcompat.app.ActionBar
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.dratetia.resource.R

class ResourceFilterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resource_filter)
        val filterToolbar: Toolbar? = findViewById(R.id.resourceToolbar)
        setSupportActionBar(filterToolbar)
        val actionBar: ActionBar? = this.supportActionBar

        actionBar?.setHomeButtonEnabled(true)
    }

    /**
     * Makes the toolbar the action bar and shows an up arrow that uses the back icon and the close
     * accessibility description.
     */
    private fun configureToolbar() {
        val myToolbar: Toolbar? = findViewById(R.id.resourceToolbar)

        setSupportActionBar(myToolbar)
        supportActionBar?.also {
            it.setDisplayShowHomeEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24)
            it.setHomeActionContentDescription(R.string.a11y_close)
        }
    }
}
