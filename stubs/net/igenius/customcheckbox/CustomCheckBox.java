// Stand-in for net.igenius CustomCheckBox (an animated check box): a plain checkable view that toggles on click, drawing nothing.
package net.igenius.customcheckbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * The color setters only store their values: nothing redraws or reads them, whereas the library
 * view paints its box with these colors.
 */
public class CustomCheckBox extends View implements Checkable {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomCheckBox checkBox, boolean isChecked);
    }

    private boolean mChecked;
    private int mUnCheckedColor;
    private int mFloorUnCheckedColor;
    private OnCheckedChangeListener mListener;

    public CustomCheckBox(Context context) { this(context, null); }

    public CustomCheckBox(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(v -> toggle());
    }

    @Override public boolean isChecked() { return mChecked; }

    @Override public void setChecked(boolean checked) {
        if (checked == mChecked) return;
        mChecked = checked;
        invalidate();
        if (mListener != null) mListener.onCheckedChanged(this, checked);
    }

    /** The animation flag is accepted; nothing is drawn, so there is nothing to animate. */
    public void setChecked(boolean checked, boolean animate) { setChecked(checked); }

    @Override public void toggle() { setChecked(!mChecked); }

    public void setOnCheckedChangeListener(OnCheckedChangeListener l) { mListener = l; }

    public int getUnCheckedColor() { return mUnCheckedColor; }
    public void setUnCheckedColor(int color) { mUnCheckedColor = color; }
    public int getFloorUnCheckedColor() { return mFloorUnCheckedColor; }
    public void setFloorUnCheckedColor(int color) { mFloorUnCheckedColor = color; }
}
