/*
 * Each override passes its arguments unchanged to the View method of the same name. This replaces
 * the inherited versions of alpha access, matrix conversion between view and window coordinates,
 * and setting all four bounds in one call.
 */
package transition;

import android.graphics.Matrix;
import android.view.View;

/**
 * From API 29 on, the View methods are public and are called directly.
 */
public class ViewUtilsApi29 extends ViewUtilsApi23 {

    @Override
    public float getTransitionAlpha(View view) {
        return view.getTransitionAlpha();
    }

    @Override
    public void setTransitionAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }

    @Override
    public void transformMatrixToGlobal(View view, Matrix matrix) {
        view.transformMatrixToGlobal(matrix);
    }

    @Override
    public void transformMatrixToLocal(View view, Matrix matrix) {
        view.transformMatrixToLocal(matrix);
    }

    @Override
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }
}
