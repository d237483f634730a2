/*
 * Starts the desktop client. main clears old downloads, runs a security check that exits with code
 * 1 on failure, installs the updater, and hands everything else to the event thread. There it
 * applies the look and feel, waits for a login dialog, and passes the login result and session to
 * a new DashboardFrame, exiting with 1 on startup errors. configureLookAndFeel installs
 * FlatDarkLaf, re-registers each listed UI delegate under its class name with the class loaded
 * through this class's loader, and then sets Theme colors and fonts.
 */
package com.raldanor.ui;

import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatLaf;
import com.raldanor.update.StandaloneUpdater;
import com.raldanor.update.UpdateClient;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import x.AuthClient;
import x.ClientJar;
import x.Config;
import x.Downloads;
import x.LoginDialog;
import x.LoginResult;
import x.SecurityCheck;
import x.Session;
import x.Theme;

public final class RaldaNorApplication
{
    /**
     * UIDefaults keys of the component delegates that configureLookAndFeel re-registers; a key the
     * look and feel leaves unset is skipped.
     */
    private static final String[] UI_DELEGATE_KEYS = new String[] { "ButtonUI", "CheckBoxUI", "ComboBoxUI", "EditorPaneUI", "FormattedTextFieldUI", "LabelUI", "ListUI", "MenuBarUI", "MenuItemUI", "MenuUI", "PanelUI", "PasswordFieldUI", "PopupMenuUI", "ProgressBarUI", "RadioButtonUI", "RadioButtonMenuItemUI", "RootPaneUI", "ScrollBarUI", "ScrollPaneUI", "SeparatorUI", "SliderUI", "SpinnerUI", "SplitPaneUI", "TabbedPaneUI", "TableHeaderUI", "TableUI", "TextAreaUI", "TextFieldUI", "TextPaneUI", "ToggleButtonUI", "ToolBarUI", "ToolTipUI", "TreeUI", "ViewportUI" };
    
    private RaldaNorApplication() {
    }
    
    public static void main(final String[] args) {
        // Old downloads are deleted first, before the security check and any UI work.
        Downloads.delete();
        try {
            SecurityCheck.verify();
        }
        catch (SecurityException ex) {
            // The message goes to stderr and to a modal dialog before exit code 1; System.exit
            // does not return normally, so the return is not reached.
            System.err.println(ex.getMessage());
            JOptionPane.showMessageDialog(null, ex.getMessage(), "RaldaNor security", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
            return;
        }
        // An empty ClientJar.path() is passed on as null.
        StandaloneUpdater.install(ClientJar.path().orElse(null));
        // Swing components must be built on the event dispatch thread, so all UI setup runs in
        // this task.
        EventQueue.invokeLater(() -> {
            configureLookAndFeel();
            Session session = null;
            try {
                session = Session.load().orElse(null);
                final Config config = Config.fromEnvironment();
                final AuthClient authClient = new AuthClient(config, session);
                final LoginDialog loginDialog = new LoginDialog(authClient, new UpdateClient(config));
                // The loop is stored on the dialog before it is shown, so the dialog already holds
                // it when it exits the loop.
                loginDialog.secondaryLoop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
                loginDialog.setVisible(true);
                // Block here until the login dialog exits its secondary loop
                if (loginDialog.isDisplayable()) {
                    // enter() keeps dispatching events while this task waits, so the dialog stays
                    // usable; the call is skipped when the dialog was already disposed by the time
                    // setVisible returned.
                    loginDialog.secondaryLoop.enter();
                }
                // Without a login result the session is closed and the app exits with code 0.
                final LoginResult loginResult = loginDialog.loginResult;
                if (loginResult == null) {
                    closeSession(session);
                    System.exit(0);
                    return;
                }
                Downloads.prepare(loginResult);
                final DashboardFrame dashboardFrame = new DashboardFrame(authClient, loginResult, session);
                // The frame now holds the session; clearing the local keeps the catch block from
                // closing it if setVisible throws.
                session = null;
                dashboardFrame.setVisible(true);
            }
            catch (RuntimeException | LinkageError ex) {
                closeSession(session);
                System.err.println("RaldaNor startup failed: " + ex.getMessage());
                ex.printStackTrace(System.err);
                JOptionPane.showMessageDialog(null, ex.getMessage(), "RaldaNor auth", JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            }
        });
    }
    
    private static void closeSession(final Session session) {
        if (session != null) {
            session.close();
        }
    }
    
    public static void configureLookAndFeel() {
        // Called before and after setLookAndFeel: the second call stores the ClassLoader entry in
        // the look-and-feel defaults table that setLookAndFeel installs.
        installClassLoader();
        // Frames and dialogs created after this get title bars drawn by the look and feel instead
        // of by the platform.
        FlatLaf.setUseNativeWindowDecorations(false);
        JFrame.setDefaultLookAndFeelDecorated(true);
        JDialog.setDefaultLookAndFeelDecorated(true);
        try {
            UIManager.setLookAndFeel(new FlatDarkLaf());
        }
        catch (UnsupportedLookAndFeelException ex) {
            throw new IllegalStateException("Failed to install RaldaNor look and feel", ex);
        }
        installClassLoader();
        final ClassLoader classLoader = RaldaNorApplication.class.getClassLoader();
        final UIDefaults defaults = UIManager.getDefaults();
        final UIDefaults lookAndFeelDefaults = UIManager.getLookAndFeelDefaults();
        // Register each UI delegate by class name and resolve it through this class loader
        for (final String key : RaldaNorApplication.UI_DELEGATE_KEYS) {
            // A delegate may be a Class or a class name; a String counts only if it has a dot
            // after its first character, so pkg.SomeUI passes while SomeUI or .SomeUI is skipped.
            final Object value = (lookAndFeelDefaults == null) ? null : lookAndFeelDefaults.get(key);
            if (value == null) {
                continue;
            }
            final String delegateName;
            if (value instanceof Class) {
                delegateName = ((Class<?>) value).getName();
            }
            else if (value instanceof String && ((String)value).indexOf('.') > 0) {
                delegateName = (String)value;
            }
            else {
                delegateName = null;
            }
            if (delegateName == null) {
                continue;
            }
            // UIDefaults maps a key to a delegate class name and then looks for a Class stored
            // under that name, so storing the loaded Class makes lookups use it instead of loading
            // one themselves; a null result still leaves the key mapped to the name.
            final Class<?> loadClass = loadClass(delegateName, classLoader);
            // The pair is written to UIManager and to both default tables read above.
            UIManager.put(key, delegateName);
            if (loadClass != null) {
                UIManager.put(delegateName, loadClass);
            }
            if (defaults != null) {
                defaults.put(key, delegateName);
                if (loadClass != null) {
                    defaults.put(delegateName, loadClass);
                }
            }
            if (lookAndFeelDefaults == null) {
                continue;
            }
            lookAndFeelDefaults.put(key, delegateName);
            if (loadClass == null) {
                continue;
            }
            lookAndFeelDefaults.put(delegateName, loadClass);
        }
        // Plain style at size 12, applied below to labels, lists and tables.
        final Font font = Theme.font(Font.PLAIN, 12);
        // UIManager.put stores values in the developer layer, which takes precedence over the
        // look-and-feel defaults, so these colors and fonts win over FlatDarkLaf's own.
        UIManager.put("TitlePane.background", Theme.TITLE_BAR);
        UIManager.put("TitlePane.foreground", Theme.TEXT);
        UIManager.put("TitlePane.inactiveBackground", Theme.PANEL);
        UIManager.put("TitlePane.inactiveForeground", Theme.INACTIVE_TEXT);
        UIManager.put("TitlePane.buttonHoverBackground", Theme.SELECTION);
        UIManager.put("TitlePane.buttonPressedBackground", Theme.PRESSED);
        UIManager.put("JRootPane.titleBarBackground", Theme.TITLE_BAR);
        UIManager.put("JRootPane.titleBarForeground", Theme.TEXT);
        UIManager.put("Panel.background", Theme.PANEL);
        UIManager.put("Viewport.background", Theme.CONTENT);
        UIManager.put("TabbedPane.background", Theme.CONTENT);
        UIManager.put("TabbedPane.foreground", Theme.TEXT);
        UIManager.put("TabbedPane.selected", Theme.SELECTED_TAB);
        UIManager.put("TabbedPane.contentAreaColor", Theme.CONTENT);
        UIManager.put("TabbedPane.focus", Theme.FOCUS);
        UIManager.put("SplitPane.background", Theme.PANEL);
        UIManager.put("SplitPane.dividerSize", 1);
        UIManager.put("ScrollPane.background", Theme.CONTENT);
        UIManager.put("ScrollBar.thumb", Theme.PRESSED);
        UIManager.put("ScrollBar.track", Theme.TRACK);
        UIManager.put("TextArea.background", Theme.TEXT_BACKGROUND);
        UIManager.put("TextArea.foreground", Theme.TEXT);
        UIManager.put("Table.background", Theme.TEXT_BACKGROUND);
        UIManager.put("Table.foreground", Theme.TEXT);
        UIManager.put("Table.selectionBackground", Theme.SELECTION);
        UIManager.put("Table.selectionForeground", Theme.TEXT);
        UIManager.put("TableHeader.background", Theme.CONTENT);
        UIManager.put("TableHeader.foreground", Theme.HEADER_TEXT);
        UIManager.put("List.selectionBackground", Theme.SELECTION);
        UIManager.put("List.selectionForeground", Theme.TEXT);
        UIManager.put("Label.font", font);
        UIManager.put("List.font", font);
        UIManager.put("Table.font", font);
    }
    
    /**
     * Makes this class's loader the calling thread's context loader and stores it under the
     * ClassLoader key, which UIDefaults reads when it loads delegate classes; configureLookAndFeel
     * calls this on the event thread.
     */
    private static void installClassLoader() {
        final ClassLoader classLoader = RaldaNorApplication.class.getClassLoader();
        Thread.currentThread().setContextClassLoader(classLoader);
        UIManager.put("ClassLoader", classLoader);
        final UIDefaults defaults = UIManager.getDefaults();
        if (defaults != null) {
            defaults.put("ClassLoader", classLoader);
        }
        final UIDefaults lookAndFeelDefaults = UIManager.getLookAndFeelDefaults();
        if (lookAndFeelDefaults != null) {
            lookAndFeelDefaults.put("ClassLoader", classLoader);
        }
    }
    
    /**
     * Initializes the class as it loads it; a missing class, a link failure or an initializer
     * error (an ExceptionInInitializerError is a LinkageError) returns null instead of throwing.
     */
    private static Class<?> loadClass(final String s, final ClassLoader classLoader) {
        try {
            return Class.forName(s, true, classLoader);
        }
        catch (ClassNotFoundException | LinkageError error) {
            return null;
        }
    }
}
