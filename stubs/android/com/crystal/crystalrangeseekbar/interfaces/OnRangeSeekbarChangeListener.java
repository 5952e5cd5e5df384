package com.crystal.crystalrangeseekbar.interfaces;

/** Stand-in for CrystalRangeSeekbar's listener (the library is not served here): the chosen pair, as Long values. */
public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
