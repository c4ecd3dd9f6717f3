/*
 * A view element that shows a CircularProgressBar; the click listener goes straight to
 * ViewElement, and the style and view choices below ignore their inputs.
 */
package app.iab.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.explorestack.iab.utils.CircularProgressBar;
import com.explorestack.iab.utils.IabElementStyle;

public class CircularProgressElement extends ViewElement<CircularProgressBar> {

    public CircularProgressElement(@Nullable View.OnClickListener listener) {
        super(listener);
    }

    @NonNull
    @Override
    public IabElementStyle resolveStyle(@NonNull Context context, @Nullable IabElementStyle currentStyle) {
        // Any incoming style is ignored, so every instance gets ProgressStyles.DEFAULT.
        return ProgressStyles.DEFAULT;
    }

    @NonNull
    @Override
    public CircularProgressBar createView(@NonNull Context context, @NonNull IabElementStyle style) {
        // The resolved style is not applied here; the bar is built with only the context.
        return new CircularProgressBar(context);
    }
}
