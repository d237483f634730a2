/*
 * End-to-end tests against a backend started as a separate Java process from stubs/Backend.java.
 * The first line it prints gives the port for the shared Config, and user.home points at a temp
 * folder so Session and Downloads write there. Helpers walk the Swing tree, click buttons by label
 * and poll conditions, because sign-in, catalog loading and script loops all finish on other
 * threads.
 */
package com.raldanor.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raldanor.update.StandaloneUpdater;
import com.raldanor.update.UpdateClient;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import x.AuthClient;
import x.Config;
import x.Downloads;
import x.LoginDialog;
import x.LoginResult;
import x.Session;

class ClientTest {
    static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();
    static final String CLASS_PATH = System.getProperty("surefire.test.class.path");
    static Process backend;
    static Config config;
    static Path home;

    @BeforeAll
    static void startBackend(@TempDir Path folder) throws Exception {
        home = folder;
        // Set before any Session or Downloads call, because both build their paths from user.home.
        System.setProperty("user.home", folder.toString());
        Path latest = Files.writeString(folder.resolve("latest.jar"), "new client");
        // The tests expect these arguments back: tester and secret sign in, 0.2.100 is the newer
        // version, and latest.jar's text becomes the staged update.
        backend = new ProcessBuilder(JAVA, "-cp", CLASS_PATH, "stubs/Backend.java", "0", "tester:secret", "0.2.100", latest.toString())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String listening = new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine();
        // Turns a line such as "listening on 54321" into the port of the base URI.
        config = new Config(URI.create("http://localhost:" + listening.replace("listening on ", "")));
    }

    @AfterAll
    static void stopBackend() {
        backend.destroy();
    }

    /**
     * Depth-first, so results follow layout order; the dashboard test relies on this to take the
     * first JList as profiles and the second as scripts.
     */
    static <T> List<T> all(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(all((Container) component, type));
            }
        }
        return found;
    }

    static void click(Container container, String text) {
        all(container, JButton.class).stream().filter(button -> text.equals(button.getText())).findFirst().orElseThrow().doClick();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times at 50 ms, about 10 seconds, then asserts once more so a timeout
        // fails the test.
        for (int n = 0; n < 200 && !condition.getAsBoolean(); n++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void signInShowsTheServersMessageUntilTheRightPassword() throws Exception {
        Session session = Session.load().orElseThrow();
        LoginDialog dialog = new LoginDialog(new AuthClient(config, session), new UpdateClient(config));
        // Must be assigned before anything disposes the dialog, because dispose calls exit on it.
        dialog.secondaryLoop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        List<JTextField> fields = all(dialog.getContentPane(), JTextField.class);
        // The third label, after User and Password, is the status line.
        JLabel status = all(dialog.getContentPane(), JLabel.class).get(2);
        // Waiting for the update notice first keeps the background check from overwriting the
        // sign-in messages below. The notice says "is available" rather than "restart to install"
        // because the tests run from class folders, not a jar.
        await(() -> status.getText().equals("RaldaNor 0.2.100 is available"));
        fields.get(0).setText("tester");
        fields.get(1).setText("wrong");
        click(dialog.getContentPane(), "Sign in");
        await(() -> status.getText().equals("Wrong user or password"));
        assertTrue(dialog.isDisplayable());
        fields.get(1).setText("secret");
        click(dialog.getContentPane(), "Sign in");
        await(() -> dialog.loginResult != null);
        assertEquals(List.of("main", "beta"), dialog.loginResult.profiles().stream().map(profile -> profile.id()).toList());
        assertFalse(dialog.isDisplayable());
        assertEquals("tester", session.get("user"));
    }

    @Test
    void dashboardListsEachProfilesScriptsAndRunsCounterUntilStop() throws Exception {
        AuthClient auth = new AuthClient(config, null);
        LoginResult login = auth.signIn("tester", "secret");
        Downloads.prepare(login);
        Session session = Session.load().orElseThrow();
        // The constructor preselects this saved profile, so the echo catalog loads without a
        // click.
        session.set("profile", "beta");
        DashboardFrame frame = new DashboardFrame(auth, login, session);
        await(() -> frame.entries.size() == 1 && frame.entries.get(0).manifest().id().equals("echo"));
        List<JList> lists = all(frame.getContentPane(), JList.class);
        lists.get(0).setSelectedIndex(0);
        await(() -> frame.entries.size() == 1 && frame.entries.get(0).manifest().id().equals("counter"));
        lists.get(1).setSelectedIndex(0);
        // The options area is the only editable text component, since the log pane is read-only.
        JTextComponent options = all(frame.getContentPane(), JTextComponent.class).stream().filter(JTextComponent::isEditable).findFirst().orElseThrow();
        options.setText("delay=20\nname=x");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The counter's ticks go to standard output, so they are captured here.
        System.setOut(new PrintStream(printed, true));
        try {
            click(frame.getContentPane(), "Start");
            await(() -> printed.toString().contains("Counter: tick 3 {delay=20, name=x}"));
            click(frame.getContentPane(), "Stop");
            // Lets a step that may already be running finish, then checks that nothing more is
            // printed.
            Thread.sleep(100);
            int length = printed.size();
            Thread.sleep(200);
            assertEquals(length, printed.size());
        } finally {
            System.setOut(out);
        }
        // The counter fails on this value, and the expected log shows ScriptRuntime reporting the
        // exception after the earlier start and stop lines.
        options.setText("delay=soon");
        click(frame.getContentPane(), "Start");
        await(() -> frame.log.getText().equals("Scripts: Started Counter on Main\nScripts: Stopped\nScripts: Started Counter on Main\n"
                + "Counter: Stopped by java.lang.NumberFormatException: For input string: \"soon\"\n"));
        // The frame's executor thread is ended here because dispose does not shut it down.
        frame.executor.shutdownNow();
        frame.dispose();
    }

    @Test
    void updateClientStagesANewerVersion() throws Exception {
        UpdateClient update = new UpdateClient(config);
        assertEquals(Optional.of("0.2.100"), update.newerVersion());
        // A fake current jar, so download has a path to stage its sibling beside.
        Path jar = Files.writeString(home.resolve("raldanor.jar"), "old client");
        update.download(jar);
        assertEquals("new client", Files.readString(StandaloneUpdater.staged(jar)));
    }

    @Test
    void startRefusesADebugger() throws Exception {
        // Launches the application headless with a debugger agent attached; the test expects exit
        // status 1 and SecurityCheck's message on stderr.
        Process start = new ProcessBuilder(JAVA, "-agentlib:jdwp=transport=dt_socket,server=y,suspend=n,address=127.0.0.1:0",
                "-Djava.awt.headless=true", "-Duser.home=" + home, "-cp", CLASS_PATH, RaldaNorApplication.class.getName()).start();
        String errors = new String(start.getErrorStream().readAllBytes());
        assertEquals(1, start.waitFor());
        assertTrue(errors.contains("RaldaNor does not run with a Java agent or debugger attached."), errors);
    }
}
