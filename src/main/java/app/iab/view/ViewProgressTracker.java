/*
 * Turns a duration into a frame-paced countdown tied to one view, reporting percent done to a
 * listener and then signalling finish. Ticks are Runnables posted on the view every 16 ms, and a
 * global layout listener pauses or resumes them as the view's shown state flips. Callers must call
 * detach when done so the layout listener and any pending tick are removed.
 */
package app.iab.view;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

public class ViewProgressTracker {

    public interface ProgressListener {
        void onProgress(float progress, long elapsedMs, long durationMs);

        void onFinished();
    }

    @NonNull
    public final ProgressListener listener;
    @NonNull
    public final View view;

    public boolean wasShown = false;
    public float progress = 0f;
    public long durationMs = 0L;
    public long elapsedMs = 0L;

    /**
     * Registering here and checking visibility at once means the shown state is known before any
     * progress is set.
     */
    public ViewProgressTracker(@NonNull View view, @NonNull ProgressListener listener) {
        this.view = view;
        this.listener = listener;
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        updateVisibility();
    }

    public void setProgress(float progress) {
        if (this.progress != progress) {
            this.progress = progress;
            // The value is read as seconds, so 5f becomes a 5000 ms duration; elapsed time is not
            // reset, so it carries over.
            this.durationMs = (long) (progress * 1000);
            startTicking();
        }
    }

    public void detach() {
        stopTicking();
        this.view.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
    }

    /**
     * This is false before any duration is set and once elapsed time has reached the duration.
     */
    public boolean isInProgress() {
        return durationMs != 0 && elapsedMs < durationMs;
    }

    public final void setElapsedMs(long elapsedMs) {
        this.elapsedMs = elapsedMs;
    }

    /**
     * It acts only when the shown state changes; on becoming visible, it resumes only if time
     * remains.
     */
    public final void updateVisibility() {
        boolean isShown = view.isShown();
        if (wasShown == isShown) {
            return;
        }
        wasShown = isShown;
        if (!isShown) {
            stopTicking();
        } else if (isInProgress()) {
            startTicking();
        }
    }

    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    updateVisibility();
                }
            };
    // Advances the elapsed time by one 16 ms tick while the view is visible.
    public final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            long elapsedMs = ViewProgressTracker.this.elapsedMs;
            if (view.isShown()) {
                // Capping at the duration makes the final tick land exactly on it; for example,
                // 4992 plus 16 gives 5000 when the duration is 5000.
                elapsedMs = Math.min(durationMs, elapsedMs + 16);
                setElapsedMs(elapsedMs);

                // This gives a percentage from 0 to 100; 2500 of 5000 ms reports 50.
                float progress = ViewProgressTracker.this.elapsedMs * 100.0f / durationMs;
                listener.onProgress(progress, ViewProgressTracker.this.elapsedMs, durationMs);
            }
            // The chain stops once the duration is reached, so onFinished fires on that tick and
            // no further ticks are posted.
            if (elapsedMs >= durationMs) {
                listener.onFinished();
            } else {
                view.postDelayed(this, 16);
            }
        }
    };

    /**
     * Elapsed time is kept, so a later start resumes from where it stopped.
     */
    public void stopTicking() {
        view.removeCallbacks(tickRunnable);
    }

    public void startTicking() {
        // A zero duration never ticks, which keeps the percentage division from dividing by zero.
        // A chain already ticking is replaced, not doubled.
        if (view.isShown() && durationMs != 0) {
            view.removeCallbacks(tickRunnable);
            view.postDelayed(tickRunnable, 16);
        }
    }
}
