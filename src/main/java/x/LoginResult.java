/*
 * Sign-in answer: the user name, the bearer token sent with later requests, and the profiles
 * listed in the dashboard.
 */
package x;

import com.raldanor.core.ServerProfile;

import java.util.List;

public record LoginResult(String user, String token, List<ServerProfile> profiles)
{
}
