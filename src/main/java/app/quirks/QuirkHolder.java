package app.quirks;

import app.context.AppContext;

// quirk is an IncorrectJpegMetadataQuirk on affected devices; none are known here, so it starts null.
public class QuirkHolder {
    public Object quirk;

    /**
     * The context is not read; quirk starts as null.
     */
    public QuirkHolder(AppContext context) {
    }
}
