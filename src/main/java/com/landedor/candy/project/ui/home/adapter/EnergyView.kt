/*
 * A compound row view that inflates energy_item into itself and fills its image and three texts
 * from setData. Callers get the task_click child from GetView to attach their own click handler,
 * which replaces the empty one set in initView.
 */
package com.landedor.candy.project.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.landedor.candy.project.R

class EnergyView(context: Context) :
    RelativeLayout(context) {
    /**
     * drawable and title are resource ids, and title is resolved to text through the context,
     * while energy and content are shown exactly as given.
     */
    fun setData(drawable: Int, title: Int, energy: String, content: String) {
        findViewById<ImageView>(R.id.energy_img).setImageResource(drawable)
        findViewById<TextView>(R.id.energy_title).text = context.getString(title)
        findViewById<TextView>(R.id.energy_add).text = energy
        findViewById<TextView>(R.id.energy_content).text = content
    }

    fun GetView(): RelativeLayout {
       return  findViewById<RelativeLayout>(R.id.task_click)
    }

    private fun initView() { //加载布局
        LayoutInflater.from(context).inflate(R.layout.energy_item, this)
        val clickView: RelativeLayout = findViewById<RelativeLayout>(R.id.task_click)
        clickView.setOnClickListener {

        }
    }
    init { //初始化
        initView()
    }
}
