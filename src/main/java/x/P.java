package x;

import com.raldanor.api.Script;

public record P(Script script, r runtime)
{
}
