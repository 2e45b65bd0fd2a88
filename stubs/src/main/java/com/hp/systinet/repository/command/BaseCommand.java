// Stand-in for the host server: base of the repository's read commands.
package com.hp.systinet.repository.command;

import java.util.Date;

public abstract class BaseCommand {
    public enum LifecycleView {
        LATEST, APPROVED
    }

    private Date sliceTime;
    private LifecycleView lifecycleView;

    public Date getSliceTime() {
        return sliceTime;
    }

    public void setSliceTime(Date sliceTime) {
        this.sliceTime = sliceTime;
    }

    public LifecycleView getLifecycleView() {
        return lifecycleView;
    }

    public void setLifecycleView(LifecycleView lifecycleView) {
        this.lifecycleView = lifecycleView;
    }
}
