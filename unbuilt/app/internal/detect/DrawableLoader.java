/*
 * Looks up a drawable by resource id for the given context by delegating to the shared
 * DrawableManager.
 */
package app.internal.detect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import drawables.DrawableManager;

public abstract class DrawableLoader {

    public static Drawable getDrawable(Context context, int resourceId) {
        return DrawableManager.get().getDrawable(context, resourceId);
    }
}
