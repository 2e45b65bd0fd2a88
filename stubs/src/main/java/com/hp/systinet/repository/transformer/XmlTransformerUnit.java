// Stand-in for the host server: a unit that rewrites an XML document on download.
package com.hp.systinet.repository.transformer;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.structures.TransformContext;

import org.apache.xmlbeans.XmlObject;

public interface XmlTransformerUnit {
    int getPriority();

    boolean isInterested(ArtifactBase artifactBase, TransformContext transformContext);

    XmlObject transform(XmlObject inXml, ArtifactBase artifact, TransformContext parameters);

    boolean isIgnorableInCaseOfXmlParseProblem();
}
