package x;

public class e extends Exception
{
    public e(final String message) {
        super(message);
    }
}
