// Stand-in for the host server: the older handler API's reader of a document's artifact (types only).
package com.systinet.platform.sdm;

public final class SdmHelper {
    private SdmHelper() {
    }

    /** The artifact that a document's metadata holds. */
    public static Object getArtifact(Object meta) {
        return meta;
    }
}
