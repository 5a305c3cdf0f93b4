/*
 * Adds matrix transforms between a view's local and global coordinates on top of ViewUtilsApi14,
 * each guarded by its own flag.
 */
package transition;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.view.View;

public class ViewUtilsApi19 extends ViewUtilsApi14 {

    public static boolean sTransformToGlobalSupported = true;
    public static boolean sTransformToLocalSupported = true;

    @SuppressLint("NewApi")
    @Override
    public void transformMatrixToGlobal(View view, Matrix matrix) {
        // If the platform method is missing, the flag is cleared and the matrix is left unchanged,
        // both now and on every later call.
        if (sTransformToGlobalSupported) {
            try {
                view.transformMatrixToGlobal(matrix);
            } catch (NoSuchMethodError e) {
                sTransformToGlobalSupported = false;
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void transformMatrixToLocal(View view, Matrix matrix) {
        // Uses a separate flag, so a missing method in one direction does not disable the other.
        if (sTransformToLocalSupported) {
            try {
                view.transformMatrixToLocal(matrix);
            } catch (NoSuchMethodError e) {
                sTransformToLocalSupported = false;
            }
        }
    }

}
