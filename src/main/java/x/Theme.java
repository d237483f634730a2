/*
 * Shared UI colours and a font factory. Each colour is built from a packed 0xRRGGBB integer, so it
 * is fully opaque.
 */
package x;

import java.awt.Color;
import java.awt.Font;

public final class Theme
{
    public static final Color TITLE_BAR = new Color(0x1B1D23);
    public static final Color PANEL = new Color(0x23262D);
    public static final Color TRACK = new Color(0x1A1C21);
    public static final Color CONTENT = new Color(0x272B33);
    public static final Color SELECTED_TAB = new Color(0x313642);
    public static final Color SELECTION = new Color(0x3B4354);
    public static final Color TEXT_BACKGROUND = new Color(0x1F2228);
    public static final Color PRESSED = new Color(0x4C566B);
    public static final Color TEXT = new Color(0xE4E7EB);
    public static final Color INACTIVE_TEXT = new Color(0x8E949E);
    public static final Color HEADER_TEXT = new Color(0xB7BDC7);
    public static final Color FOCUS = new Color(0x5B8DEF);
    
    /**
     * Uses the logical SANS_SERIF family, which Java maps to an installed font. style takes the
     * Font.PLAIN, BOLD and ITALIC flags.
     */
    public static Font font(final int style, final int size) {
        return new Font(Font.SANS_SERIF, style, size);
    }
}
