/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): the base of the model file parsers. A parser
 * knows its file; parse() reads it (the stand-in checks that it can be read) and destroy() lets it go.
 * a_2 is the parse failure.
 */
package rajawali.i;

import java.io.File;

public abstract class b_2 {
    public static class a_2 extends Exception {
        public a_2(String message) {
            super(message);
        }

        public a_2(Throwable cause) {
            super(cause);
        }
    }

    protected String mFileOnSDCard;
    protected boolean mParsed;

    public b_2() {
    }

    public b_2(String path) {
        mFileOnSDCard = path;
    }

    public b_2 parse() throws a_2 {
        if (mFileOnSDCard != null && !new File(mFileOnSDCard).canRead()) {
            throw new a_2("cannot read " + mFileOnSDCard);
        }
        mParsed = true;
        return this;
    }

    /** Makes the engine's objects from what parse() read (nothing more to do here). */
    public void build() throws a_2 {
    }

    public boolean isParsed() {
        return mParsed;
    }

    public void destroy() {
        mParsed = false;
    }
}
