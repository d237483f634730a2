/*
 * Sign-in window that keeps network calls off the event thread. At construction a background
 * thread checks for a newer client, and each Sign in click starts a thread that calls
 * AuthClient.signIn and posts the outcome back with invokeLater. Success stores loginResult and
 * disposes the dialog; failure shows the server's message and re-enables the button. dispose also
 * exits secondaryLoop, so the caller must assign that field before the dialog can close. Once the
 * loop returns, the caller can read loginResult, which is still null if the window was simply
 * closed.
 */
package x;

import com.raldanor.update.UpdateClient;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.SecondaryLoop;
import java.nio.file.Path;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public final class LoginDialog extends JDialog
{
    public SecondaryLoop secondaryLoop;
    public LoginResult loginResult;
    private final AuthClient auth;
    private final JTextField user = new JTextField(20);
    private final JPasswordField password = new JPasswordField(20);
    private final JButton signIn = new JButton("Sign in");
    private final JLabel status = new JLabel(" ");
    
    public LoginDialog(final AuthClient auth, final UpdateClient update) {
        // Modeless and without an owner; the caller's secondary loop does the blocking.
        super((Frame) null, "RaldaNor sign in", false);
        this.auth = auth;
        this.user.setText(auth.user());
        final JPanel form = new JPanel(new GridLayout(0, 1, 4, 4));
        form.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        form.add(new JLabel("User"));
        form.add(this.user);
        form.add(new JLabel("Password"));
        form.add(this.password);
        form.add(this.signIn);
        form.add(this.status);
        this.setContentPane(form);
        this.getRootPane().setDefaultButton(this.signIn);
        this.signIn.addActionListener(event -> this.signIn());
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.pack();
        this.setLocationRelativeTo(null);
        new Thread(() -> this.update(update)).start();
    }
    
    private void signIn() {
        final String name = this.user.getText().trim();
        // Both fields are read on the event thread before the worker starts, so the worker never
        // touches Swing components.
        final String secret = new String(this.password.getPassword());
        this.signIn.setEnabled(false);
        this.status.setText("Signing in...");
        new Thread(() -> {
            try {
                final LoginResult login = this.auth.signIn(name, secret);
                SwingUtilities.invokeLater(() -> {
                    this.loginResult = login;
                    this.dispose();
                });
            }
            catch (ClientException ex) {
                SwingUtilities.invokeLater(() -> {
                    this.status.setText(ex.getMessage());
                    this.signIn.setEnabled(true);
                });
            }
        }).start();
    }
    
    private void update(final UpdateClient update) {
        try {
            final Optional<String> version = update.newerVersion();
            final Optional<Path> jar = ClientJar.path();
            // The jar is staged only when a newer version exists and the client runs from a jar
            // file; otherwise the label only announces the version.
            if (version.isPresent() && jar.isPresent()) {
                update.download(jar.get());
            }
            version.ifPresent(latest -> SwingUtilities.invokeLater(() -> this.status.setText("RaldaNor " + latest + (jar.isPresent() ? ": restart to install" : " is available"))));
        }
        catch (ClientException ex) {
            // A failed check is only printed, and sign-in stays usable.
            System.err.println("RaldaNor update check failed: " + ex.getMessage());
        }
    }
    
    @Override
    public void dispose() {
        super.dispose();
        this.secondaryLoop.exit();
    }
}
