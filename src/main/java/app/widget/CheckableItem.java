/*
 * Checkable item that also exposes its id and accepts an internal checked-change listener.
 */
package app.widget;

import android.widget.Checkable;

public interface CheckableItem extends Checkable {
    void setInternalOnCheckedChangeListener(InternalCheckedListener listener);

    int getId();
}
