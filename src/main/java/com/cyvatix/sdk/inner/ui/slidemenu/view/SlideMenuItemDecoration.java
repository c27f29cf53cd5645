/*
 * getItemOffsets reserves a gap under each child, and onDraw paints a colored rectangle into that
 * gap for every attached child.
 */
package com.cyvatix.sdk.inner.ui.slidemenu.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 竖直列表的分隔线：每项下方留 height 像素，画成 color 色，左右各缩进 inset 像素
 */
public class SlideMenuItemDecoration extends RecyclerView.ItemDecoration {
    private final int inset;
    private final int height;
    private final Paint paint = new Paint();

    public SlideMenuItemDecoration(int inset, int height, int color) {
        this.inset = inset;
        this.height = height;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        // The last item also gets the gap, since every position receives the same bottom offset.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Example: a parent 400 wide with padding 10 on each side and inset 16 gives a line
            // from x 26 to 374, drawn from the child's bottom down by height.
            c.drawRect(parent.getPaddingLeft() + inset, child.getBottom(),
                    parent.getWidth() - parent.getPaddingRight() - inset, child.getBottom() + height, paint);
        }
    }
}
