/*
 * Read-only log. The two-argument append queues a "title: message" line onto the event dispatch
 * thread, so the script executor and worker threads can call it.
 */
package x;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public final class LogPane extends JTextArea
{
    public LogPane() {
        super(8, 60);
        this.setEditable(false);
    }
    
    public void append(final String title, final String message) {
        SwingUtilities.invokeLater(() -> this.append(title + ": " + message + "\n"));
    }
}
