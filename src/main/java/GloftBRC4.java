import javax.microedition.midlet.MIDlet;

public class GloftBRC4 extends MIDlet {
    public static GloftBRC4 instance;

    protected void startApp() { }
    protected void pauseApp() { }
    protected void destroyApp(boolean unconditional) { }
}
