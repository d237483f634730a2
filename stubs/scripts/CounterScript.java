import com.raldanor.api.Script;
import com.raldanor.api.ScriptCategory;
import com.raldanor.api.ScriptLoopResult;
import com.raldanor.api.ScriptManifest;
import com.raldanor.api.ScriptProtocol;
import com.raldanor.api.ScriptServer;

import java.util.Map;

// Example script: counts its loops and waits the option "delay" (milliseconds) between them.
public class CounterScript implements Script {
    private int ticks;

    @Override
    public ScriptManifest manifest() {
        return new ScriptManifest("Counter", "Counts its loops", ScriptCategory.UTILITY, "1.0.0", ScriptProtocol.LEGACY, ScriptServer.MAIN);
    }

    @Override
    public ScriptLoopResult loop(Map<String, String> options) {
        System.out.println("Counter: tick " + ++ticks + " " + options);
        String delay = options.get("delay");
        return delay == null ? ScriptLoopResult.nextTick() : ScriptLoopResult.afterMillis(Long.parseLong(delay));
    }
}
