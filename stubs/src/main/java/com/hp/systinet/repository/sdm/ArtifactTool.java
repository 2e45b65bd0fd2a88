// Stand-in for the host server: tells the repository view an artifact was read in; this repository keeps only the
// latest state, so it is the current time and the latest view.
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.command.BaseCommand;

import java.util.Date;

public class ArtifactTool {
    public Date getSliceTime(ArtifactBase artifact) {
        return new Date();
    }

    public BaseCommand.LifecycleView getLifecycleView(ArtifactBase artifact) {
        return BaseCommand.LifecycleView.LATEST;
    }
}
