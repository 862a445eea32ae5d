import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class Validator {
    public static void init(MIDlet midlet, Object config) { }
    public static boolean isFirstLinkEnabled() { return false; }
    public static boolean isSecondLinkEnabled() { return false; }
    public static void initSecondLink() { }
    public static void draw(Graphics g) { }
    public static boolean isValidCode(String code) { return false; }
    public static boolean isRegistered() { return false; }
}
