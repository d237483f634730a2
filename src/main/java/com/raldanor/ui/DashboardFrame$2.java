package com.raldanor.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.SwingUtilities;

final class DashboardFrame$2 extends ComponentAdapter
{
    private DashboardFrame frame;
    
    DashboardFrame$2(final DashboardFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public final void componentResized(final ComponentEvent event) {
        // resetDivider() runs on a later event-queue pass, after this resize event has finished dispatching.
        SwingUtilities.invokeLater(() -> this.frame.resetDivider());
    }
}
