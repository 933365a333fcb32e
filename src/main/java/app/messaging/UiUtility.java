/*
 * Adjusts activity window appearance. setupStatusBar picks dark or light status bar icons from the
 * bar colour's brightness. applyLandscapeFullScreen2 turns the fullscreen flag on or off from the
 * screen configuration, then pushes the window attributes back.
 */
package app.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.samsung.android.hidden.SemHiddenApi;

import androidx.core.graphics.ColorUtils;

public abstract class UiUtility {

    public static final void setupStatusBar(Window w) {
        int statusBarColor = w.getStatusBarColor();
        WindowInsetsController controller = w.getInsetsController();
        double luminance = ColorUtils.calculateLuminance(statusBarColor);
        // Luminance runs from 0 to 1. Example: white gives 1.0 and dark icons, while black gives 0
        // and light icons.
        boolean isLightColor = luminance > 0.5d;
        Log.i("[UNWFC]-- UIUtility", "Luminance value is " + luminance + " returning isLight: " + isLightColor + " ");
        Log.i("[UNWFC]-- UIUtility", "setupStatusBar - color of statusBar detected: " + statusBarColor + " isLightColor: " + isLightColor);
        if (isLightColor) {
            Log.i("[UNWFC]-- UIUtility", "setupStatusBar - LIGHT statusBar detected, showing BLACK icons and text");
            if (controller != null) {
                // Mask 8 is the light status bar appearance bit; setting it gives dark icons, and
                // only that bit changes.
                controller.setSystemBarsAppearance(8, 8);
            }
        } else {
            Log.i("[UNWFC]-- UIUtility", "setupStatusBar - DARK statusBar detected, showing WHITE icons and text");
            if (controller != null) {
                controller.setSystemBarsAppearance(0, 8);
            }
        }
    }
    public static final void applyLandscapeFullScreen2(Context context) {
        // The context must be an Activity; any other kind fails the cast.
        Activity activity = (Activity) context;
        Configuration config = context.getResources().getConfiguration();
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

            // Fullscreen applies only to a single-window landscape screen whose smallest width is
            // under 420 dp; every other case clears the flag.
            if (!activity.isInMultiWindowMode() && config.smallestScreenWidthDp < 420 && config.orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            } else {
                layoutParams.flags = layoutParams.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
            Log.i("[UNWFC]-- UIUtility", "applyLandscapeFullScreen(): " + layoutParams.flags);
            SemHiddenApi.semAddExtensionFlags(layoutParams, 1);
            // The edited attributes take effect only once they are set back on the window.
            window.setAttributes(layoutParams);
    }
   
}
