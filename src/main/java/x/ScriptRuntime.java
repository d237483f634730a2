/*
 * Runs one script as a self-rescheduling chain on the caller's executor and owns the class loader
 * the script came from. Each run checks closed, calls loop, and schedules the next run after the
 * delay that loop returns. close sets the flag and releases the loader, so the chain ends at its
 * next run.
 */
package x;

import com.raldanor.api.Script;
import com.raldanor.core.ServerProfile;

import java.io.IOException;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ScriptRuntime
{
    private final ServerProfile profile;
    private final URLClassLoader loader;
    private volatile boolean closed;
    
    public ScriptRuntime(final ServerProfile profile, final URLClassLoader loader) {
        this.profile = profile;
        this.loader = loader;
    }
    
    public ServerProfile profile() {
        return this.profile;
    }
    
    public void start(final Script script, final Map<String, String> options, final ScheduledExecutorService executor, final LogPane log) {
        this.schedule(script, options, executor, log, 0L);
    }
    
    /**
     * A step that is already running when close is called still finishes and schedules once more.
     * That next run then returns at the flag check.
     */
    private void schedule(final Script script, final Map<String, String> options, final ScheduledExecutorService executor, final LogPane log, final long delay) {
        executor.schedule(() -> {
            if (this.closed) {
                return;
            }
            try {
                this.schedule(script, options, executor, log, script.loop(options).delayMillis());
            }
            catch (RuntimeException ex) {
                // Any runtime exception from loop ends the chain. For example, a
                // NumberFormatException is logged as "Stopped by java.lang.NumberFormatException:
                // ...".
                log.append(script.manifest().name(), "Stopped by " + ex);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }
    
    public void close() {
        this.closed = true;
        if (this.loader != null) {
            try {
                this.loader.close();
            }
            catch (IOException ex) {
                System.err.println("RaldaNor script not unloaded: " + ex.getMessage());
            }
        }
    }
}
