/*
 * Draws a solid horizontal divider beneath RecyclerView rows. getItemOffsets reserves
 * dividerHeight pixels under every item, and onDraw paints a rectangle of that height into the gap
 * below each laid-out child except the last. The color argument is a color resource id, resolved
 * through ContextCompat.
 */
package com.landedor.candy.project.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用的ItemDecoration
 *
 */
public class CommonDecoration extends RecyclerView.ItemDecoration {
    private int dividerHeight;
    private int paddingLeft;
    private int paddingRight;
    private Paint dividerPaint = new Paint();
    private int color;

    public CommonDecoration(Context context, int dividerHeight, int paddingLeft, int paddingRight,
                            int color) {
        this.dividerPaint.setStyle(Paint.Style.FILL);
        this.color = color;
        this.dividerPaint.setColor(ContextCompat.getColor(context,color));
        this.dividerHeight = dividerHeight;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        dividerPaint.setAntiAlias(true);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = this.dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // Insets add to the parent's padding: parent padding 16 plus paddingLeft 20 starts the
        // divider at x = 36.
        int left = parent.getPaddingLeft() + paddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - paddingRight;
        // Stopping at childCount - 1 leaves the last visible child's reserved gap unpainted; with
        // zero or one child nothing is drawn.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            c.drawRect(left, child.getBottom(), right, child.getBottom() + dividerHeight, dividerPaint);
        }
    }
}
