/*
 * Draws the scrolling background for each frame: a fill colour, a repeating cloud layer, a ground
 * strip at y 130, and one bottom layer chosen by MyCanvas.rd_map. loadMap must run before drawMap,
 * with the same rd_map value, so that the images drawMap reads are loaded, and clearMap drops them
 * again. screenX is the camera offset that drives the tiling here and that MyObject uses, through
 * getActualX and getActualY, to turn world positions into screen positions.
 */
package birds;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Map {

    /**
     * Slot 0 holds the clouds and slot 2 the ground strip; only one of slots 1 and 3 is loaded,
     * depending on rd_map.
     */
    static Image[] run = new Image[4];

    public static int mapLength = 9999;

    public static int screenX;
    public static int screenY;

    public static int screenLeft;
    public static int screenRight;

    public static int moveLeft;
    public static int moveRight;

    static int screenLastX;
    static int screenLastY;

    public static Actor actor;

    /**
     * Turns a world x into a screen x by subtracting the camera offset, for example x 300 with
     * screenX 250 gives 50.
     */
    static int getActualX(int x) {
	return x - screenX;
    }

    static int getActualY(int y) {
	return y - screenY;
    }

    public static void loadMap() {
	run[0] = MyCanvas.Image_Create("map/p0");
	run[2] = MyCanvas.Image_Create("map/p2");

	if (MyCanvas.rd_map == 0) {
	    run[1] = MyCanvas.Image_Create("map/p1");
	} else if (MyCanvas.rd_map == 1) {
	    run[3] = MyCanvas.Image_Create("map/p3");
	}
    }

    public static void clearMap() {
	for (int i = 0; i < run.length; i++) {
	    run[i] = null;
	}
    }

    static int[] cloudX = { 10, 50, 120 };

    static int[] cloudY = { 20, 155, 80 };

    public static void drawMap(Graphics g) {
	g.setClip(0, 0, MyCanvas.SCREEN_W, MyCanvas.SCREEN_H);
	// The background colour changes while the invincibility effect is active.
	if (!MIDlet1.displayable.invincible) {
	    g.setColor(0xffffff);
	} else {
	    g.setColor(0xffe7ce);
	}
	g.fillRect(0, 0, MyCanvas.SCREEN_W, MyCanvas.SCREEN_H);
	for (int i = 0; i < 3; i++) {
	    drawImage(g, run[0], cloudX[i], cloudY[i], 1, 0);
	}
	drawImage(g, run[2], 0, 130, 1, 1);

	if (MyCanvas.rd_map == 0) {
	    drawImage(g, run[1], 0, MyCanvas.SCREEN_H - run[1].getHeight(), 1, 1);
	} else if (MyCanvas.rd_map == 1) {
	    drawImage(g, run[3], 0, MyCanvas.SCREEN_H - run[3].getHeight(), 1, 1);
	}
    }

    /**
     * tileMode 1 repeats the image at steps of its own width, and tileMode 0 repeats it at steps
     * of the screen width. The offset wraps screenX divided by parallax, so the row scrolls
     * without end. For example, with SCREEN_W 240 and imgW 100, count is 3, and 300-240 < 100
     * raises it to 4; screenX 250 gives offset 50, so copies land at -50, 50, 150 and 250 and
     * cover the whole screen.
     */
    static void drawImage(Graphics g, Image image, int x, int y, int parallax,
	    int tileMode) {
	try {
	    int imgW = 0;
	    int count = 0;
	    int offsetx = 0;
	    if (image != null) {
		imgW = image.getWidth();
		if (tileMode == 1) {
		    count = MyCanvas.SCREEN_W / imgW + 1;
		    if (count * imgW - MyCanvas.SCREEN_W < imgW) {
			count++;
		    }
		    offsetx = screenX / parallax % imgW;
		} else {
		    // Two screen-width steps are used, with a third added when the image is wider than one
		    // screen.
		    count = 2;
		    if (count * MyCanvas.SCREEN_W - MyCanvas.SCREEN_W < imgW) {
			count++;
		    }
		    offsetx = screenX / parallax % MyCanvas.SCREEN_W;
		}
		for (int i = count - 1; i >= 0; i--) {
		    if (tileMode == 0) {
			g.drawImage(image, x + i * MyCanvas.SCREEN_W - offsetx, y,
				Graphics.TOP | Graphics.LEFT);
		    } else {
			g.drawImage(image, x + i * imgW - offsetx, y,
				Graphics.TOP | Graphics.LEFT);
		    }
		}
	    }
	} catch (Exception ex) {
	    // A drawing failure is only logged, so the rest of the frame still paints.
	    System.out.println("drawGround = " + ex);
	}
    }
}
