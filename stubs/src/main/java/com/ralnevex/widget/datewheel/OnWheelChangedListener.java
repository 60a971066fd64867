// Stand-in for the date wheel widget's change listener: told when a WheelView's current item changes.
package com.ralnevex.widget.datewheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
