package x;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public final class g extends JTextArea
{
    public g() {
        super(8, 60);
        this.setEditable(false);
    }
    
    public void b(final String title, final String message) {
        SwingUtilities.invokeLater(() -> this.append(title + ": " + message + "\n"));
    }
}
