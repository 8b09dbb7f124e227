// Small stand-in for FlexibleDivider's HorizontalDividerItemDecoration, written from the app's
// callers: a solid line of the given colour and height below every item but the last.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;

    private HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        size = builder.size;
    }

    private boolean hasDivider(View child, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(child);
        return position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent, state) ? size : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (Color.alpha(paint.getColor()) == 0) return;
        int left = parent.getPaddingLeft(), right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent, state)) continue;
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin
                    + Math.round(child.getTranslationY());
            canvas.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Without color(), the line here is plain black, while the real builder falls back to the
         * theme's list divider drawable.
         */
        private int color = Color.BLACK;
        private int size = 1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder sizeResId(int sizeResId) {
            size = context.getResources().getDimensionPixelSize(sizeResId);
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
