// Stand-in for the host server: the reports of tool runs. A run's request is shown on the console, and the user's
// answer read from it: a line "LOCATION SERVICE..." for each location to take, then an empty line.
package com.hp.systinet.report;

import com.hp.systinet.publishing.report.PublishingReport;
import com.hp.systinet.publishing.wsdl.WsdlPublishingRequestResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.SerializationUtils;

public class ExecutionReportService {
    private final Map<String, PublishingReport> reports = new HashMap<String, PublishingReport>();
    private final Map<String, byte[]> requests = new HashMap<String, byte[]>();
    private BufferedReader input = new BufferedReader(new InputStreamReader(System.in));

    /** Where the answers to requests are read from. */
    public void setInput(BufferedReader input) {
        this.input = input;
    }

    public PublishingReport createReport(String taskName) {
        PublishingReport report = new PublishingReport("reports/" + (reports.size() + 1) + "/" + taskName);
        reports.put(report.getId(), report);
        return report;
    }

    public <T> List<T> findReport(String path, Class<T> reportClass) {
        List<T> found = new ArrayList<T>();
        if (reportClass.isInstance(reports.get(path))) {
            found.add(reportClass.cast(reports.get(path)));
        }
        return found;
    }

    public void setRequest(String reportId, byte[] request) {
        requests.put(reportId, request);
    }

    public byte[] getResponse(String reportId, long timeout) {
        WsdlPublishingRequestResponse request =
                (WsdlPublishingRequestResponse) SerializationUtils.deserialize(requests.get(reportId));
        System.out.println("Choose the WSDLs and services to publish (LOCATION SERVICE..., then an empty line):");
        for (Map.Entry<String, Set<?>> item : request.getItems().entrySet()) {
            System.out.println("  " + item.getKey() + " " + item.getValue());
        }
        try {
            for (String line; (line = input.readLine()) != null && !line.isBlank(); ) {
                List<String> words = Arrays.asList(line.trim().split("\\s+"));
                Collection offered = request.getItems().get(words.get(0));
                List<Object> chosen = new ArrayList<Object>();
                for (String name : words.subList(1, words.size())) {
                    chosen.add(pick(offered, name));
                }
                request.select(words.get(0), chosen);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return SerializationUtils.serialize(request);
    }

    /** The offered name that the answer names, by its local part or whole, else the answer itself. */
    private static Object pick(Collection offered, String name) {
        if (offered != null) {
            for (Object o : offered) {
                if (o.toString().equals(name) || o.toString().endsWith("}" + name)) {
                    return o;
                }
            }
        }
        return name;
    }
}
