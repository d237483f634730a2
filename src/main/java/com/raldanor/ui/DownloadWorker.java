/*
 * Fetches one catalog entry's script off the event thread and then, back on it, either runs the
 * script through the frame or throws it away. The store call uses the profile id of the runtime
 * captured at construction, and done() compares that runtime with the frame's current one.
 */
package com.raldanor.ui;

import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import x.CatalogEntry;
import x.ClientException;
import x.LoadedScript;
import x.ScriptRuntime;

final class DownloadWorker extends SwingWorker<LoadedScript, Void>
{
    private CatalogEntry entry;
    private ScriptRuntime selected;
    private Map<String, String> options;
    private DashboardFrame frame;
    
    DownloadWorker(final DashboardFrame frame, final CatalogEntry entry, final ScriptRuntime selected, final Map<String, String> options) {
        this.frame = frame;
        this.entry = entry;
        this.selected = selected;
        this.options = options;
    }
    
    @Override
    protected final LoadedScript doInBackground() throws ClientException {
        return this.frame.store.download(this.frame.loginResult, this.entry, this.selected.profile().id());
    }
    
    @Override
    protected final void done() {
        try {
            final LoadedScript loaded = this.get();
            // Reference comparison: if the frame changed runtimes during the download, the loaded
            // script's runtime is closed and the script never runs.
            if (this.frame.runtime != this.selected) {
                loaded.runtime().close();
                return;
            }
            this.frame.run(loaded.script(), this.selected, this.options, loaded.runtime());
        }
        catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        catch (ExecutionException ex) {
            final Throwable cause = ex.getCause();
            JOptionPane.showMessageDialog(this.frame, (cause == null) ? "Script download failed." : cause.getMessage(), "Script download", JOptionPane.ERROR_MESSAGE);
        }
        finally {
            // finally also runs after the early return, so updateStart follows every outcome,
            // including interruption and a failure dialog.
            this.frame.updateStart();
        }
    }
}
