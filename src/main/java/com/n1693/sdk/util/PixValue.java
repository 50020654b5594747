package com.n1693.sdk.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts a size in a unit to pixels for this display: PixValue.dip.valueOf(190).
 */
public enum PixValue {
    dip(TypedValue.COMPLEX_UNIT_DIP);

    private final int unit;

    PixValue(int unit) {
        this.unit = unit;
    }

    public float valueOf(float value) {
        return TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics());
    }
}
