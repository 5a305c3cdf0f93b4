package transition;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

/**
 * View operations that transitions need, with plain View-based defaults. Subclasses replace them
 * with the platform calls of their API level.
 */
public class ViewUtilsBase {

    public float getTransitionAlpha(View view) {
        // Here transition alpha and the view's own alpha are one value.
        return view.getAlpha();
    }

    public void setTransitionAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /**
     * Nothing to save, since transition alpha is the plain alpha here.
     */
    public void saveNonTransitionAlpha(View view) {
    }

    public void restoreNonTransitionAlpha(View view) {
    }

    /**
     * Turns the matrix from the view's coordinates into the window's, through each parent's
     * position, scroll and transform.
     */
    public void transformMatrixToGlobal(View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View parentView = (View) parent;
            // Parents go first, so points take the view matrix, then its offset, then the parent's
            // scroll, up to the root.
            transformMatrixToGlobal(parentView, matrix);
            matrix.preTranslate(-parentView.getScrollX(), -parentView.getScrollY());
        }
        matrix.preTranslate(view.getLeft(), view.getTop());
        Matrix viewMatrix = view.getMatrix();
        if (!viewMatrix.isIdentity()) {
            matrix.preConcat(viewMatrix);
        }
    }

    /**
     * The inverse of transformMatrixToGlobal: from the window's coordinates into the view's.
     */
    public void transformMatrixToLocal(View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View parentView = (View) parent;
            transformMatrixToLocal(parentView, matrix);
            // Post-steps run in reverse order to transformMatrixToGlobal, undoing the root's steps
            // first.
            matrix.postTranslate(parentView.getScrollX(), parentView.getScrollY());
        }
        matrix.postTranslate(-view.getLeft(), -view.getTop());
        Matrix viewMatrix = view.getMatrix();
        if (!viewMatrix.isIdentity()) {
            Matrix inverted = new Matrix();
            // A view matrix that cannot be inverted is left out, as if it were the identity.
            if (viewMatrix.invert(inverted)) {
                matrix.postConcat(inverted);
            }
        }
    }

    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        // Four separate calls; in between, the view holds a mix of old and new edges.
        view.setLeft(left);
        view.setTop(top);
        view.setRight(right);
        view.setBottom(bottom);
    }
}
