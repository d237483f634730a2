package com.raldanor.ui;

import com.raldanor.core.ServerProfile;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import x.CatalogEntry;
import x.ClientException;

/**
 * Loads the script catalog for one profile off the event thread and appends the matches to the
 * frame's list model a_5.
 */
final class DashboardFrame$3 extends SwingWorker<List<CatalogEntry>, Void>
{
    private String profileId;
    private long generation;
    private ServerProfile profile;
    private DashboardFrame frame;
    
    DashboardFrame$3(final DashboardFrame frame, final String profileId, final long generation, final ServerProfile profile) {
        this.frame = frame;
        this.profileId = profileId;
        this.generation = generation;
        this.profile = profile;
    }
    
    @Override
    protected final List<CatalogEntry> doInBackground() throws ClientException {
        return this.frame.a_26.catalog(this.frame.a_30, this.profileId);
    }
    
    @Override
    protected final void done() {
        // Stale results are dropped in three cases: a_46 has moved past this request's generation,
        // no profile is selected, or another profile is selected. c_3 is then skipped.
        if (this.generation != this.frame.a_46 || this.frame.a_45 == null || !this.profileId.equals(this.frame.a_45.profile().id())) {
            return;
        }
        try {
            // An entry is kept only if DashboardFrame.a accepts it for this profile and it is the
            // first with its manifest id. Later duplicates are dropped.
            final Set<String> ids = new HashSet<>();
            this.get().stream().filter((u) -> DashboardFrame.a(u, this.profile)).filter((u) -> ids.add(u.manifest().id())).forEach(this.frame.a_5::addElement);
        }
        catch (InterruptedException ex) {
            // Restores the interrupt flag that get() cleared.
            Thread.currentThread().interrupt();
        }
        catch (ExecutionException ex) {
            final Throwable cause = ex.getCause();
            // A null cause gets generic text. A cause with a null message is passed through as is.
            this.frame.a_42.append("Scripts", (cause == null) ? "Script catalog failed" : cause.getMessage());
        }
        // Reached on success or failure, but not on the stale early return.
        this.frame.c_3();
    }
}
