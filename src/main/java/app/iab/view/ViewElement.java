package app.iab.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.explorestack.iab.utils.IabElementStyle;

/**
 * An element of an ad overlay: it resolves its style, then creates its view; clicks on the view go
 * to the listener it was made with.
 */
public abstract class ViewElement<T extends View> {
    @Nullable
    protected final View.OnClickListener listener;

    public ViewElement(@Nullable View.OnClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    public abstract IabElementStyle resolveStyle(@NonNull Context context, @Nullable IabElementStyle currentStyle);

    @NonNull
    public abstract T createView(@NonNull Context context, @NonNull IabElementStyle style);
}
