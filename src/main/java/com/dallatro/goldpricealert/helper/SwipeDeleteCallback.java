/*
 * Sets up left-only swipes, with no dragging, for RecyclerView rows, and paints a background and a
 * delete icon in the space a row uncovers. It removes nothing itself: onSwiped is empty, and a
 * subclass such as the one in TimeSettingFragment does the deletion. A row counts as swiped once
 * it has moved half its width, as getSwipeThreshold returns.
 */
package com.dallatro.goldpricealert.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.dallatro.goldpricealert.R;

public class SwipeDeleteCallback extends ItemTouchHelper.Callback {

    Context context;
    private Drawable icon;
    private ColorDrawable background;
    private Paint paint;
    private int backgroundColor;
    private int iconWidth;
    private int iconHeight;

    public SwipeDeleteCallback(final Context context) {
        this.context = context;
        background = new ColorDrawable();
        backgroundColor = Color.parseColor("#ffffff");
        paint = new Paint();
        // CLEAR mode makes anything drawn with this paint erase pixels to transparent; it is used
        // only when a swipe is cancelled.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        icon = ContextCompat.getDrawable(this.context, R.drawable.ic_delete_bin);
        // The icon's size is read once here and used by onChildDraw for every row.
        iconWidth = icon.getIntrinsicWidth();
        iconHeight = icon.getIntrinsicHeight();
    }

    @Override
    public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        // No drag directions (0) and only LEFT for swipes, so rows cannot be reordered or swiped
        // to the right.
        return makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    // Draws a background with the delete icon behind the swiped row
    @Override
    public void onChildDraw(final Canvas canvas, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        final View itemView = viewHolder.itemView;
        // A swipe counts as cancelled when the row is back at rest (dX is 0) and no finger is on
        // it; then the uncovered strip is erased instead of painted.
        final boolean isCanceled = dX == 0f && !isCurrentlyActive;

        final int itemHeight = itemView.getHeight();

        if (isCanceled) {
            drawBackgroundRect(canvas, itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }

        background.setColor(backgroundColor);
        // The background spans from right plus dX to the right edge; dX is negative for a left
        // swipe, so the background widens as the swipe goes on.
        background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        background.draw(canvas);

        // Worked case: a 120 px row and a 48 px icon give 36, so the icon spans top+36 to top+84
        // and sits 36 px in from the right edge, centred vertically with an equal right margin.
        final int threshold = (itemHeight - iconHeight) / 2;
        final int itemTop = itemView.getTop() + threshold;
        final int itemLeft = itemView.getRight() - threshold - iconWidth;
        final int itemRight = itemView.getRight() - threshold;
        final int itemBottom = itemTop + iconHeight;

        // The icon's place does not depend on dX, so it stays fixed while the background widens.
        icon.setBounds(itemLeft, itemTop, itemRight, itemBottom);
        icon.draw(canvas);

        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    private void drawBackgroundRect(final Canvas canvas, final Float left, final Float top, final Float right, final Float bottom) {
        canvas.drawRect(left, top, right, bottom, paint);
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
    }

    @Override
    public float getSwipeThreshold(final RecyclerView.ViewHolder viewHolder) {
        return 0.5f;
    }
}
