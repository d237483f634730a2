package com.raldanor.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import x.Downloads;

final class DashboardFrame$8 extends WindowAdapter
{
    private DashboardFrame frame;
    
    DashboardFrame$8(final DashboardFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public final void windowClosing(final WindowEvent windowEvent) {
        // Teardown runs in this order: frame state, the selected runtime, a_25 with a_30, then the
        // a_43 executor. System.exit ends the JVM even if other threads are still running.
        this.frame.a_2();
        this.frame.b_3();
        this.frame.e();
        this.frame.a_44.close();
        if (this.frame.a_45 != null) {
            this.frame.a_45.close();
        }
        this.frame.a_25.signOut(this.frame.a_30);
        Downloads.delete();
        this.frame.a_43.shutdownNow();
        this.frame.dispose();
        System.exit(0);
    }
}
