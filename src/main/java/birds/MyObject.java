/*
 * Serves as the base for animated game objects: it keeps world position, size, speed and animation
 * state, and paints through a lookup chain that each subclass supplies. actionList plus direction
 * picks a key-frame list, getCartoonData gives the current frame's entry, getFrameData turns that
 * into groups of four shorts, and getImageData and getImage give the clip rectangle and the image
 * that tools.drawClip draws. init must be called first to set the shared canvas. frameUpdate and
 * addFrame step the frame counter, with frameDelay slowing the rate.
 */
package birds;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class MyObject {

    int x;
    int y;

    int width;
    int height;

    byte type; // 物体类型

    int id; // 物体编号

    int direction; // 当前方向
    int frame; // 当前动作图片

    byte status; // 当前状态
    byte nextStatus;// 下一个状态

    int nextDirect;

    int speedX;

    int speedY;

    int nation;

    final static byte END = -1;

    boolean isAlive; // 是否存活

    boolean isSpeed;

    byte frameDelay = 1; // 动作时间

    public byte delayCount;

    static MyCanvas canvas;

    final static void init(MyCanvas c) {
	canvas = c;
    }

    /**
     * x is the horizontal centre and y the bottom edge; the result is {left, top, width, height},
     * for example x 100, y 200, 16 by 15 gives {92, 185, 16, 15}.
     */
    public int[] getDefenceArea() {
	int[] area = new int[4];
	area[0] = x - (width >> 1);
	area[1] = y - height;
	area[2] = width;
	area[3] = height;
	return area;
    }

    /**
     * Each array is {x, y, w, h}; the comparisons are inclusive, so rectangles that only touch
     * along an edge still count as colliding.
     */
    public boolean isCollide(int[] rect1, int[] rect2) {
	if (rect1[0] <= rect2[0] + rect2[2] && rect1[0] + rect1[2] >= rect2[0]
		&& rect1[1] <= rect2[1] + rect2[3]
		&& rect1[1] + rect1[3] >= rect2[1])
	    return true;
	else
	    return false;
    }

    public void autoMove() {

	x += speedX;
	y += speedY;

    }

    public void setActorTarget(int x, int y) {
	this.x = x;
	this.y = y;
    }

    public void setDirect(int dir) {
	direction = dir;
    }

    abstract void changeStatus(byte next_status);

    public abstract void update();

    int getDrawType() {
	return 0;
    }

    // 第4步，根据Status状态确定关键帧以及当前帧的定义

    abstract short getCartoonData(int action);

    abstract short[] getFrameData(int catoonIndex);

    // 第3步，根据帧定义获取帧图片数据，包括图片集数据
    abstract short[] getImageData(int frameIndex, int act_dir);

    // 第2步，获取图片
    abstract Image getImage(int image);

    // 第1步，根据当前状态转换为动作分组
    abstract int actionList(int status);

    public int getFinishFrame() {
	return 0;
    }

    // 根据两个数据的正负号确定翻转方式
    private final static int getTransType(int tx, int ty) {
	if (tx >= 0 && ty >= 0) {
	    return 0;
	}
	if (tx >= 0 && ty < 0) {
	    return 1;
	}
	if (tx < 0 && ty >= 0) {
	    return 2;
	}
	return 3;
    }

    /**
     * Records the last step reached in paint, so the error message can show where an exception was
     * thrown.
     */
    int bug = 0;

    void paint(Graphics g) {
	try {
	    int c_x = 0, c_y = 0;
	    int mTrans = 0;
	    short frameData[] = getFrameData(getCartoonData(actionList(status)
		    + direction));
	    // Each group is four shorts: a signed value passed as act_dir and used for the image, a
	    // signed clip index, then x and y offsets; a partial group at the end is skipped.
	    for (int j = 0; j < frameData.length >> 2; j++) {
		short[] imageData = getImageData(frameData[(j << 2) + 1],
			frameData[j << 2]);
		Image image = getImage(Math.abs(frameData[j << 2]));

		// Case 1 mirrors horizontally, flipping the second sign and moving the clip to the left of
		// x by its width. Case 3 flips both signs and mirrors both axes. Cases 0 and 2 draw the
		// same way, and the base class always returns 0.
		switch (getDrawType()) {
		case 0:
		    bug = 1;
		    mTrans = getTransType(frameData[j << 2],
			    frameData[(j << 2) + 1]);
		    bug = 2;
		    c_x = Map.getActualX(x) + frameData[(j << 2) + 2];
		    bug = 3;
		    c_y = Map.getActualY(y) + frameData[(j << 2) + 3];
		    break;
		case 1:
		    bug = 4;
		    mTrans = getTransType(frameData[j << 2], -frameData[(j << 2)
			    + 1]);
		    bug = 5;
		    c_x = Map.getActualX(x) - frameData[(j << 2) + 2]
			    - imageData[2];
		    bug = 6;
		    c_y = Map.getActualY(y) + frameData[(j << 2) + 3];
		    bug = 7;
		    break;
		case 2:
		    mTrans = getTransType(frameData[j << 2], frameData[(j << 2)
			    + 1]);
		    c_x = Map.getActualX(x) + frameData[(j << 2) + 2];
		    c_y = Map.getActualY(y) + frameData[(j << 2) + 3];
		    break;
		case 3:
		    mTrans = getTransType(-frameData[j << 2],
			    -frameData[(j << 2) + 1]);
		    c_x = Map.getActualX(x) + frameData[(j << 2) + 2]
			    - imageData[2];
		    c_y = Map.getActualY(y) - frameData[(j << 2) + 3]
			    - imageData[3];
		    break;
		default:
		    break;
		}
		tools.drawClip(g, imageData, c_x, c_y, mTrans, image);
	    }
	} catch (Exception ex) {
	    // With the default toString of "package.Class@hash", this cuts out just the class name for
	    // the log.
	    String s = this.toString();
	    System.out.println("MyObject paint err: " + ex + "  object = "
		    + s.substring(s.indexOf(".") + 1, s.indexOf("@"))
		    + "  type = " + type + "  status = " + status + "  frame = "
		    + frame + " bug = " + bug);
	}
    }

    /**
     * Wraps back to frame 0 once the counter passes getFinishFrame, which is 0 in the base class.
     */
    void frameUpdate() {
	addFrame();
	if (frame > getFinishFrame()) {
	    frame = 0;
	}

    }

    void addFrame() {
	// The frame advances at most once every frameDelay+1 calls. For example, with frameDelay 1 and
	// delayCount 0, the first call advances, the second only counts down, and the third advances
	// again.
	if (delayCount-- <= 0) {
	    delayCount = frameDelay;
	    frame++;
	}
    }

}
