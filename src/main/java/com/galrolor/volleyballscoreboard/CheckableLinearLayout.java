/*
 * A ConstraintLayout that can be used as a Checkable item, keeping its own checked flag and
 * painting a translucent cyan background when checked and a transparent one when not. setChecked
 * and toggle both update the flag first and then repaint from it. The flag starts false, but
 * nothing is painted until the first setChecked or toggle call.
 */
package com.galrolor.volleyballscoreboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

public class CheckableLinearLayout extends ConstraintLayout implements Checkable {

    private boolean isChecked = false;

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
        changeColor(isChecked);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void toggle() {
        isChecked = !isChecked;
        changeColor(isChecked);
    }

    private void changeColor(boolean isChecked) {
        if (isChecked) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.cyan));
            // The alpha is on a 0–255 scale, so 81 makes the cyan about 32% opaque (81 / 255 ≈
            // 0.32).
            getBackground().setAlpha(81);
        } else {
            setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        }
    }
}
