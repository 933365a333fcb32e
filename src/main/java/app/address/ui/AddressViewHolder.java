/*
 * Holds one address row's four text fields and optional radio button, kept as the row's tag.
 */
package app.address.ui;

import android.widget.RadioButton;
import android.widget.TextView;

public final class AddressViewHolder {
    public TextView line1;
    public TextView line2;
    public TextView line3;
    public TextView line4;
    public RadioButton radio;
}
