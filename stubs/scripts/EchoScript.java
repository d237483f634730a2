import com.raldanor.api.Script;
import com.raldanor.api.ScriptLoopResult;
import com.raldanor.api.ScriptManifest;

import java.util.Map;
import java.util.Set;

// Example script with a manifest in the string form: prints its options on every loop.
public class EchoScript implements Script {
    @Override
    public ScriptManifest manifest() {
        return new ScriptManifest("echo", "Echo", "Prints its options", Set.of("modern"));
    }

    @Override
    public ScriptLoopResult loop(Map<String, String> options) {
        System.out.println("Echo: " + options);
        return ScriptLoopResult.nextTick();
    }
}
