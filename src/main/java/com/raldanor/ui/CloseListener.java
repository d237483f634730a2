package com.raldanor.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import x.Downloads;

/**
 * The frame uses DO_NOTHING_ON_CLOSE, so this listener alone ends the application.
 */
final class CloseListener extends WindowAdapter
{
    private DashboardFrame frame;
    
    CloseListener(final DashboardFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public final void windowClosing(final WindowEvent windowEvent) {
        // Teardown runs in this order: frame state, the selected runtime, the sign-out, then the
        // executor. System.exit ends the JVM even if other threads are still running.
        this.frame.clearScripts();
        this.frame.stop();
        // Must precede session.close, which writes the file; a later set is not saved.
        this.frame.saveProfile();
        this.frame.session.close();
        if (this.frame.runtime != null) {
            this.frame.runtime.close();
        }
        this.frame.authClient.signOut(this.frame.loginResult);
        Downloads.delete();
        this.frame.executor.shutdownNow();
        this.frame.dispose();
        System.exit(0);
    }
}
