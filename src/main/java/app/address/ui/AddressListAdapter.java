/*
 * Feeds the alternate-address list of the verification screen. The row at firstPosition is a bold,
 * non-clickable header, and every other row shows an address with a radio button. Binding a row
 * also writes shared state on AddressVerification: the row whose index equals alternatePosition
 * becomes pendingAddress, gets its radio checked and sets the dialog's positive button label.
 * Tapping a row goes through SelectOnClickListener, which moves alternatePosition and rebinds the
 * list.
 */
package app.address.ui;

import app.messaging.Address;
import app.wfc.util.WfcUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sec.unifiedwfc.R;
import com.sec.unifiedwfc.vzw.AddressVerification;

import java.util.List;

public final class AddressListAdapter extends ArrayAdapter {
    /**
     * verification, context, firstPosition and otherViewType are not set by the constructor; they
     * must be assigned before the first getView, which dereferences verification and context.
     */
    public AddressVerification verification;
    public Context context;
    public int firstPosition;
    public int otherViewType;

    public AddressListAdapter(Context context, int i, List list) {
        super(context, i, list);
    }

    public final int getViewTypeCount() {
        return 2;
    }

    /**
     * With two view types the result must be 0 or 1; for example, firstPosition 0 and
     * otherViewType 1 give row 0 type 0 and rows 1 and 2 type 1.
     */
    public final int getItemViewType(int i) {
        return i == this.firstPosition ? 0 : this.otherViewType;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        View inflate;
        LayoutInflater from;
        int otherType = this.otherViewType;
        // A recycled view is reused as is; the list only hands back a view of the same type, so
        // alternate rows already carry their holder tag.
        if (view == null) {
            from = LayoutInflater.from(this.context);
            if (getItemViewType(i) == otherType) {
                inflate = from.inflate(R.layout.address_verify_alt_item, viewGroup, false);
                TextView streetView = (TextView) inflate.findViewById(R.id.street_address_value);
                TextView localityView = (TextView) inflate.findViewById(R.id.locality_value);
                TextView regionView = (TextView) inflate.findViewById(R.id.region_value);
                TextView postalCodeView = (TextView) inflate.findViewById(R.id.postal_code_value);
                RadioButton radio = (RadioButton) inflate.findViewById(R.id.address_radio);
                AddressViewHolder holder = new AddressViewHolder();
                holder.line1 = streetView;
                holder.line2 = localityView;
                holder.line3 = regionView;
                holder.line4 = postalCodeView;
                holder.radio = radio;
                inflate.setTag(holder);
            } else {
                inflate = from.inflate(R.layout.manually_change, viewGroup, false);
            }
        } else {
            inflate = view;
        }
        int itemViewType = getItemViewType(i);
        AddressVerification addressVerification = this.verification;
        if (itemViewType == otherType) {
            inflate.setOnClickListener(new SelectOnClickListener(this, i));
            AddressViewHolder addressViewHolder = (AddressViewHolder) inflate.getTag();
            TextView textView = addressViewHolder.line1;
            TextView textView2 = addressViewHolder.line2;
            TextView textView3 = addressViewHolder.line3;
            TextView textView4 = addressViewHolder.line4;
            CompoundButton radioButton = addressViewHolder.radio;
            Address address = (Address) getItem(i);
            // Selection is applied while binding, so pendingAddress and the button label follow
            // the selected row when it is drawn; row 0 gets the success label, any other row the
            // proposal label.
            if (i == addressVerification.alternatePosition) {
                addressVerification.pendingAddress = address;
                viewGroup.invalidate();
                if (i == 0) {
                    addressVerification.alternateAddressDialog.getButton(-1).setText(addressVerification.getString(R.string.verify_success_btn));
                } else {
                    addressVerification.alternateAddressDialog.getButton(-1).setText(addressVerification.getString(R.string.verify_fail_with_proposal_btn));
                }
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            // A null item still shows a row, with address_not_found in all four fields.
            if (address == null) {
                textView.setText(R.string.address_not_found);
                textView2.setText(R.string.address_not_found);
                textView3.setText(R.string.address_not_found);
                textView4.setText(R.string.address_not_found);
            } else {
                WfcUtil.bindAddressViews(address, textView, textView2, textView3, textView4);
            }
        } else {
            // The cast requires the manually_change layout root to be a TextView; style 1 below is
            // Typeface.BOLD.
            TextView textView5 = (TextView) inflate;
            textView5.setText(addressVerification.getString(R.string.verify_failed));
            textView5.setClickable(false);
            textView5.setTypeface(null, 1);
        }
        return inflate;
    }
}
