/*
 * Routes every click straight to onViewClick, so subclasses write only that method; nothing runs
 * before or after it.
 */
package dialog;

import android.view.View;

/**
 * A click listener whose body is written as onViewClick.
 */
public abstract class BaseClickListener implements View.OnClickListener {
    public abstract void onViewClick(View v);

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }
}
