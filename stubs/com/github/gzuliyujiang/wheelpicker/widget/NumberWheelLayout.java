// Stand-in for AndroidPicker's NumberWheelLayout: a NumberPicker from 0 to android:max (59 when unset).
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.github.gzuliyujiang.wheelpicker.contract.OnNumberSelectedListener;

public class NumberWheelLayout extends LinearLayout {
    private final NumberPicker picker;

    public NumberWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(attrs == null ? 59
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 59));
        addView(picker);
    }

    public void setOnNumberSelectedListener(OnNumberSelectedListener listener) {
        picker.setOnValueChangedListener((view, oldValue, newValue) ->
                listener.onNumberSelected(newValue - view.getMinValue(), newValue));
    }
}
