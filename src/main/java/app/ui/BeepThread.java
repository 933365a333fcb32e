/*
 * Plays one tone on its own thread. Callers set toneId and toneLength before start(). run() then
 * creates a ToneGenerator on stream 0 (voice call) at volume 100 (maximum), plays the tone for
 * toneLength milliseconds, stops it and releases the generator.
 */
package app.ui;

import android.media.ToneGenerator;
import android.os.SystemClock;
import android.util.Log;

public final class BeepThread extends Thread {
    public int toneId;
    public int toneLength;

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        // Both fields are read once at the start, so writes made after the thread starts do not
        // change the beep.
        int length = this.toneLength;
        int tone = this.toneId;
        ToneGenerator toneGenerator = null;
        try {
            toneGenerator = new ToneGenerator(0, 100);
            Log.i("[UNWFC]-- CallPopup", "BeepThread : toneId=" + tone + ", mToneLength=" + length);
            toneGenerator.startTone(tone);
            SystemClock.sleep(length);
            toneGenerator.stopTone();
        } catch (RuntimeException e) {
            Log.e("[UNWFC]-- CallPopup", "Failed to initialized ToneGenerator", e);
        } finally {
            if (toneGenerator != null) {
                toneGenerator.release();
            }
        }
    }
}
