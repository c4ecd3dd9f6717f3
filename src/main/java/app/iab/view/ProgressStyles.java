/*
 * Holds one shared IabElementStyle built with its no-argument constructor; the class cannot be
 * instantiated.
 */
package app.iab.view;

import com.explorestack.iab.utils.IabElementStyle;

/** Styles of progress elements. */
public final class ProgressStyles {
    public static final IabElementStyle DEFAULT = new IabElementStyle();

    private ProgressStyles() {
    }
}
