/*
 * Adds setting all four layout edges of a view in one call, on top of ViewUtilsApi19.
 */
package transition;

import android.annotation.SuppressLint;
import android.view.View;

public class ViewUtilsApi23 extends ViewUtilsApi19 {

    public static boolean sSetLeftTopRightBottomSupported = true;

    @SuppressLint("NewApi")
    @Override
    public void setLeftTopRightBottom(View v, int left, int top, int right, int bottom) {
        // After a NoSuchMethodError the flag stays false, and this call and every later one leave
        // the view's bounds unchanged.
        if (sSetLeftTopRightBottomSupported) {
            try {
                v.setLeftTopRightBottom(left, top, right, bottom);
            } catch (NoSuchMethodError e) {
                sSetLeftTopRightBottomSupported = false;
            }
        }
    }

}
