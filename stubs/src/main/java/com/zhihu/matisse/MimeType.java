// Stand-in for Matisse's MimeType.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    /**
     * Only JPEG and PNG; Matisse defines more types.
     */
    JPEG("image/jpeg"), PNG("image/png");

    public final String mimeType;

    MimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        return EnumSet.of(type, rest);
    }
}
