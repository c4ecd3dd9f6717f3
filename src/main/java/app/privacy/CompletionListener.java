/*
 * A no-argument callback that GdprHelper invokes after the launcher GDPR flow reports a result.
 */
package app.privacy;

public interface CompletionListener {
    void onComplete();
}
