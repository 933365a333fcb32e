/*
 * Records a tapped row as the selected alternate address, then refreshes the adapter so getView
 * rechecks the radios and updates pendingAddress.
 */
package app.address.ui;

import android.view.View;

public final class SelectOnClickListener implements View.OnClickListener {
    public final int position;
    public final AddressListAdapter adapter;

    public SelectOnClickListener(AddressListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.verification.alternatePosition = this.position;
        this.adapter.notifyDataSetChanged();
    }
}
