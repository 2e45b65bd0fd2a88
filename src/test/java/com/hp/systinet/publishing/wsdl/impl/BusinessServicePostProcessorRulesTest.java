/*
 * Publishes shop.wsdl into a repository that already holds a business service named Shop and
 * checks that this service is reused rather than a second one created. The existing service
 * already has a relation to a uuid older-ws, and after publishing that relation must come first
 * and the new web service Shop second. The context is opened and closed inside the test by
 * try-with-resources.
 */
package com.hp.systinet.publishing.wsdl.impl;

import static org.junit.Assert.assertEquals;

import com.hp.systinet.publishing.struct.PublisherInput;
import com.hp.systinet.publishing.wsdl.WsdlPublishing;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.sdm.generated.artifacts.BusinessServiceArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import java.util.*;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class BusinessServicePostProcessorRulesTest {
    @Test
    public void existingBusinessServiceOfTheNameIsReused() throws Exception {
        try (ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("host-context.xml", "sc-publishing-wsdl.xml")) {
            RepositoryService repo = ctx.getBean(RepositoryService.class);
            BusinessServiceArtifact bs = new BusinessServiceArtifact();
            // A fixed uuid so the relation below can name this business service as its source.
            bs.set_uuid(new Uuid("bs"));
            bs.setName("Shop");
            // older-ws has no stored artifact; it only marks that relations already present are
            // kept.
            bs.getServiceGroup().add(new DocumentRelationship("service", bs.get_uuid(), new Uuid("older-ws")));
            repo.createArtifact(bs);

            WsdlPublishing p = (WsdlPublishing) ctx.getBean("sc-publishing-wsdl.wsdlPublishing");
            String url = getClass().getResource("/rules/shop.wsdl").toExternalForm();
            p.getPublisher().save(p.prepareNewImpl(new PublisherInput(url, "shop.wsdl"), null));

            List<BusinessServiceArtifact> all = repo.findArtifacts(new FindCommand("businessServiceArtifact"));
            // A single business service proves the existing Shop was reused.
            assertEquals(1, all.size());
            List<String> targets = new ArrayList<>();
            for (DocumentRelationship r : all.get(0).getServiceGroup()) {
                String t = r.getTargetId().toString();
                // older-ws is kept as its uuid text because there is no artifact to look up for
                // it.
                targets.add(t.equals("older-ws") ? t : repo.getArtifact(r.getTargetId()).getName());
            }
            // The earlier relation stays first and the new web service is appended after it.
            assertEquals("[older-ws, Shop]", targets.toString());
        }
    }
}
