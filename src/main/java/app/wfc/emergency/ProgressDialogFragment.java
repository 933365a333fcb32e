/*
 * Non-cancelable progress dialog that BaseWfcActivity shows and removes under the "Progress" tag.
 */
package app.wfc.emergency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import com.sec.unifiedwfc.R;

public class ProgressDialogFragment extends DialogFragment {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setShowsDialog(true);
        // With cancel off, Back and outside taps leave it up, so only dismissProgressDialog
        // removes it; style 1 is DialogFragment.STYLE_NO_TITLE.
        setCancelable(false);
        setStyle(1, R.style.AlertDialogTheme);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.progress_dialog_content, viewGroup, true);
        return inflate;
    }

}
