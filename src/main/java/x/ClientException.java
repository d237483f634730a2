/*
 * Checked failure whose message reaches the user, for example in the sign-in status label.
 */
package x;

public class ClientException extends Exception
{
    public ClientException(final String message) {
        super(message);
    }
}
