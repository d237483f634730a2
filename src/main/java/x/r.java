package x;

import com.raldanor.api.Script;
import com.raldanor.core.ServerProfile;

import java.io.IOException;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class r
{
    private final ServerProfile profile;
    private final URLClassLoader loader;
    private volatile boolean closed;
    
    public r(final ServerProfile profile, final URLClassLoader loader) {
        this.profile = profile;
        this.loader = loader;
    }
    
    public ServerProfile a_2() {
        return this.profile;
    }
    
    public void a(final Script script, final Map<String, String> options, final ScheduledExecutorService executor, final g log) {
        this.a(script, options, executor, log, 0L);
    }
    
    private void a(final Script script, final Map<String, String> options, final ScheduledExecutorService executor, final g log, final long delay) {
        executor.schedule(() -> {
            if (this.closed) {
                return;
            }
            try {
                this.a(script, options, executor, log, script.loop(options).delayMillis());
            }
            catch (RuntimeException ex) {
                log.b(script.manifest().name(), "Stopped by " + ex);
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
