/*
 * Sets the activity_ko layout in onCreate and attaches a click listener with an empty body to the
 * button buttonp, so a tap runs no code.
 */
package com.landedor.candy.project.test

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.landedor.candy.project.R

class KoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ko)
        findViewById<Button>(R.id.buttonp).setOnClickListener(View.OnClickListener {

        })
    }
}
