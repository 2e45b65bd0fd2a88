// Stand-in for the host server: runs tools: creates the tool bean that the ToolInfo names and runs its prepare and
// execute in the caller's thread, with a report of its own.
package com.systinet.platform.tool;

import com.hp.systinet.publishing.report.PublishingReport;
import com.hp.systinet.report.ExecutionReportService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public class ToolManager {
    @Autowired
    private ApplicationContext applicationContext;
    @Autowired
    private ExecutionReportService executionReportService;

    public ToolRun executeTaskAsyncLocally(String taskName, String description, ToolInfo toolInfo) throws ToolException {
        return run(taskName, toolInfo);
    }

    public ToolRun executeFirstReportPhase(SyncMode mode, int phase, String taskName, String description, ToolInfo toolInfo) throws ToolException {
        return run(taskName, toolInfo);
    }

    private ToolRun run(String taskName, ToolInfo toolInfo) throws ToolException {
        Tool tool = (Tool) applicationContext.getBean(toolInfo.getToolBeanName());
        tool.setToolInfo(toolInfo);
        PublishingReport report = executionReportService.createReport(taskName);
        tool.prepare("admin", new Selector(), toolInfo.getToolBeanName(), report);
        tool.execute("admin", new Selector(), taskName, toolInfo.getToolBeanName(), report.getId());
        return new ToolRun(report.getId());
    }
}
