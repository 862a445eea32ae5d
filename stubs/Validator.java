/*
 * Splits the configuration at its bar into two links, draws the chosen link on a white page, and
 * refuses every code and registration.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for outside code: the maker's component behind the two promotional links of the main
 * menu (screens 76 and 78) and the activation code check. The links come from the configuration
 * the game passes (GameState.linkConfig: "first|second", an empty part is a link turned off).
 * The activation check always refuses and nothing is ever registered.
 */
public class Validator {
    private static String firstLink = "";
    private static String secondLink = "";
    private static boolean showSecond;

    public static void init(MIDlet midlet, String config) {
        int bar = config.indexOf('|');
        firstLink = config.substring(0, bar);
        secondLink = config.substring(bar + 1);
        showSecond = false;
    }

    public static boolean isFirstLinkEnabled() {
        return firstLink.length() > 0;
    }

    public static boolean isSecondLinkEnabled() {
        return secondLink.length() > 0;
    }

    public static void initSecondLink() {
        showSecond = true;
    }

    public static void draw(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 240, 400);
        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.drawString(showSecond ? "Link 2" : "Link 1", 120, 40, Graphics.TOP | Graphics.HCENTER);
        g.setFont(Font.getDefaultFont());
        g.drawString(showSecond ? secondLink : firstLink, 120, 200, Graphics.TOP | Graphics.HCENTER);
    }

    public static boolean isValidCode(String code) {
        return false;
    }

    public static boolean isRegistered() {
        return false;
    }
}
