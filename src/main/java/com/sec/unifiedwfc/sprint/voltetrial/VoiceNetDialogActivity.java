/*
 * Hosts VoiceNetDialogFragment as a dialog. onCreate reads the requested dialog type from the
 * launching intent. onResume shows the fragment with that type and an ActivityHost listener,
 * unless a fragment with the same tag already exists. The remaining lifecycle methods only log.
 */
package com.sec.unifiedwfc.sprint.voltetrial;

import app.host.ActivityHost;

import app.errors.VoiceNetDialogFragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;

public class VoiceNetDialogActivity
  extends Activity
{
  public static int defaultDialogType = 1;
  public VoiceNetDialogFragment dialogFragment;
  /**
   * Stays -1 when the launching intent has no dialog_type extra, and that -1 is passed to the
   * fragment unchanged.
   */
  public int dialogType = -1;
  public final ActivityHost listener = new ActivityHost(26, this);
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.dialogType = getIntent().getIntExtra("dialog_type", -1);
    Log.i("[SPRINT_VOLTE][VoiceNetDialogActivity]", "onCreate: dialog_type = " + this.dialogType);
  }
  
  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    Log.i("[SPRINT_VOLTE][VoiceNetDialogActivity]", "onDestroy:");
  }
  
  @Override
  public final void onPause()
  {
    super.onPause();
    Log.i("[SPRINT_VOLTE][VoiceNetDialogActivity]", "onPause:");
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
    Log.i("[SPRINT_VOLTE][VoiceNetDialogActivity]", "onResume:");
    FragmentManager fragmentManager = getFragmentManager();
    // The tag lookup keeps a single dialog across repeated resumes, and also after recreation,
    // when FragmentManager restores fragments under their tags.
    if (fragmentManager.findFragmentByTag("voice_net_dialog") == null)
    {
      this.dialogFragment = new VoiceNetDialogFragment();
      this.dialogFragment.stopped = false;
      Bundle bundle = new Bundle();
      bundle.putInt("dialog_type", this.dialogType);
      this.dialogFragment.setArguments(bundle);
      this.dialogFragment.host = this.listener;
      this.dialogFragment.show(fragmentManager, "voice_net_dialog");
    }
  }
  
  @Override
  public final void onStop()
  {
    super.onStop();
    Log.i("[SPRINT_VOLTE][VoiceNetDialogActivity]", "onStop:");
  }
}
