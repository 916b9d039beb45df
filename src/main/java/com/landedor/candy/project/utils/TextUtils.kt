/*
 * Formats text for TextView widgets and handles a few small UI chores. Most methods build a
 * SpannableString, attach color, image or click spans at fixed or computed character ranges, and
 * assign it to the view; a range past the text's end makes setSpan throw. Two methods use the
 * system clipboard, one wires a TextWatcher that toggles a button, and one masks a phone number.
 * The icon-appending methods run inside View.post, so the text changes only after the current
 * message finishes.
 */
package com.landedor.candy.project.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.UnderlineSpan
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.landedor.candy.project.R
import com.landedor.candy.project.ui.activity.AssociationActivity
import org.jetbrains.anko.startActivity

object TextUtils {
    /**
     * Shows the text, then splits it so the first line is full and appends the copy_red icon at
     * the end.
     */
    fun setTextEnd(pay_address: TextView, testUrl: String, context: Context) {
        pay_address.text = testUrl
        // Queued on the UI thread so the layout and width read inside reflect the text just set.
        pay_address.post {
            // Average pixel width per character on the first line: 300 px of line width over 30
            // characters gives 10 px.
            val len = pay_address.layout.getLineWidth(0) / pay_address.layout.getLineEnd(0) * 1f
            // Characters that fit the whole view width: a 320 px view at 10 px gives 32, so the
            // space goes in at index 31 and the text breaks there. Text shorter than that fits on
            // one line and gets no space.
            val maxLine = Math.floor(pay_address.width / len.toDouble()).toInt()
            val sb = StringBuilder(testUrl)
            // 在一行可容纳的字符数处插入空格
            if (maxLine - 1 < sb.length) sb.insert(maxLine - 1, " ")
            //追加一个图片
            val span = SpannableString("$sb ")
            val drawable = context.resources.getDrawable(R.drawable.copy_red)
            // A drawable's bounds start empty, and ImageSpan draws it within them, so they are set
            // to its natural size.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            // The span covers only the trailing space added above, so the icon takes that space's
            // place.
            span.setSpan(
                ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
                span.length - 1,
                span.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            pay_address.text = span
        }
    }

    /**
     * Appends the icon with resource id drawable, with no line splitting; the view keeps its old
     * text until the posted block runs.
     */
    fun setTextEnd(
        pay_address: TextView,
        testUrl: String,
        context: Context,
        drawable: Int
    ) {
        pay_address.post {
            //追加一个图片
            val span = SpannableString("$testUrl ")
            val drawable = context.resources.getDrawable(drawable)
            drawable.setBounds(
                0,
                0,
                drawable.intrinsicWidth,
                drawable.intrinsicHeight
            )
            span.setSpan(
                ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
                span.length - 1,
                span.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            pay_address.text = span
        }
    }

    /**
     * Colors target.length characters from fixed index 7, so target must start there: "Price: 42
     * coins" with "42" colors 7..9.
     */
    fun shopText(format: String, target: String, tv: TextView, context: Context) {
        val span = SpannableString(format)
        val purple_span =
            ForegroundColorSpan(context.resources.getColor(R.color.color_ff406b))
        span.setSpan(
            purple_span,
            7,
            7 + target.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tv.text = span
    }

    fun contact(context: Context, tv: TextView) {
        // join_us must have at least 13 characters: 0..9 get the dim color and 9..13 become a
        // tappable link.
        val span = SpannableString(context.getString(R.string.join_us))
        val purple_span =
            ForegroundColorSpan(context.resources.getColor(R.color.color_50white))
        span.setSpan(
            purple_span,
            0,
            9,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        val purple_span1 =
            ForegroundColorSpan(context.resources.getColor(R.color.color_F9536D))
        span.setSpan(
            purple_span1,
            9,
            13,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    context.startActivity<AssociationActivity>()
                }
            },
            9,
            13,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        //设置超链接没有下划线
        span.setSpan(
            object : UnderlineSpan() {
                // Sets color_ff406b and turns off the underline that ClickableSpan's own draw
                // state turns on for 9..13.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = context.resources.getColor(R.color.color_ff406b)
                    ds.isUnderlineText = false
                }
            },
            9,
            13,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan.
        tv.movementMethod = LinkMovementMethod.getInstance();
        tv.text = span
    }

    fun shopText01(format: String, target: String, tv: TextView, context: Context) {
        // Length of the text before the 5-character label: "AB" plus label plus "12" gives 2,
        // coloring 7..9. With no label, index equals the text length and setSpan throws.
        val index = format.split("矿机数量：")[0].length
        val span = SpannableString(format)
        val purple_span =
            ForegroundColorSpan(context.resources.getColor(R.color.color_ff406b))
        span.setSpan(
            purple_span,
            index + 5,
            index + 5 + target.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tv.text = span
    }

    fun shopText02(format: String, target: String, tv: TextView, context: Context) {
        // Same as shopText01 with a 6-character label.
        val index = format.split("已产出糖果：")[0].length
        val span = SpannableString(format)
        val purple_span =
            ForegroundColorSpan(context.resources.getColor(R.color.color_ff406b))
        span.setSpan(
            purple_span,
            index + 6,
            index + 6 + target.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tv.text = span
    }


    /**
     * 复制字符串 到剪贴板
     * @param mContext
     * @param string
     */
    fun copyString(mContext: Context, string: String) {
        // 得到剪贴板管理器
        val cmb = mContext
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 将字符串放到剪贴板中
        val mClipData = ClipData.newPlainText("copy text", string)
        cmb.setPrimaryClip(mClipData)
        if (cmb.hasPrimaryClip()) {
            val clip = cmb.primaryClip!!
            clip.description.label.toString()
            val item = clip.getItemAt(0)
            // 获取复制、剪切的文本内容
            item.text.toString()
        }
    }

    /**
     * coerceToText turns non-text items such as URIs into text; with no clip, item or text it
     * returns an empty string, so null never comes back.
     */
    fun getClipboardContent(context: Context): String? {
        val clipboardManager: ClipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (clipboardManager != null && clipboardManager.getPrimaryClip() != null) {
            if (clipboardManager.getPrimaryClip()!!.getItemCount() > 0) {
                val addedText: CharSequence? =
                    clipboardManager.getPrimaryClip()!!.getItemAt(0)?.coerceToText(context)
                if (addedText != null) {
                    return addedText.toString()
                }
            }
        }
        return ""
    }

    fun setButon(
        cert_id: EditText,
        name: String,
        context: Context,
        login_next: Button
    ) {
        // name is read once, at registration. The button is enabled only when name is non-empty
        // and the field is not empty, and its state changes only after an edit.
        cert_id.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (name == "" || s.isNullOrEmpty()) {
                    login_next.isEnabled = false
                    login_next.setBackgroundResource(R.drawable.shape_id_button01)
                    login_next.setTextColor(context.resources.getColor(R.color.color_50white))
                } else {
                    login_next.isEnabled = true
                    login_next.setBackgroundResource(R.drawable.shape_id_button)
                    login_next.setTextColor(context.resources.getColor(R.color.white))
                }
            }
        })
    }

    fun setPhone(
        phone: String,
        tv: TextView
    ) {
        try {
            // Keeps the first 3 characters and all from index 7: "13812345678" becomes
            // "138****5678". Shorter values leave tv unchanged.
            if (phone.length >= 7) {
                val end = phone.substring(7);
                val begin = phone.substring(0, 3)
                tv.text = begin + "****" + end
            }
        } catch (e: Exception) {
            e.printStackTrace()
            tv.text = phone
        }
    }

    /**
     * Height in pixels of the default display, read from the window manager.
     */
    fun getHight(context: Context): Int {
        val mWindowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display: Display = mWindowManager.defaultDisplay
        return display.height
    }
}
