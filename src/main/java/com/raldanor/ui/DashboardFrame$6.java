package com.raldanor.ui;

import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import x.P;
import x.U;
import x.e;
import x.r;

/**
 * Fetches a script and its runtime off the event thread for the selected profile, then hands both
 * to the frame.
 */
final class DashboardFrame$6 extends SwingWorker
{
    private U entry;
    private r selected;
    private Map options;
    private DashboardFrame frame;
    
    DashboardFrame$6(final DashboardFrame this$0, final U entry, final r selected, final Map options) {
        this.frame = this$0;
        this.entry = entry;
        this.selected = selected;
        this.options = options;
    }
    
    @Override
    protected final Object doInBackground() throws e {
        final DashboardFrame dashboardFrame = this.frame;
        return dashboardFrame.a_26.a(dashboardFrame.a_30, this.entry, this.selected.a_2().id());
    }
    
    @Override
    protected final void done() {
        try {
            final P p2 = (P) this.get();
            // The selection changed during the download. The unused runtime is closed here so it
            // is not leaked.
            if (this.frame.a_45 != this.selected) {
                p2.runtime().close();
                return;
            }
            this.frame.a(p2.script(), this.selected, this.options, p2.runtime());
        }
        catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        catch (ExecutionException ex2) {
            final Throwable cause = ex2.getCause();
            // Type 0 is JOptionPane.ERROR_MESSAGE.
            JOptionPane.showMessageDialog(this.frame, (cause == null) ? "Script download failed." : cause.getMessage(), "Script download", 0);
        }
        finally {
            // Runs on every path, including the stale-selection return, unlike the catalog worker.
            this.frame.c_3();
        }
    }
}
