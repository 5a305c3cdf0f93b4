package transition;

import android.graphics.Path;

/**
 * The path along which a transition moves a view from one point to another.
 */
public abstract class PathMotion {

    /**
     * Returns a path that starts at (startX, startY) and ends at (endX, endY).
     */
    public abstract Path getPath(float startX, float startY, float endX, float endY);
}
