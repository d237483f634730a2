package x;

import com.raldanor.api.Script;

/**
 * Pairs the script instance with the runtime whose loader defined its class.
 */
public record LoadedScript(Script script, ScriptRuntime runtime)
{
}
