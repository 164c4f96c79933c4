/*
 * Draws a colored background and a delete icon behind a RecyclerView row while it is swiped, on
 * whichever side the row uncovers, and rejects drag reordering. The class is abstract and leaves
 * onSwiped undefined, so subclasses supply what a completed swipe does.
 */
package app.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.raldanix.voicerecorder.voicememos.R;

import java.util.Objects;

abstract class DeleteSwipeCallback extends ItemTouchHelper.SimpleCallback {

    private final Drawable deleteIcon;
    private final int iconWidth;
    private final int iconHeight;

    private final Drawable background;
    private final int backgroundColor;
    private final Paint clearPaint;

    public DeleteSwipeCallback(int dragDirs, int swipeDirs, Context context) {
        super(dragDirs, swipeDirs);
        deleteIcon = androidx.core.content.ContextCompat.getDrawable(context,
                R.drawable.ic_delete_white_24dp);

        // Fails fast with NullPointerException if the drawable cannot be loaded, because the
        // intrinsic sizes below are read from it.
        Objects.requireNonNull(deleteIcon);

        iconWidth = deleteIcon.getIntrinsicWidth();
        iconHeight = deleteIcon.getIntrinsicHeight();

        background = new ColorDrawable();
        backgroundColor = androidx.core.content.ContextCompat.getColor(context,
                R.color.primary_light);
        clearPaint = new Paint();
        // CLEAR mode makes drawRect erase pixels to transparent instead of painting a color.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false rejects every drag move, so rows never reorder.
        return false;
    }

    private void clearRect(Canvas c, float left, float top, float right, float bottom) {
        c.drawRect(left, top, right, bottom, clearPaint);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        final View itemView = viewHolder.itemView;
        final int itemHeight = itemView.getBottom() - itemView.getTop();
        // dX back at zero with no finger down means the row is at rest after the user let go
        // without dismissing it.
        final boolean isCanceled = dX == 0f && !isCurrentlyActive;

        if (isCanceled) {
            clearRect(c, itemView.getRight() + dX, itemView.getTop(), itemView.getRight(),
                    itemView.getBottom());
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
                    false);
            return;
        }

        ((ColorDrawable) background).setColor(backgroundColor);

        // A left swipe (negative dX) fills from the row's right edge inward, and a right swipe
        // fills from x 0 to dX. For right edge 1080 and dX -200, the background spans 880 to 1080.
        final int backgroundLeft = dX < 0.0f ? (int) (itemView.getRight() + dX) : 0;
        final int backgroundRight = dX < 0.0f ? itemView.getRight() : (int) dX;
        background.setBounds(backgroundLeft, itemView.getTop(),
                backgroundRight, itemView.getBottom());
        background.draw(c);

        // The icon is centered vertically and kept the same distance from the side edge. For row
        // height 120 and icon height 48, the margin is 36, so the icon's top sits 36 below the row
        // top.
        final int iconTop = itemView.getTop() + (itemHeight - iconHeight) / 2;
        final int iconMargin = (itemHeight - iconHeight) / 2;
        final int iconBottom = iconTop + iconHeight;

        final int iconLeft;
        final int iconRight;

        if (dX < 0.0f) {
            // With right edge 1080, margin 36 and icon width 48, the icon spans 996 to 1044.
            iconLeft = itemView.getRight() - iconMargin - iconWidth;
            iconRight = itemView.getRight() - iconMargin;
        } else {
            iconLeft = iconMargin;
            iconRight = iconMargin + iconWidth;
        }
        deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
        deleteIcon.draw(c);

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
                isCurrentlyActive);
    }

}
