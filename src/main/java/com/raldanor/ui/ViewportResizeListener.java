package com.raldanor.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the list cell width equal to the visible viewport width after each resize.
 */
final class ViewportResizeListener extends ComponentAdapter
{
    private DashboardFrame frame;
    
    ViewportResizeListener(final DashboardFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public final void componentResized(final ComponentEvent event) {
        // fitScriptWidth runs synchronously inside the resize event, with no deferral.
        this.frame.fitScriptWidth();
    }
}
