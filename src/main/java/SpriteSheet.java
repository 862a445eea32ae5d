/*
 * Reads /sprites.txt once into token lists grouped per sprite; load then parses one sprite's lines
 * into parallel per-frame arrays and per-animation frame lists. drawFrame draws a frame as a
 * coloured box or a thick line, then draws its parts on top. Every colour passes through
 * inPalette, which applies the palette and then the world tint. The text methods split strings
 * into start/end index pairs with wrap and draw them with drawLines, where backslash-digit escapes
 * switch the palette partway through a line. Frame and animation indexes must lie below the counts
 * that parse found.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sheet of frames and animations, built from its description in /sprites.txt. The art is
 * missing, so a frame is a flat colour rectangle with a darker outline (a frame with line data is
 * drawn as that line); its colour comes from the sheet or the frame, changed by the palette.
 * sprites[0] is the font and draws text with the platform font.
 */
public class SpriteSheet {
    // Colours mixed half and half into the base colour for palettes 1 and up and for the world
    // variants, so that every palette looks different.
    static final int[] TINTS = { 0xFFFFFF, 0xE03030, 0x30C030, 0x3050E0, 0xE0C020, 0xC030C0, 0x30C0C0, 0xF08020, 0x808080, 0x101010 };

    // Lines of /sprites.txt per sprite index, read once.
    static Hashtable descriptions;

    // A one-pixel swatch of the sheet's colour, made at load and dropped at unload: its null tells
    // holders of the sheet that its pixels are gone.
    public Image image;
    // Number of frames; isFrameLoaded/loadFrame/unloadFrame take indexes below it.
    public int frameCount;

    /**
     * Base colour of the sheet, set by the sprite line and replaced by a "palette 0" line.
     */
    int colour;
    /**
     * -1 means no world tint; load sets it from its argument, but a sprite line with a fifth token
     * resets it to 0, so that sheet is never tinted.
     */
    int variant = -1;
    int palette;
    /**
     * Slot 0 is unused because colour holds palette 0; -1 in a slot means the palette has no
     * colour of its own and a tint is used instead.
     */
    int[] paletteColours;
    /**
     * Indexed by frame number; X and Y give the box's offset from the anchor, and a frameColour of
     * -1 falls back to the sheet colour.
     */
    int[] frameW, frameH, frameX, frameY, frameColour;
    int[][] frameLines;
    String[] frameLabels;
    /**
     * Flat triples of (frame, x, y), one triple for each part line of the frame.
     */
    int[][] frameParts;
    /**
     * Animations in one range share the same frame array object.
     */
    int[][] anims;
    int[] animTicks;
    boolean[] loaded;

    /** Builds sprite n from its description; a variant above 0 tints it with that world's colour. */
    public static SpriteSheet load(int n, int variant) throws Exception {
        // The file is read only on the first load and kept for every later sheet.
        if (descriptions == null) readDescriptions();
        Vector lines = (Vector) descriptions.get(new Integer(n));
        if (lines == null) throw new Exception("no sprite " + n);
        SpriteSheet s = new SpriteSheet();
        s.variant = variant;
        s.parse(lines);
        s.image = Image.createImage(1, 1);
        Graphics g = s.image.getGraphics();
        g.setColor(s.colourOf(-1));
        g.fillRect(0, 0, 1, 1);
        return s;
    }

    /** Drops the pixels; an Animation still holding the sheet sees image == null. */
    public void unload() {
        image = null;
    }

    /**
     * Drops everything after '#' and skips blank lines. Each "sprite N" line opens a new group
     * keyed by N, and the lines after it join that group, including the sprite line itself. A
     * non-blank line before the first sprite line has no group to join.
     */
    static void readDescriptions() throws Exception {
        descriptions = new Hashtable();
        Vector text = GameState.readLines("/sprites.txt");
        Vector current = null;
        for (int i = 0; i < text.size(); i++) {
            String line = ((String) text.elementAt(i)).trim();
            int hash = line.indexOf('#');
            if (hash >= 0) line = line.substring(0, hash).trim();
            if (line.length() == 0) continue;
            String[] t = split(line);
            if (t[0].equals("sprite")) {
                current = new Vector();
                descriptions.put(new Integer(Integer.parseInt(t[1])), current);
            }
            current.addElement(t);
        }
    }

    /**
     * Splits on spaces only; runs of spaces collapse, so "frame  3 10" gives {"frame", "3", "10"}.
     */
    static String[] split(String line) {
        Vector v = new Vector();
        int i = 0;
        while (i < line.length()) {
            while (i < line.length() && line.charAt(i) == ' ') i++;
            int j = i;
            while (j < line.length() && line.charAt(j) != ' ') j++;
            if (j > i) v.addElement(line.substring(i, j));
            i = j;
        }
        String[] t = new String[v.size()];
        v.copyInto(t);
        return t;
    }

    // "a-b" gives {a, b}, "a" gives {a, a}.
    static int[] range(String s) {
        // The search starts at index 1 so that a leading minus is read as a sign: "-5" gives {-5,
        // -5} and "2-4" gives {2, 4}.
        int dash = s.indexOf('-', 1);
        if (dash < 0) {
            int a = Integer.parseInt(s);
            return new int[] { a, a };
        }
        return new int[] { Integer.parseInt(s.substring(0, dash)), Integer.parseInt(s.substring(dash + 1)) };
    }

    /*
     * Description lines:
     *   sprite N COLOUR PALETTES    sheet colour (hex RRGGBB) and palette count
     *   palette P COLOUR            explicit colour of palette P
     *   frame A[-B] W H X Y [COLOUR] size and box offset from the anchor of frames A..B
     *   line F X1 Y1 X2 Y2          frame data of frame F: a segment, relative to the anchor
     *   label F TEXT                text shown on frame F (digits, keys, grades)
     *   part F G X Y                frame F also draws frame G at (X, Y) from its draw point
     *   anim A[-B] TICKS F...       animations A..B: frames (or frame ranges) shown TICKS ticks each
     */
    void parse(Vector lines) {
        // A first pass sizes the arrays from the highest index plus one. For example, "frame 0-9"
        // together with "frame 12" gives 13 frames; frames 10 and 11 keep width 0 and draw
        // nothing.
        int frames = 0, animCount = 0;
        for (int i = 0; i < lines.size(); i++) {
            String[] t = (String[]) lines.elementAt(i);
            if (t[0].equals("frame")) frames = Math.max(frames, range(t[1])[1] + 1);
            if (t[0].equals("anim")) animCount = Math.max(animCount, range(t[1])[1] + 1);
        }
        frameCount = frames;
        frameW = new int[frames];
        frameH = new int[frames];
        frameX = new int[frames];
        frameY = new int[frames];
        frameColour = new int[frames];
        frameLines = new int[frames][];
        frameLabels = new String[frames];
        frameParts = new int[frames][0];
        loaded = new boolean[frames];
        anims = new int[animCount][];
        animTicks = new int[animCount];
        // Frames without a colour token use the sheet colour.
        for (int i = 0; i < frames; i++) frameColour[i] = -1;
        for (int i = 0; i < lines.size(); i++) {
            String[] t = (String[]) lines.elementAt(i);
            if (t[0].equals("sprite")) {
                colour = Integer.parseInt(t[2], 16);
                paletteColours = new int[Integer.parseInt(t[3])];
                // Any fifth token marks the sheet as untinted, whatever variant load passed in.
                if (t.length > 4) variant = 0;
                for (int p = 1; p < paletteColours.length; p++) paletteColours[p] = -1;
            } else if (t[0].equals("palette")) {
                int p = Integer.parseInt(t[1]);
                if (p == 0) colour = Integer.parseInt(t[2], 16);
                else paletteColours[p] = Integer.parseInt(t[2], 16);
            } else if (t[0].equals("frame")) {
                int[] r = range(t[1]);
                for (int f = r[0]; f <= r[1]; f++) {
                    frameW[f] = Integer.parseInt(t[2]);
                    frameH[f] = Integer.parseInt(t[3]);
                    frameX[f] = Integer.parseInt(t[4]);
                    frameY[f] = Integer.parseInt(t[5]);
                    if (t.length > 6) frameColour[f] = Integer.parseInt(t[6], 16);
                }
            } else if (t[0].equals("line")) {
                int f = Integer.parseInt(t[1]);
                frameLines[f] = new int[] { Integer.parseInt(t[2]), Integer.parseInt(t[3]), Integer.parseInt(t[4]), Integer.parseInt(t[5]) };
            } else if (t[0].equals("label")) {
                frameLabels[Integer.parseInt(t[1])] = t[2];
            } else if (t[0].equals("part")) {
                int f = Integer.parseInt(t[1]);
                // The parts array grows by one triple for each part line, in file order, which is
                // also the order they are drawn.
                int[] p = new int[frameParts[f].length + 3];
                System.arraycopy(frameParts[f], 0, p, 0, frameParts[f].length);
                for (int k = 0; k < 3; k++) p[frameParts[f].length + k] = Integer.parseInt(t[2 + k]);
                frameParts[f] = p;
            } else if (t[0].equals("anim")) {
                // Ranges in the frame list are expanded. For example, "anim 0-1 4 0-2 5" gives
                // frames {0, 1, 2, 5} to animations 0 and 1, each shown for 4 ticks.
                Vector seq = new Vector();
                for (int k = 3; k < t.length; k++) {
                    int[] r = range(t[k]);
                    for (int f = r[0]; f <= r[1]; f++) seq.addElement(new Integer(f));
                }
                int[] animFrames = new int[seq.size()];
                for (int k = 0; k < animFrames.length; k++) animFrames[k] = ((Integer) seq.elementAt(k)).intValue();
                int[] r = range(t[1]);
                for (int n = r[0]; n <= r[1]; n++) {
                    anims[n] = animFrames;
                    animTicks[n] = Integer.parseInt(t[2]);
                }
            }
        }
    }

    static int mix(int a, int b) {
        // Halves each colour before adding them; the mask removes bits that would shift across
        // channels, so no channel overflows. For example, mix(0xFF0000, 0x0000FF) gives 0x7F007F.
        return ((a >> 1) & 0x7F7F7F) + ((b >> 1) & 0x7F7F7F);
    }

    // Colour of a frame (-1: the sheet) in the current palette and the sheet's world variant.
    int colourOf(int frame) {
        int c = frame >= 0 && frameColour[frame] >= 0 ? frameColour[frame] : colour;
        return inPalette(c, palette);
    }

    // Palette p > 0 turns the sheet colour into the palette's own colour where the description
    // names one, and any other colour c into a tint of it.
    int inPalette(int c, int p) {
        if (p > 0) {
            // Only the exact sheet colour is swapped for an explicit palette colour. Any other
            // colour, or a palette with no colour of its own, is mixed with a tint. For example,
            // palette 2 without a colour turns c into mix(c, 0x30C030).
            c = p < paletteColours.length && paletteColours[p] >= 0 && c == colour ? paletteColours[p] : mix(c, TINTS[p % TINTS.length]);
        }
        // The world tint comes after the palette, so a variant sheet in palette 1 or above is
        // tinted twice.
        if (variant > 0) c = mix(c, TINTS[variant % TINTS.length]);
        return c;
    }

    public void setPalette(int pal) {
        palette = pal;
    }

    /**
     * flags, a and b are only passed on to the parts and otherwise do nothing.
     */
    public void drawFrame(Graphics g, int frame, int x, int y, int flags, int a, int b) {
        int c = colourOf(frame);
        g.setColor(c);
        if (frameLines[frame] != null) {
            int[] l = frameLines[frame];
            // The segment is drawn three times horizontally and three times vertically, one pixel
            // apart, to make it three pixels thick; line frames return before the box, label and
            // parts.
            for (int d = -1; d <= 1; d++) {
                g.drawLine(x + l[0] + d, y + l[1], x + l[2] + d, y + l[3]);
                g.drawLine(x + l[0], y + l[1] + d, x + l[2], y + l[3] + d);
            }
            return;
        }
        int bx = x + frameX[frame], by = y + frameY[frame];
        // A zero-width frame also returns before its parts, so its parts are not drawn either.
        if (frameW[frame] <= 0) return;
        g.fillRect(bx, by, frameW[frame], frameH[frame]);
        // The outline is the fill colour at half brightness.
        g.setColor((c >> 1) & 0x7F7F7F);
        g.drawRect(bx, by, frameW[frame] - 1, frameH[frame] - 1);
        if (frameLabels[frame] != null) {
            Font f = fontFor(4096);
            g.setFont(f);
            // Dark text on light frames, white on dark ones.
            g.setColor((c >> 16 & 255) + (c >> 8 & 255) + (c & 255) > 384 ? 0x000000 : 0xFFFFFF);
            g.drawString(frameLabels[frame], bx + frameW[frame] / 2, by + (frameH[frame] - f.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
        }
        int[] p = frameParts[frame];
        // Parts are placed from the draw point, not from the box corner, and each part is drawn
        // with its own box, colour and parts.
        for (int k = 0; k < p.length; k += 3) drawFrame(g, p[k], x + p[k + 1], y + p[k + 2], flags, a, b);
    }

    public void paintFrame(Graphics g, int frame, int x, int y, int flags, int a, int b) { drawFrame(g, frame, x, y, flags, a, b); }

    /** Draws frame aframe of animation anim. */
    public void drawModule(Graphics g, int anim, int aframe, int x, int y, int flags, int a) {
        drawFrame(g, anims[anim][aframe], x, y, flags, a, 0);
    }


    public int getFrameCount(int anim) {
        return anims[anim].length;
    }

    /** Length of animation anim in ticks. */
    public int animLength(int anim) {
        return anims[anim].length * animTicks[anim];
    }

    /** Index within animation anim of the frame shown at tick time; the animation loops. */
    public int frameAt(int anim, long time) {
        // The cast applies before the division. For example, with 3 frames of 4 ticks, time 14
        // gives 14 % 12 = 2 and 2 / 4 = 0, while time 9 gives 9 / 4 = 2.
        return (int) (time % animLength(anim)) / animTicks[anim];
    }

    public boolean isFrameLoaded(int i) {
        return loaded[i];
    }

    // The placeholder frames have no pixel data of their own, so loading only marks the frame.
    public void unloadFrame(int i) {
        loaded[i] = false;
    }

    /**
     * a, b and c have no effect.
     */
    public void loadFrame(int i, int a, int b, int c) {
        loaded[i] = true;
    }

    public int getFrameWidth(int frame) { return frameW[frame]; }
    public int getFrameHeight(int frame) { return frameH[frame]; }
    public int frameWidth(int frame) { return getFrameWidth(frame); }
    public int frameHeight(int frame) { return getFrameHeight(frame); }
    public int frameOffsetX(int frame) { return frameX[frame]; }
    public int frameOffsetY(int frame) { return frameY[frame]; }

    /** Box of frame aframe of animation anim as x, y, width, height relative to the anchor. */
    public void getFrameRect(int anim, int aframe, int a, int[] rect, int b, boolean c) {
        int f = anims[anim][aframe];
        rect[0] = frameX[f];
        rect[1] = frameY[f];
        rect[2] = frameW[f];
        rect[3] = frameH[f];
    }


    /** Frame geometry: [0..3] the box as in getFrameRect, [8..11] the line's end points. */
    public int[] getFrameData(int frame, int[] buf, int a, int b) {
        // Slots 4 to 7 are never written, and slots 8 to 11 are written only for line frames, so a
        // reused buffer keeps its old values in those slots.
        if (buf == null) buf = new int[12];
        buf[0] = frameX[frame];
        buf[1] = frameY[frame];
        buf[2] = frameW[frame];
        buf[3] = frameH[frame];
        if (frameLines[frame] != null) System.arraycopy(frameLines[frame], 0, buf, 8, 4);
        return buf;
    }

    // ---- The font (sprites[0]) ----

    // Style bits of the text anchors: 4096 bold, 8192 large bold.
    static Font fontFor(int style) {
        // Bit 8192 is tested first, so a style with both bits set gets the large font.
        if ((style & 8192) != 0) return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        if ((style & 4096) != 0) return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }

    // A backslash and a digit switch the palette and take no room.
    static boolean isEscape(String s, int i) {
        // A backslash at the end of the string, or one followed by a non-digit, is drawn as an
        // ordinary character.
        return s.charAt(i) == '\\' && i + 1 < s.length() && Character.isDigit(s.charAt(i + 1));
    }

    /** Width of s[from..to) without escapes. */
    public int textWidth(String s, int from, int to, int style) {
        Font f = fontFor(style);
        int w = 0;
        for (int i = from; i < to; i++) {
            // Skips both characters of the escape; the loop's own i++ passes the digit.
            if (isEscape(s, i)) {
                i++;
            } else {
                w += f.charWidth(s.charAt(i));
            }
        }
        return w;
    }

    public int lineHeight(int style) {
        return fontFor(style).getHeight();
    }

    public int[] wrapText(String text, int width, boolean b) {
        // Always wraps in the plain style, and b has no effect.
        return wrap(text, width, 0);
    }

    /**
     * Breaks text into lines no wider than width, at spaces where possible and always at '\n'.
     * Returns [0] = line count, then start and end of each line: line i is text[2i+1 .. 2i+2).
     */
    public int[] wrap(String text, int width, int style) {
        Font f = fontFor(style);
        Vector ends = new Vector();
        int start = 0;
        int n = text.length();
        while (true) {
            int end = start, w = 0, lastSpace = -1;
            while (end < n && text.charAt(end) != '\n') {
                if (isEscape(text, end)) {
                    end += 2;
                    continue;
                }
                if (text.charAt(end) == ' ') lastSpace = end;
                w += f.charWidth(text.charAt(end));
                // Stops once the width is exceeded, but only if the line already holds a
                // character. This means a single character wider than width still takes a line of
                // its own, and every pass moves forward.
                if (w > width && end > start) break;
                end++;
            }
            // When the line was cut for width, the break moves back to the last space. For
            // example, "aa bb cc" with room for five characters gives [0,5) "aa bb", and the next
            // line starts at 6 and gives [6,8) "cc".
            if (end < n && text.charAt(end) != '\n' && lastSpace > start) end = lastSpace;
            ends.addElement(new int[] { start, end });
            // Empty text gives one empty line [0,0), and a trailing '\n' adds a final empty line
            // [n,n).
            if (end >= n) break;
            // The break character (newline or space) is dropped.
            start = text.charAt(end) == '\n' || text.charAt(end) == ' ' ? end + 1 : end;
        }
        int[] lines = new int[1 + 2 * ends.size()];
        lines[0] = ends.size();
        for (int i = 0; i < ends.size(); i++) {
            int[] e = (int[]) ends.elementAt(i);
            lines[1 + 2 * i] = e[0];
            lines[2 + 2 * i] = e[1];
        }
        return lines;
    }

    public void drawWrappedText(Graphics g, String text, int[] lines, int x, int y, int firstLine, int lineCount, int anchor, int a, boolean b) {
        drawLines(g, text, lines, x, y, firstLine, lineCount, anchor, 0, -1);
    }


    /**
     * Draws lines firstLine.. of wrapped text, lineCount of them at most, as a block placed at
     * (x, y) by the Graphics anchor (LEFT/HCENTER/RIGHT, TOP/VCENTER/BOTTOM). colour -1 uses the
     * palette; an escape in the text switches the palette.
     */
    public void drawLines(Graphics g, String text, int[] lines, int x, int y, int firstLine, int lineCount, int anchor, int style, int colour) {
        Font f = fontFor(style);
        // The line count is clamped, so asking for more lines than remain draws only the ones that
        // exist.
        int last = Math.min(lines[0], firstLine + lineCount);
        int h = f.getHeight();
        // The block is centred or bottom-aligned on the number of lines actually drawn.
        if ((anchor & Graphics.VCENTER) != 0) y -= (last - firstLine) * h / 2;
        else if ((anchor & Graphics.BOTTOM) != 0) y -= (last - firstLine) * h;
        g.setFont(f);
        int pal = palette;
        // Escapes before the first shown line still set its palette.
        for (int i = 0; i < lines[1 + 2 * firstLine] && firstLine < last; i++) {
            if (isEscape(text, i)) pal = text.charAt(i + 1) - '0';
        }
        for (int line = firstLine; line < last; line++) {
            int s = lines[1 + 2 * line], e = lines[2 + 2 * line];
            int w = textWidth(text, s, e, style);
            int px = x;
            if ((anchor & Graphics.HCENTER) != 0) px -= w / 2;
            else if ((anchor & Graphics.RIGHT) != 0) px -= w;
            int i = s;
            while (i < e) {
                if (isEscape(text, i)) {
                    pal = text.charAt(i + 1) - '0';
                    i += 2;
                    continue;
                }
                int j = i;
                while (j < e && !isEscape(text, j)) j++;
                String part = text.substring(i, j);
                // A colour of 0 or above overrides every escape; escapes then change only pal.
                g.setColor(colour >= 0 ? colour : inPalette(this.colour, pal));
                g.drawString(part, px, y, Graphics.TOP | Graphics.LEFT);
                // Each run between escapes moves the pen by its drawn width, so coloured runs sit
                // next to each other.
                px += f.stringWidth(part);
                i = j;
            }
            y += h;
        }
    }

    // The page label of the about screen, drawn between its page arrows.
    public void drawText(Graphics g, String s) {
        // Only the first wrapped line of s is drawn, centred at x 120 within a 240-pixel width.
        int[] one = wrap(s, 240, 0);
        drawLines(g, s, one, 120, 383, 0, 1, Graphics.TOP | Graphics.HCENTER, 0, -1);
    }
}
