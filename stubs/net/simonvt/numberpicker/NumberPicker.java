/*
 * Stand-in for the NumberPicker backport (net.simonvt.numberpicker), which is served only as an
 * apklib. It is the platform's NumberPicker; its static getTwoDigitFormatter() is inherited.
 */
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {
    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
