/*
 * Throws SecurityException when any JVM input argument begins with -javaagent, -agentlib:jdwp or
 * -Xrunjdwp.
 */
package x;

import java.lang.management.ManagementFactory;

public final class SecurityCheck
{
    public static void verify() {
        for (final String argument : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            if (argument.startsWith("-javaagent") || argument.startsWith("-agentlib:jdwp") || argument.startsWith("-Xrunjdwp")) {
                throw new SecurityException("RaldaNor does not run with a Java agent or debugger attached.");
            }
        }
    }
}
