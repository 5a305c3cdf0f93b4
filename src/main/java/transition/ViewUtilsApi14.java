/*
 * Reads and writes a view's transition alpha, and falls back to the view's plain alpha when the
 * platform method is missing.
 */
package transition;

import android.annotation.SuppressLint;
import android.view.View;

public class ViewUtilsApi14 extends ViewUtilsBase {

    /**
     * Shared by every instance and by both methods. After the first NoSuchMethodError from either
     * call, all later calls go straight to getAlpha or setAlpha.
     */
    public static boolean sTransitionAlphaSupported = true;

    @SuppressLint("NewApi")
    @Override
    public float getTransitionAlpha(View view) {
        if (sTransitionAlphaSupported) {
            try {
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError e) {
                sTransitionAlphaSupported = false;
            }
        }
        return view.getAlpha();
    }

    @SuppressLint("NewApi")
    @Override
    public void setTransitionAlpha(View view, float alpha) {
        if (sTransitionAlphaSupported) {
            try {
                view.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError e) {
                sTransitionAlphaSupported = false;
            }
        }
        // Fall back to the regular alpha
        view.setAlpha(alpha);
    }

    /**
     * Saving and restoring both do nothing at this level.
     */
    @Override
    public void saveNonTransitionAlpha(View view) {
    }

    @Override
    public void restoreNonTransitionAlpha(View view) {
    }

}
