/*
 * Static facade that forwards view alpha and layout-bounds calls to one ViewUtilsBase chosen by
 * SDK level. It also exposes transition alpha as a Property that animators can drive.
 */
package transition;

import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

public class TransitionUtils {

    /**
     * Chosen once at class load: SDK 29 and above uses ViewUtilsApi29, lower levels use
     * ViewUtilsApi23.
     */
    public static final ViewUtilsBase IMPL;
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            IMPL = new ViewUtilsApi29();
        } else {
            IMPL = new ViewUtilsApi23();
        }
    }


    /**
     * Both get and set go through IMPL, so animating this property changes transition alpha rather
     * than the view's regular alpha, on platforms that have that method.
     */
    public static final Property<View, Float> TRANSITION_ALPHA =
            new Property<View, Float>(Float.class, "translationAlpha") {
                @Override
                public Float get(View view) {
                    return getTransitionAlpha(view);
                }

                @Override
                public void set(View view, Float alpha) {
                    IMPL.setTransitionAlpha(view, alpha);
                }

            };

    static {
        new Property<View, Rect>(Rect.class, "clipBounds") {
            @Override
            public Rect get(View view) {
                return view.getClipBounds();
            }

            @Override
            public void set(View view, Rect clipBounds) {
                view.setClipBounds(clipBounds);
            }
        };
    }

    public static float getTransitionAlpha(View view) {
        return IMPL.getTransitionAlpha(view);
    }

    /**
     * Forwards to IMPL. With ViewUtilsApi23, the call does nothing once the platform method has
     * been found missing.
     */
    public static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        IMPL.setLeftTopRightBottom(view, left, top, right, bottom);
    }

}
