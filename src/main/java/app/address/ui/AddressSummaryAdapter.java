/*
 * Shows a read-only list of addresses. Each row is a simple_address_item whose four text fields
 * are filled by WfcUtil.bindAddressViews. A holder stored as the view tag caches the fields, so
 * recycled rows skip the lookups.
 */
package app.address.ui;

import app.messaging.Address;
import app.wfc.util.WfcUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sec.unifiedwfc.R;
import com.sec.unifiedwfc.vzw.AddressVerification;

import java.util.ArrayList;

public final class AddressSummaryAdapter extends ArrayAdapter {
    public final Context context;

    public AddressSummaryAdapter(AddressVerification addressVerification, ArrayList arrayList) {
        // Resource id 0 is passed because getView inflates its own layout and never uses the
        // adapter's default one; the verification activity serves as the inflating context.
        super(addressVerification, 0, arrayList);
        this.context = addressVerification;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view2 = view;
        if (view2 == null) {
            view2 = LayoutInflater.from(this.context).inflate(R.layout.simple_address_item, viewGroup, false);
            TextView textView = (TextView) view2.findViewById(R.id.street_address_value);
            TextView textView2 = (TextView) view2.findViewById(R.id.locality_value);
            TextView textView3 = (TextView) view2.findViewById(R.id.region_value);
            TextView textView4 = (TextView) view2.findViewById(R.id.postal_code_value);
            AddressViewHolder addressViewHolder = new AddressViewHolder();
            addressViewHolder.line1 = textView;
            addressViewHolder.line2 = textView2;
            addressViewHolder.line3 = textView3;
            addressViewHolder.line4 = textView4;
            view2.setTag(addressViewHolder);
        }
        // Reached for both new and recycled rows; every row this adapter creates has the tag set
        // above, and the holder's radio field stays unset here.
        AddressViewHolder addressViewHolder2 = (AddressViewHolder) view2.getTag();
        TextView textView5 = addressViewHolder2.line1;
        TextView textView6 = addressViewHolder2.line2;
        TextView textView7 = addressViewHolder2.line3;
        TextView textView8 = addressViewHolder2.line4;
        WfcUtil.bindAddressViews((Address) getItem(i), textView5, textView6, textView7, textView8);
        return view2;
    }
}
