package app.mellabex;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.sec.unifiedwfc.att.VoWifiFinishActivationActivity;

/**
 * Click listener of the finish-activation screen's next button (kind 0). The other kinds, library
 * view code, are in ViewClickListenerLibrary.java, which stays out of the build.
 */
public final class ViewClickListener implements View.OnClickListener {
	public final int kind;
	public final Object target;

	public ViewClickListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(View view) {
		Object target = this.target;
		switch (kind) {
		case 0: {
			VoWifiFinishActivationActivity activity = (VoWifiFinishActivationActivity)target;
			activity.getClass();
			Log.i("[UNWFC]-- ATT-FinAct", "Done button clicked");
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			break;
		}
		}
	}
}
