/* Stand-in for Matisse (com.zhihu.matisse), not served by any registry: the kind of media handed
   to the system picker, as a MIME type pattern. */
package com.zhihu.matisse;

public final class MimeType {

    private final String mPattern;

    private MimeType(String pattern) {
        mPattern = pattern;
    }

    /**
     * Matisse returns a Set of image types here; this stub returns one wildcard pattern.
     */
    public static MimeType ofImage() {
        return new MimeType("image/*");
    }

    String pattern() {
        return mPattern;
    }
}
