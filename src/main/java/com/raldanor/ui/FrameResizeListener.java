package com.raldanor.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.SwingUtilities;

/**
 * Keeps the profile list at its share of the width whenever the frame is resized.
 */
final class FrameResizeListener extends ComponentAdapter
{
    private DashboardFrame frame;
    
    FrameResizeListener(final DashboardFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public final void componentResized(final ComponentEvent event) {
        // resetDivider() runs on a later event-queue pass, after this resize event has finished dispatching.
        SwingUtilities.invokeLater(() -> this.frame.resetDivider());
    }
}
