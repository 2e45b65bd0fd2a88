// Stand-in for the host server: gives a document's content on download, rewritten by the XML transformer units in
// priority order, with an environment transformation when an environment is asked for.
package com.hp.systinet.repository.transformer;

import com.hp.systinet.repository.location.EnvironmentTransformation;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.TransformContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.springframework.beans.factory.annotation.Autowired;

public class DownloadService {
    @Autowired(required = false)
    private List<XmlTransformerUnit> units = new ArrayList<XmlTransformerUnit>();

    public String download(ArtifactBase artifact, String environment, Set<Uuid> webServices) throws XmlException {
        TransformContext context = new TransformContext();
        if (environment != null) {
            context.setTransformation(EnvironmentTransformation.NAME, new EnvironmentTransformation(environment, webServices));
        }
        XmlObject xml = XmlObject.Factory.parse(artifact.getStringProperty("content"));
        List<XmlTransformerUnit> ordered = new ArrayList<XmlTransformerUnit>(units);
        ordered.sort(Comparator.comparingInt(XmlTransformerUnit::getPriority));
        for (XmlTransformerUnit unit : ordered) {
            if (unit.isInterested(artifact, context)) {
                xml = unit.transform(xml, artifact, context);
            }
        }
        return xml.xmlText();
    }
}
