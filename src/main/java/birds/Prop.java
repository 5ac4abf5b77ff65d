/*
 * Models a collectible item of one of four types. Every instance of a type shares static
 * resources, an image plus .mf animation data, that are loaded lazily. loadProp(type) must run
 * before an item of that type is painted, and initProp sets the position, status and hit size.
 * update advances the animation and marks the item dead once the actor is more than 120 pixels
 * past it, and propDead applies the item's effect on the game.
 */
package birds;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Prop extends MyObject {
    // 动作列表

    public final static byte ACTION_RUN1 = 0;

    // end

    final static byte propImgNum = 4; // 图片数目

    /**
     * This array, like the three after it, is indexed by item type rather than by instance.
     */
    static Image[] propImage = new Image[propImgNum]; // 图片数组

    static short[][] propBaseData = new short[propImgNum][];

    static short[][][] propFrameData = new short[propImgNum][][];

    /**
     * Per type and per action, this holds a list of key frames, each a 1-based index into
     * propFrameData.
     */
    static byte[][][] propCatoonData = new byte[propImgNum][][];

    static boolean isHitProp = false;

    /**
     * Sets the hit size per type; a type outside 0 to 3 keeps whatever width and height were
     * already set.
     */
    void initProp(int prop_x, int prop_y, byte status, byte prop_type) {

	frame = 0;

	isAlive = true;
	x = prop_x;
	y = prop_y;

	type = prop_type;

	nextStatus = status;
	this.status = status;

	switch (type) {
	case 0:
	    width = 16;
	    height = 15;
	    break;
	case 1:
	    width = 13;
	    height = 15;
	    break;
	case 2:
	    width = 24;
	    height = 22;
	    break;
	case 3:
	    width = 24;
	    height = 22;
	    break;
	}

    }

    /**
     * Returns the 1-based frame-definition index for the current frame of the given action.
     */
    short getCartoonData(int action) {
	return propCatoonData[type][action][frame];
    }

    short[] getFrameData(int catoonIndex) {
	// Subtracts 1 because the cartoon entries are 1-based.
	return propFrameData[type][catoonIndex - 1];
    }

    short[] getImageData(int frameIndex, int act_dir) {
	// The clip index is signed and 1-based, so its absolute value minus one, times four, finds the
	// clip in the flat array; for example, -3 reads entries 8 to 11.
	int temp_index = Math.abs(frameIndex) - 1;
	short[] data = new short[4];
	for (int i = 0; i < data.length; i++) {
	    data[i] = propBaseData[type][(temp_index << 2) + i];
	}
	return data;
    }

    Image getImage(int image) {
	// Each type has a single image, so the argument is not used.
	return propImage[type];
    }

    /**
     * Only status 0 maps to an action; any other status gives END (-1).
     */
    int actionList(int status) {
	switch (status) {
	case ACTION_RUN1:
	    return ACTION_RUN1;
	default:
	    return MyObject.END;
	}
    }

    /**
     * Returns the last valid frame index in the current action's key-frame list.
     */
    public int getFinishFrame() {
	return propCatoonData[type][actionList(status) + direction].length - 1;
    }

    void drawProp(Graphics g) {
	try {
	    paint(g);
	} catch (Exception ex2) {
	    System.out.println("ex ==" + ex2);
	}

    }

    static void loadProp(int i) {
	// A type's resources are read only once; they load again only after releaseProp has cleared
	// them.
	if (propImage[i] == null) {
	    propImage[i] = MyCanvas.Image_Create("prop/" + i);
	    readPropImgData(i);
	}
    }

    static void releaseProp(int index) {
	propImage[index] = null;
	propBaseData[index] = null;
	propFrameData[index] = null;
	propCatoonData[index] = null;
    }

    static void clearPropRes() {
	for (int i = 0; i < propImgNum; i++) {
	    releaseProp(i);
	}
    }

    // 读取一维short型图片切割帧定义数据
    static short[] readOneShort(DataInputStream dis) throws IOException {
	// The data is length-prefixed: a short count, then that many shorts.
	short[] baseData = new short[dis.readShort()];
	for (int i = 0; i < baseData.length; i++) {
	    baseData[i] = dis.readShort();
	}

	return baseData;
    }

    // 读取二维short型图片帧定义数据
    static short[][] readTowShort(DataInputStream dis) throws IOException {
	// The row count is a signed byte, and each row starts with a short length.
	short[][] frameData = new short[dis.readByte()][];
	for (int i = 0; i < frameData.length; i++) {
	    frameData[i] = new short[dis.readShort()];
	    for (int j = 0; j < frameData[i].length; j++) {
		frameData[i][j] = dis.readShort();
	    }
	}

	return frameData;
    }

    // 读取二维byte型帧播放关键帧定义数据
    static byte[][] readTowByte(DataInputStream dis) throws IOException {
	// Both the row count and each row length are single bytes here.
	byte[][] catoonData = new byte[dis.readByte()][];
	for (int i = 0; i < catoonData.length; i++) {
	    catoonData[i] = new byte[dis.readByte()];
	    for (int j = 0; j < catoonData[i].length; j++) {
		catoonData[i][j] = dis.readByte();
	    }
	}

	return catoonData;
    }

    // 读取道具资源数据
    static void readPropImgData(int index) {
	try {
	    // The resource path is absolute, so it is resolved from the root of the classpath.
	    DataInputStream dis = new DataInputStream("".getClass()
		    .getResourceAsStream("/res/prop/" + index + ".mf"));

	    propBaseData[index] = readOneShort(dis);
	    propFrameData[index] = readTowShort(dis);
	    propCatoonData[index] = readTowByte(dis);

	    dis.close();
	    System.gc();
	} catch (Exception ex) {
	    System.out.println("readActorImgData ex = " + ex);
	}
    }

    /**
     * Resets the frame so the new action starts from its first key frame.
     */
    public void changeStatus(byte next_status) {
	this.status = next_status;
	frame = 0;
	switch (this.status) {
	default:
	    break;
	}
    }

    /**
     * Unlike the base version, this advances only while below the last frame and otherwise resets
     * to 0, then applies any pending status change.
     */
    void frameUpdate() {
	if (frame < getFinishFrame()) {
	    addFrame();
	} else {
	    frame = 0;
	}

	if (status != nextStatus) {
	    changeStatus(nextStatus);
	}
    }

    /**
     * Type 0 grants invincibility for 200 ticks, type 1 adds 10 points, type 2 slows the actor by
     * 2 with a floor of 2, and type 3 speeds it up by 2 with a cap of 8. For example, speedX 3
     * with type 2 gives 1, which is clamped to 2.
     */
    void propDead() {
	isAlive = false;
	switch (type) {
	case 0:
	    MIDlet1.displayable.invincible = true;
	    MyCanvas.invincibleTime = 200;
	    break;
	case 1:
	    MIDlet1.displayable.score += 10;
	    break;
	case 2:
	    MyCanvas.actor.speedX -= 2;
	    if (MyCanvas.actor.speedX <= 2) {
		MyCanvas.actor.speedX = 2;
	    }
	    break;
	case 3:
	    MyCanvas.actor.speedX += 2;
	    if (MyCanvas.actor.speedX >= 8) {
		MyCanvas.actor.speedX = 8;
	    }
	    break;
	}
    }

    public void update() {
	frameUpdate();
	// The item is marked dead once the actor's x is more than 120 beyond its own.
	if (MyCanvas.actor.x - x > 120) {
	    isAlive = false;
	}
    }
}
