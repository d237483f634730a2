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

import x.aa;
import x.am;
import x.aq;
import x.b;
import x.c;
import x.d;
import x.h;
import x.i;
import x.l;

public final class RaldaNorApplication
{
    private static final String[] UI_DELEGATE_KEYS = new String[] { "ButtonUI", "CheckBoxUI", "ComboBoxUI", "EditorPaneUI", "FormattedTextFieldUI", "LabelUI", "ListUI", "MenuBarUI", "MenuItemUI", "MenuUI", "PanelUI", "PasswordFieldUI", "PopupMenuUI", "ProgressBarUI", "RadioButtonUI", "RadioButtonMenuItemUI", "RootPaneUI", "ScrollBarUI", "ScrollPaneUI", "SeparatorUI", "SliderUI", "SpinnerUI", "SplitPaneUI", "TabbedPaneUI", "TableHeaderUI", "TableUI", "TextAreaUI", "TextFieldUI", "TextPaneUI", "ToggleButtonUI", "ToolBarUI", "ToolTipUI", "TreeUI", "ViewportUI" };
    
    private RaldaNorApplication() {
    }
    
    public static void main(final String[] array) {
        // d.a() runs first, before the security check and any UI work.
        d.a();
        try {
            // A SecurityException here aborts startup with exit code 1, after printing the message
            // and showing it.
            l.a();
        }
        catch (SecurityException ex) {
            System.err.println(ex.getMessage());
            JOptionPane.showMessageDialog(null, ex.getMessage(), "RaldaNor security", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
            return;
        }
        // An absent path is passed on as null.
        StandaloneUpdater.a(i.a_2().orElse(null));
        // All UI setup and the login flow run on the event dispatch thread.
        EventQueue.invokeLater(() -> {
            configureLookAndFeel();
            aa session = null;
            try {
                // This method owns the session, which may be null, until it is handed to
                // DashboardFrame.
                session = aa.a().orElse(null);
                final c config = c.fromEnvironment();
                final b authClient = new b(config, session);
                final am loginDialog = new am(authClient, new UpdateClient(config));
                // The secondary loop must be set before the dialog is shown. enter() blocks this
                // task but keeps events pumping for the dialog.
                loginDialog.a_11 = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
                loginDialog.setVisible(true);
                // Block here until the login dialog exits its secondary loop
                if (loginDialog.isDisplayable()) {
                    loginDialog.a_11.enter();
                }
                // A null a_10 means no login result: the session is closed and the app exits with
                // code 0.
                final h loginResult = loginDialog.a_10;
                if (loginResult == null) {
                    closeSession(session);
                    System.exit(0);
                    return;
                }
                d.a(loginResult);
                final DashboardFrame dashboardFrame = new DashboardFrame(authClient, loginResult, session);
                // DashboardFrame now owns the session. Clearing the reference stops the catch
                // block from closing it.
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
    
    private static void closeSession(final aa session) {
        if (session != null) {
            session.close();
        }
    }
    
    /**
     * The class loader is installed both before and after setLookAndFeel, because installing a
     * look and feel replaces the look-and-feel defaults and drops the earlier "ClassLoader" entry.
     */
    public static void configureLookAndFeel() {
        installClassLoader();
        // Title bars are drawn by Swing rather than the OS, so the TitlePane colors below take
        // effect.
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
            // When a class name maps to a Class object, Swing uses that object directly instead of
            // loading the class by name. A delegate that fails to load keeps only its name
            // mapping.
            final Class<?> loadClass = loadClass(delegateName, classLoader);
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
            // The same entries go into all three tables, so the delegate is found whichever table
            // Swing reads.
            if (lookAndFeelDefaults == null) {
                continue;
            }
            lookAndFeelDefaults.put(key, delegateName);
            if (loadClass == null) {
                continue;
            }
            lookAndFeelDefaults.put(delegateName, loadClass);
        }
        final Font font = aq.a(Font.PLAIN, 12);
        UIManager.put("TitlePane.background", aq.a);
        UIManager.put("TitlePane.foreground", aq.k);
        UIManager.put("TitlePane.inactiveBackground", aq.c);
        UIManager.put("TitlePane.inactiveForeground", aq.l);
        UIManager.put("TitlePane.buttonHoverBackground", aq.g);
        UIManager.put("TitlePane.buttonPressedBackground", aq.i);
        UIManager.put("JRootPane.titleBarBackground", aq.a);
        UIManager.put("JRootPane.titleBarForeground", aq.k);
        UIManager.put("Panel.background", aq.c);
        UIManager.put("Viewport.background", aq.e);
        UIManager.put("TabbedPane.background", aq.e);
        UIManager.put("TabbedPane.foreground", aq.k);
        UIManager.put("TabbedPane.selected", aq.f);
        UIManager.put("TabbedPane.contentAreaColor", aq.e);
        UIManager.put("TabbedPane.focus", aq.o);
        UIManager.put("SplitPane.background", aq.c);
        // A 1-pixel split pane divider.
        UIManager.put("SplitPane.dividerSize", 1);
        UIManager.put("ScrollPane.background", aq.e);
        UIManager.put("ScrollBar.thumb", aq.i);
        UIManager.put("ScrollBar.track", aq.d);
        UIManager.put("TextArea.background", aq.h);
        UIManager.put("TextArea.foreground", aq.k);
        UIManager.put("Table.background", aq.h);
        UIManager.put("Table.foreground", aq.k);
        UIManager.put("Table.selectionBackground", aq.g);
        UIManager.put("Table.selectionForeground", aq.k);
        UIManager.put("TableHeader.background", aq.e);
        UIManager.put("TableHeader.foreground", aq.m);
        UIManager.put("List.selectionBackground", aq.g);
        UIManager.put("List.selectionForeground", aq.k);
        UIManager.put("Label.font", font);
        UIManager.put("List.font", font);
        UIManager.put("Table.font", font);
    }
    
    /**
     * UIDefaults loads delegate classes through the "ClassLoader" entry when one is present. The
     * context class loader is set to the same loader.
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
     * Initializes the class. Returns null rather than throwing when the class is missing or fails
     * to link.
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
