import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet {
    public Image image;
    public int frameCount;

    public void setPalette(int pal) { }
    public void drawFrame(Graphics g, int frame, int x, int y, int flags, int a, int b) { }
    public void paintFrame(Graphics g, int frame, int x, int y, int flags, int a, int b) { drawFrame(g, frame, x, y, flags, a, b); }
    public void drawModule(Graphics g, int anim, int aframe, int x, int y, int flags, int a) { }
    public void drawTile(Graphics g, int anim, int aframe, int x, int y, int flags, int a) { drawModule(g, anim, aframe, x, y, flags, a); }
    public int getFrameCount(int anim) { return 1; }
    public boolean isFrameLoaded(int i) { return false; }
    public void unloadFrame(int i) { }
    public void loadFrame(int i, int a, int b, int c) { }
    public int getFrameWidth(int frame) { return 0; }
    public int getFrameHeight(int frame) { return 0; }
    public int frameWidth(int frame) { return getFrameWidth(frame); }
    public int frameHeight(int frame) { return getFrameHeight(frame); }
    public int frameOffsetX(int frame) { return 0; }
    public int frameOffsetY(int frame) { return 0; }
    public void getFrameRect(int anim, int aframe, int a, int[] rect, int b, boolean c) { }
    public void getFrameBounds(int anim, int aframe, int a, int[] rect, int b, boolean c) { getFrameRect(anim, aframe, a, rect, b, c); }
    public int[] getFrameData(int frame, int[] buf, int a, int b) { return new int[12]; }
    public int[] wrapText(String text, int width, boolean b) { return new int[] {0}; }
    public void drawWrappedText(Graphics g, String text, int[] lines, int x, int y, int firstLine, int lineCount, int anchor, int a, boolean b) { }
    public void drawTextPage(Graphics g, String text, int[] lines, int x, int y, int firstLine, int lineCount, int anchor, int a, boolean b) { drawWrappedText(g, text, lines, x, y, firstLine, lineCount, anchor, a, b); }
    public void drawText(Graphics g, String s) { }
}
