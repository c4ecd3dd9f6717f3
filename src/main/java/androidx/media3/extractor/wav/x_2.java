/*
 * A single shared ExtractorsFactory instance. The no-argument createExtractors returns the array
 * from WavExtractor.x(). The other interface methods pass this factory and their arguments to
 * static methods on Y_2 and return whatever those give back.
 */
package androidx.media3.extractor.wav;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.Y_2;
import androidx.media3.extractor.text.SubtitleParser;

import java.util.Map;

public final class x_2 implements ExtractorsFactory {
    public static final x_2 x = new x_2();

    @Override
    public final Extractor[] createExtractors() {
        return WavExtractor.x();
    }

    @Override
    public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean textTrackTranscodingEnabled) {
        return Y_2.NETdS(this, textTrackTranscodingEnabled);
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return Y_2.x(this, uri, map);
    }

    @Override
    public ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory subtitleParserFactory) {
        return Y_2.oZ(this, subtitleParserFactory);
    }

    /**
     * The constructor is private, so the static field x is the only instance.
     */
    private x_2() {
    }
}
