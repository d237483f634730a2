package x;

import java.awt.Color;
import java.awt.Font;

public final class aq
{
    public static final Color a = new Color(0x1B1D23);
    public static final Color c = new Color(0x23262D);
    public static final Color d = new Color(0x1A1C21);
    public static final Color e = new Color(0x272B33);
    public static final Color f = new Color(0x313642);
    public static final Color g = new Color(0x3B4354);
    public static final Color h = new Color(0x1F2228);
    public static final Color i = new Color(0x4C566B);
    public static final Color k = new Color(0xE4E7EB);
    public static final Color l = new Color(0x8E949E);
    public static final Color m = new Color(0xB7BDC7);
    public static final Color o = new Color(0x5B8DEF);
    
    public static Font a(final int style, final int size) {
        return new Font(Font.SANS_SERIF, style, size);
    }
}
