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
 * frame's list model entries.
 */
final class CatalogWorker extends SwingWorker<List<CatalogEntry>, Void>
{
    private String profileId;
    private long generation;
    private ServerProfile profile;
    private DashboardFrame frame;
    
    /**
     * The generation is read when the request is made; done compares it with the frame's current
     * value to spot a newer request.
     */
    CatalogWorker(final DashboardFrame frame, final String profileId, final long generation, final ServerProfile profile) {
        this.frame = frame;
        this.profileId = profileId;
        this.generation = generation;
        this.profile = profile;
    }
    
    @Override
    protected final List<CatalogEntry> doInBackground() throws ClientException {
        // Runs off the event thread. A thrown ClientException reaches done wrapped in an
        // ExecutionException from get.
        return this.frame.store.catalog(this.frame.loginResult, this.profileId);
    }
    
    @Override
    protected final void done() {
        // Stale results are dropped in three cases: the frame's generation has moved past this request's,
        // no profile is selected, or another profile is selected. updateStart is then skipped.
        if (this.generation != this.frame.generation || this.frame.runtime == null || !this.profileId.equals(this.frame.runtime.profile().id())) {
            return;
        }
        // done runs on the event thread, so the list model can be changed here directly.
        try {
            // An entry is kept only if DashboardFrame.supports accepts it for this profile and it is the
            // first with its manifest id. Later duplicates are dropped.
            final Set<String> ids = new HashSet<>();
            this.get().stream().filter(entry -> DashboardFrame.supports(entry, this.profile)).filter(entry -> ids.add(entry.manifest().id())).forEach(this.frame.entries::addElement);
        }
        catch (InterruptedException ex) {
            // Restores the interrupt flag that get() cleared.
            Thread.currentThread().interrupt();
        }
        catch (ExecutionException ex) {
            final Throwable cause = ex.getCause();
            // A null cause gets generic text. A cause with a null message is passed through as is.
            this.frame.log.append("Scripts", (cause == null) ? "Script catalog failed" : cause.getMessage());
        }
        // Reached on success or failure, but not on the stale early return.
        this.frame.updateStart();
    }
}
