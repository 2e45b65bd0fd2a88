// Stand-in for the host server: the older handler API's artifact document (types only).
package org.systinet.platform.sdm.xsd.artifact;

public interface Artifact {
    /** A name of the artifact. */
    interface Name {
        String getValue();
    }

    /** The names of the artifact. */
    interface NameGroup {
        Name[] getName();
    }

    /** A category value. */
    interface CategoryValue {
        String getName();
    }

    String getHref();

    NameGroup getNameGroup();

    CategoryValue getR_transport();
}
