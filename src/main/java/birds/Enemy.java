/*
 * Runs an enemy that moves by speedX and speedY, turns back vertically outside the band y 80 to
 * 200, turns back horizontally depending on its distance to the actor, and dies once it is more
 * than 120 px behind the actor. Its animation data follows the same per-type static layout and .mf
 * format as Actor, loaded from /res/enemy/<index>.mf. Slots are reused: Actor.createEnemy calls
 * initEnemy on a slot that is not alive.
 */
package birds;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy extends MyObject {
	//状态
	public static final byte ACTION_RUN1 = 0;

	final static byte enemyImgNum = 1;								//enemy图片张数
	static Image []enemyImage = new Image[ enemyImgNum ];			//enemy内存贮存空间
	static short [][]enemyBaseData = new short[ enemyImgNum ][];	//enemy散图逻辑数据（矩形）
	static short [][][]enemyFrameData = new short[enemyImgNum][][];	//enemy帧逻辑数据（MFrame）
	static byte [][][]enemyCatoonData = new byte[enemyImgNum][][];	//enemy卡通序列帧数据

	/** 是否碰撞到man的防御区域 */
	static boolean isHitEnemy;

	/**
	 * status and nextStatus are set to the same value, so frameUpdate does not call changeStatus
	 * on the first update. speedX is not assigned, so the slot keeps the value it already had.
	 */
	void initEnemy(int px,int py, byte status,byte type,int width,int height) {//初始化敌人
		isAlive = true;
		x = px;
		y = py;
		frame = 0;
		this.width = width;
		this.height = height;							//敌人高度
		this.type = type;
		nextStatus = status;
		this.status = status;

		// Two separate draws are made: a first draw of 0 gives 4, otherwise a second draw of 1
		// gives 6, and anything else gives 0.
		if(tools.createRandom(0,2)==0)
			speedY = 4;
		else if(tools.createRandom(0,2)==1)
			speedY = 6;
		else
			speedY = 0;
	}

	//animation
	/** 获取卡通数据 */
	short getCartoonData(int statusIndex) {
		return enemyCatoonData[type][statusIndex][frame];
	}

	/** 获取MFrame数据 */
	short[] getFrameData(int cartoonIndex) {
		return enemyFrameData[type][cartoonIndex - 1];
	}

	/** 获取散图数据 */
	short[] getImageData(int frameIndex, int imgtype) {
		// Uses the same 1-based, sign-dropped lookup as Actor: four shorts for each rectangle.
		int temp_index = Math.abs(frameIndex) - 1;
		short[] data = new short[4];

		for(int i = 0; i < data.length; i++) {
			data[i] = enemyBaseData[type][(temp_index << 2) + i];
		}

		return data;
	}

	/** 获取图片 */
	Image getImage(int imageIndex) {
		return enemyImage[type];
	}

	/** 动作序列 */
	int actionList(int status) {
		switch(status) {
		case ACTION_RUN1:
			return ACTION_RUN1;

		default:
			return END;
		}
	}

	//////////////////////////////////////////////////////////////////////////
    //获取动作最后一帧
	public int getFinishFrame() {
		// Gives the last frame index of the current row, with the inherited direction added to the
		// row.
		return enemyCatoonData[type][ actionList(status) + direction ].length - 1;
	}

	void drawEnemy(Graphics g) {					
		try {
			paint(g);
		} catch(Exception ex) {
			System.out.println("ex ==" + ex);
		}
	}

	////////////////////////////////////////////////////////////////////////////

	/** 加载ENEMY */
	static void loadEnemy(int index) {
		// Loads only once per index, until releaseEnemy clears it.
		if(enemyImage[index] == null) {
			enemyImage[index] = MyCanvas.Image_Create("enemy/e" + index);
			readEnemyImgData(index);			//卡通数据读入
		}
	}

	/** 释放ENEMY */
	static void releaseEnemy(int index) {
		enemyImage[index] = null;
		enemyBaseData[index] = null;
		enemyFrameData[index] = null;
		enemyCatoonData[index] = null;
	}
	static void clearEnemyRes() {
		for(int i = 0; i < enemyImgNum; i++) {
			releaseEnemy(i);
		}
	}
	/////////////////////////////////////////////////////////////////

	static short[] readOneShort(DataInputStream dis) throws IOException {
		short[] baseData = new short[ dis.readShort() ];

		for(int i = 0; i < baseData.length; i++) {
			baseData[i] = dis.readShort();
		}

		return baseData;
	}

	static short[][] readTowShort(DataInputStream dis) throws IOException {
		// Signed byte outer count and short inner lengths, the same as Actor.readTowShort.
		short[][] frameData = new short[ dis.readByte() ][];

		for(int i = 0; i < frameData.length; i++) {
			frameData[i] = new short[ dis.readShort() ];

			for(int j = 0; j < frameData[i].length; j++) {
				frameData[i][j] = dis.readShort();
			}
		}

		return frameData;
	}

	static byte[][] readTowByte(DataInputStream dis) throws IOException {
		byte[][] catoonData = new byte[ dis.readByte() ][];

		for(int i = 0; i < catoonData.length; i++) {
			catoonData[i] = new byte[ dis.readByte() ];

			for(int j = 0; j < catoonData[i].length; j++) {
				catoonData[i][j] = dis.readByte();
			}
		}

		return catoonData;
	}

	static void readEnemyImgData(int index) {
		try {
			// The read order must follow the layout of the .mf file.
			DataInputStream dis = new DataInputStream(
				"".getClass().getResourceAsStream("/res/enemy/" + index + ".mf"));

			enemyBaseData[index] = readOneShort(dis);
			enemyFrameData[index] = readTowShort(dis);
			enemyCatoonData[index] = readTowByte(dis);

			dis.close();
			System.gc();
		}
		catch(Exception ex) {
			System.out.println("readActorImgData ex = " + ex);
		}
	}
	public void changeStatus(byte next_status) {//敌人的状态改变
		status = next_status;
		frame = 0;
		switch(status) {
		}
	}

	public void autoMove(){
		// Applies both velocities once per update.
		x+=speedX;
		y+=speedY;
	}
	void frameUpdate() {
		if(frame < getFinishFrame()) {
			addFrame();
		}
		else
			frame = 0;

		if(status != nextStatus)
			changeStatus(nextStatus);
	}

	public void update() {
		// Both turn-backs test position only, not the current direction of motion.
		if (y < 80){
			speedY = -speedY;
		}
		else if (y > 200){
			speedY = -speedY;
		}
		
		// Turns the horizontal direction when the enemy is less than 50 px behind the actor (or
		// anywhere ahead of it), or more than 180 px behind.
		if ( MyCanvas.actor.x  - x < 50 ){
			speedX = -speedX;
		}
		if ( MyCanvas.actor.x  - x >180 ){
			speedX = -speedX;
		}
		autoMove();
		frameUpdate();
		// Enemies more than 120 px left of the actor are retired, which frees the slot for
		// createEnemy.
		if( MyCanvas.actor.x - x > 120 ){
			isAlive = false;
		}
	}

}
