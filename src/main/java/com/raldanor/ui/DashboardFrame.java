/*
 * Main window after sign-in. Choosing a server profile clears the script list, closes the current
 * runtime and starts a CatalogWorker for that profile's scripts. Choosing a script enables Start,
 * which passes the entry, the current runtime and the parsed options to a DownloadWorker. run then
 * installs the runtime that owns the loaded script and schedules it on the frame's single-thread
 * executor, and stop closes it. saveProfile writes the current runtime's profile id to the session
 * so the next frame can preselect it.
 */
package com.raldanor.ui;

import com.raldanor.api.Script;
import com.raldanor.api.ScriptManifest;
import com.raldanor.core.ServerProfile;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

import x.AuthClient;
import x.CatalogEntry;
import x.LogPane;
import x.LoginResult;
import x.ScriptRuntime;
import x.ScriptStore;
import x.Session;

public final class DashboardFrame extends JFrame
{
    final AuthClient authClient;
    final LoginResult loginResult;
    final Session session;
    final ScriptStore store;
    final LogPane log = new LogPane();
    /**
     * One thread serves every script started from this frame, so loop steps of different runs
     * never execute at the same time.
     */
    final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    final DefaultListModel<CatalogEntry> entries = new DefaultListModel<>();
    /**
     * Null until a profile is chosen. choose replaces it after closing the old one, and run
     * replaces it after closing the runtime captured at Start.
     */
    ScriptRuntime runtime;
    /**
     * Incremented by clearScripts. choose hands the new value to its CatalogWorker, so a worker
     * started for an earlier profile carries a smaller number than the frame.
     */
    long generation;
    private final JList<ServerProfile> profiles;
    private final JList<CatalogEntry> scripts = new JList<>(this.entries);
    private final JScrollPane scriptPane = new JScrollPane(this.scripts);
    private final JTextArea options = new JTextArea(4, 30);
    private final JButton start = new JButton("Start");
    private final JSplitPane split;
    
    public DashboardFrame(final AuthClient authClient, final LoginResult loginResult, final Session session) {
        super("RaldaNor - " + loginResult.user());
        this.authClient = authClient;
        this.loginResult = loginResult;
        this.session = session;
        this.store = new ScriptStore(authClient);
        this.profiles = new JList<>(loginResult.profiles().toArray(new ServerProfile[0]));
        this.profiles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.scripts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        final JButton stop = new JButton("Stop");
        final JPanel buttons = new JPanel();
        buttons.add(this.start);
        buttons.add(stop);
        final JPanel controls = new JPanel(new BorderLayout());
        controls.add(new JScrollPane(this.options), BorderLayout.CENTER);
        controls.add(buttons, BorderLayout.SOUTH);
        final JPanel right = new JPanel(new BorderLayout());
        right.add(this.scriptPane, BorderLayout.CENTER);
        right.add(controls, BorderLayout.SOUTH);
        this.split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(this.profiles), right);
        this.add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, this.split, new JScrollPane(this.log)));
        this.start.setEnabled(false);
        // Only a settled, non-null selection loads a catalog, so adjusting events during a drag do
        // not start one fetch per row.
        this.profiles.addListSelectionListener(event -> {
            if (!event.getValueIsAdjusting() && this.profiles.getSelectedValue() != null) {
                this.choose(this.profiles.getSelectedValue());
            }
        });
        this.scripts.addListSelectionListener(event -> this.updateStart());
        this.start.addActionListener(event -> {
            // Disabled before the worker starts, so a second click cannot launch another download
            // for the same selection.
            this.start.setEnabled(false);
            new DownloadWorker(this, this.scripts.getSelectedValue(), this.runtime, this.options()).execute();
        });
        stop.addActionListener(event -> this.stop());
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new CloseListener(this));
        this.addComponentListener(new FrameResizeListener(this));
        this.scriptPane.getViewport().addComponentListener(new ViewportResizeListener(this));
        this.setSize(900, 600);
        this.setLocationRelativeTo(null);
        // Preselecting the profile that saveProfile stored fires the listener above, so its
        // catalog loads without a click. If no profile has that id, nothing is selected.
        final String saved = (session == null) ? "" : session.get("profile");
        loginResult.profiles().stream().filter(profile -> profile.id().equals(saved)).findFirst().ifPresent(profile -> this.profiles.setSelectedValue(profile, true));
    }
    
    private void choose(final ServerProfile profile) {
        // Must come before the CatalogWorker is created below, because the worker reads the
        // generation that this increments.
        this.clearScripts();
        if (this.runtime != null) {
            this.runtime.close();
        }
        // This runtime has no class loader and carries only the profile, so Start and saveProfile
        // see the chosen profile and closing it has nothing to unload.
        this.runtime = new ScriptRuntime(profile, null);
        new CatalogWorker(this, profile.id(), this.generation, profile).execute();
    }
    
    /**
     * Reads the options text as a properties file, so the lines delay=20 and name=x become
     * {delay=20, name=x}. The TreeMap sorts the keys, and the raw cast works because load stores
     * only strings.
     */
    @SuppressWarnings("unchecked")
    private Map<String, String> options() {
        final Properties properties = new Properties();
        try {
            properties.load(new StringReader(this.options.getText()));
        }
        catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return new TreeMap<>((Map) properties);
    }
    
    /**
     * A script fits when the profile's protocol is in the manifest's protocols and the manifest
     * lists no servers or lists the profile's server. For example, protocols {modern} with no
     * servers accepts every modern profile.
     */
    static boolean supports(final CatalogEntry entry, final ServerProfile profile) {
        final ScriptManifest manifest = entry.manifest();
        return manifest.supportedProtocols().contains(profile.protocol()) && (manifest.supportedServers().isEmpty() || manifest.supportedServers().contains(profile.server()));
    }
    
    /**
     * The runtime captured at Start is closed first so its loop stops rescheduling. The runtime
     * owning the new script then becomes current and is scheduled on the shared executor.
     */
    void run(final Script script, final ScriptRuntime selected, final Map<String, String> options, final ScriptRuntime runtime) {
        selected.close();
        this.runtime = runtime;
        this.log.append("Scripts", "Started " + script.manifest().name() + " on " + runtime.profile().name());
        runtime.start(script, options, this.executor, this.log);
    }
    
    void clearScripts() {
        ++this.generation;
        this.entries.clear();
    }
    
    /**
     * The field keeps the closed runtime, so saveProfile and the next Start still see the profile.
     */
    void stop() {
        if (this.runtime != null) {
            this.runtime.close();
            this.log.append("Scripts", "Stopped");
        }
    }
    
    void updateStart() {
        this.start.setEnabled(this.scripts.getSelectedValue() != null);
    }
    
    /**
     * Uses the key the constructor reads. The value stays in memory until Session.close writes the
     * file.
     */
    void saveProfile() {
        if (this.session != null && this.runtime != null) {
            this.session.set("profile", this.runtime.profile().id());
        }
    }
    
    /**
     * Gives the profile list 30 percent of the width. The proportional form uses the split pane's
     * current size, so it has effect only once the pane has been laid out.
     */
    void resetDivider() {
        this.split.setDividerLocation(0.3);
    }
    
    /**
     * Pins each cell to the viewport width, so long "name - description" rows do not widen the
     * list past the visible area.
     */
    void fitScriptWidth() {
        this.scripts.setFixedCellWidth(this.scriptPane.getViewport().getWidth());
    }
}
