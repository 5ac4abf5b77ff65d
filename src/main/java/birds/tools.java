package birds;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class tools implements Runnable {

    static boolean loadOver;// the game resources are loaded
    static Random random = new Random();
    // MyObject.getTransType 0..3 as MIDP transforms
    static final int[] TRANS = {Sprite.TRANS_NONE, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR, Sprite.TRANS_ROT180};
    MyCanvas canvas;

    tools(MyCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Loads the game resources in the background
     */
    void startThread() {
        new Thread(this).start();
    }

    public void run() {
        canvas.loadResource();
        loadOver = true;
    }

    /**
     * A random number from min to max, both included
     */
    static int createRandom(int min, int max) {
        return min + Math.abs(random.nextInt() % (max - min + 1));
    }

    /**
     * Menu pointer one item up, wrapping round to max
     */
    static int PointMoveUpC(int min, int max, int point) {
        return point > min ? point - 1 : max;
    }

    /**
     * Menu pointer one item down, wrapping round to min
     */
    static int PointMoveDownC(int min, int max, int point) {
        return point < max ? point + 1 : min;
    }

    /**
     * Draws the w x h part of img at (sx, sy) with its top-left corner at (x, y)
     */
    static void drawClip(Graphics g, int sx, int sy, int w, int h, int x, int y, Image img) {
        g.drawRegion(img, sx, sy, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the part rect = {sx, sy, w, h} of img, flipped as trans says
     */
    static void drawClip(Graphics g, short[] rect, int x, int y, int trans, Image img) {
        g.drawRegion(img, rect[0], rect[1], rect[2], rect[3], TRANS[trans], x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Splits text into lines at each sep and where a line would grow wider than width
     */
    static String[] splitString(String text, Font font, int width, char sep) {
        Vector lines = new Vector();
        String line = "";
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == sep) {
                lines.addElement(line);
                line = "";
                continue;
            }
            if (font.stringWidth(line + c) > width) {
                lines.addElement(line);
                line = "";
            }
            line += c;
        }
        if (line.length() > 0) {
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Filled arrow centred on (x, y): dir 0 points up, 1 down
     */
    static void triangleDraw(Graphics g, int x, int y, int dir, int color, int size) {
        g.setColor(color);
        int tip = dir == 0 ? -size : size;
        g.fillTriangle(x, y + tip, x - size, y - tip, x + size, y - tip);
    }

    /**
     * img scaled to w x h, transparency kept
     */
    static Image ZoomImage(Image img, int w, int h) {
        int sw = img.getWidth(), sh = img.getHeight();
        int[] src = new int[sw * sh];
        int[] dst = new int[w * h];
        img.getRGB(src, 0, sw, 0, 0, sw, sh);
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                dst[j * w + i] = src[j * sh / h * sw + i * sw / w];
            }
        }
        return Image.createRGBImage(dst, w, h, true);
    }

    /**
     * Draws the digits with img, a strip of the glyphs 0-9, one every step pixels from x
     */
    static void Num_Draw(Graphics g, String digits, int x, int y, int step, boolean flag, Image img) {
        int w = img.getWidth() / 10;
        for (int i = 0; i < digits.length(); i++) {
            drawClip(g, (digits.charAt(i) - '0') * w, 0, w, img.getHeight(), x + i * step, y, img);
        }
    }
}
