/*
 * Class initialisation reads the linear interpolator and builds a main-looper Handler using
 * MessageHandler. Neither value is kept in a field.
 */
package app.ui2;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

import app.animation.Interpolators;

public abstract class UiConstants {
  public static final int defaultCode = 0;
  
  static {
    LinearInterpolator interpolator = Interpolators.LINEAR;
    Handler handler = new Handler(Looper.getMainLooper(), new MessageHandler());
  }
}
