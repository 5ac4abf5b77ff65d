/*
 * Runs the player character for each game frame: it steps an animation, scrolls the shared map
 * view, adds score, checks overlaps with enemies and props, and spawns new enemies and props ahead
 * of itself. Animation comes from per-type static tables that loadActor fills from an image and a
 * binary .mf resource, and releaseActor clears them again. The shared state is read and written
 * through MyCanvas (enemy, prop, actor, e_y, invincibleTime), Map.screenX and MIDlet1.displayable.
 * update fixes the order of the per-frame steps.
 */
package birds;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Actor extends MyObject {
	public static final byte ACTION_FLY1 = 0;
	public static final byte ACTION_FLY2 = 1;
	public static final byte ACTION_FLY3 = 2;
	public static final byte ACTION_FLY4 = 3;
	
	final static byte actorImgNum = 1;								//actor图片张数
	static Image []actorImage = new Image[ actorImgNum ];			//actor内存贮存空间
	/**
	 * Each rectangle takes four consecutive shorts, which getImageData reads as one block.
	 */
	static short [][]actorBaseData = new short[ actorImgNum ][];	//actor散图逻辑数据（矩形）
	static short [][][]actorFrameData = new short[actorImgNum][][];	//actor帧逻辑数据（MFrame）
	static byte [][][]actorCatoonData = new byte[actorImgNum][][];	//actor卡通序列帧数据

	static int blood = 200-25;//血数值175

	void initActor(int px,int py, byte type) {//初始化人
		System.out.println("Actor 初始 !!");
		isAlive = true;
		width = 20;
		height = 30;

		this.type = type;
		frame = 0;
		speedX = 4;					//屏幕移动的x速度
		// Resetting the shared scroll offset rewinds the map view on every initActor call, and
		// because 0 % 10 == 0, update adds score from the first frame.
		Map.screenX = 0;
		x = px;
		y = py;
		faceDire = false;
		nextStatus = ACTION_FLY1;
	}

	//animation
	/** 获取卡通数据 */
	short getCartoonData(int statusIndex) {
		// statusIndex picks the cartoon row and the current frame picks the column; getFrameData
		// treats the returned value as 1-based.
		return actorCatoonData[type][statusIndex][frame];
	}

	/** 获取MFrame数据 */
	short[] getFrameData(int cartoonIndex) {
		// cartoonIndex is 1-based, so a cartoon value of 0 would index -1 and throw.
		return actorFrameData[type][cartoonIndex - 1];
	}

	/** 获取散图数据 */
	short[] getImageData(int frameIndex, int imgtype) {
		// The sign of frameIndex is dropped and the index is 1-based: frameIndex -3 gives
		// temp_index 2, which reads base elements 8 to 11.
		int temp_index = Math.abs(frameIndex) - 1;
		short[] data = new short[4];

		for(int i = 0; i < data.length; i++) {
			data[i] = actorBaseData[type][(temp_index << 2) + i];
		}

		return data;
	}

	/** 获取图片 */
	Image getImage(int imageIndex) {
		return actorImage[type];
	}

	/** 动作序列 */
	int actionList(int status) {
		// Maps a status to its cartoon row: FLY1 and FLY2 both use row 0, and FLY3 and FLY4 both
		// use row 1. Any other value gives END.
		switch(status) {
		case ACTION_FLY1:
			return ACTION_FLY1;
		case ACTION_FLY2:
			return ACTION_FLY1;
		case ACTION_FLY3:
			return ACTION_FLY2;
		case ACTION_FLY4:
			return ACTION_FLY2;

		default:
			return END;
		}
	}

	//////////////////////////////////////////////////////////////////////////
    //获取动作最后一帧
    
	public int getFinishFrame() {
		// Returns the index of the last frame in the current row, which is the row length minus
		// one, with the inherited direction added to the row.
		return actorCatoonData[type][ actionList(status) + direction ].length-1;
	}

	void drawActor(Graphics g) {					
		try {
			paint(g);
		} catch(Exception ex) {
			System.out.println("ex ==" + ex);
		}
	}

	////////////////////////////////////////////////////////////////////////////

	/** 加载Actor */
	static void loadActor(int index) {
		// The null image check makes a second load of the same index do nothing; only releaseActor
		// makes a reload possible.
		if(actorImage[index] == null) {
			actorImage[index] = MyCanvas.Image_Create("actor/a" + index);
			readActorImgData(index);			//卡通数据读入
		}
	}

	/** 释放Actor */
	static void releaseActor(int index) {
		actorImage[index] = null;
		actorBaseData[index] = null;
		actorFrameData[index] = null;
		actorCatoonData[index] = null;
	}
	static void clearActorRes() {
		for(int i = 0; i < actorImgNum; i++) {
			releaseActor(i);
		}
	}
	/////////////////////////////////////////////////////////////////

	static short[] readOneShort(DataInputStream dis) throws IOException {
		// Format: a short count, followed by that many shorts.
		short[] baseData = new short[ dis.readShort() ];

		for(int i = 0; i < baseData.length; i++) {
			baseData[i] = dis.readShort();
		}

		return baseData;
	}

	static short[][] readTowShort(DataInputStream dis) throws IOException {
		// The outer count is a signed byte, so it must stay at 127 or less; a negative count
		// throws NegativeArraySizeException. Each inner length is a short.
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
		// Here both the outer count and each inner length are signed bytes.
		byte[][] catoonData = new byte[ dis.readByte() ][];

		for(int i = 0; i < catoonData.length; i++) {
			catoonData[i] = new byte[ dis.readByte() ];

			for(int j = 0; j < catoonData[i].length; j++) {
				catoonData[i][j] = dis.readByte();
			}
		}

		return catoonData;
	}

	static void readActorImgData(int index) {
		try {
			// The three reads must run in this order because they consume the sections of the .mf
			// stream one after another. Any exception is printed and leaves the arrays that were
			// not yet assigned as they were.
			DataInputStream dis = new DataInputStream(
				"".getClass().getResourceAsStream("/res/actor/" + index + ".mf"));

			actorBaseData[index] = readOneShort(dis);
			actorFrameData[index] = readTowShort(dis);
			actorCatoonData[index] = readTowByte(dis);

			dis.close();
			System.gc();
		}
		catch(Exception ex) {
			System.out.println("readActorImgData ex = " + ex);
		}
	}
	
	//输入
	void input(int key) {
		// Only up and down are handled. They put the actor on one of two fixed lanes, y 120 or y
		// 182, and down also sets faceDire, so getDrawType returns 2.
		switch(key) {
        case MyCanvas.KEY_UP:
            faceDire = false;
            y = 120;
            break;

		case MyCanvas.KEY_DOWN:
			faceDire = true;
			y = 182;
			break;

		}
	}
	//角色与敌人的碰撞
	public void roleCollideEnemy(){
		// Every enemy slot is tested. A hit while not invincible marks the actor dead and switches
		// the canvas to DEAD, and the loop goes on through the remaining slots.
		for ( int i= 0; i < MyCanvas.enemy.length; i++ ){
			
			int[] Cellarea = MyCanvas.enemy[i].getDefenceArea();
		
			if(isCollide(getDefenceArea(),Cellarea)){
				//考虑无敌状态
				if(!MIDlet1.displayable.invincible){
					isAlive = false;
					MIDlet1.displayable.changeState(MyCanvas.DEAD,false);
				}
			}
		}
	}
	//角色与道具的碰撞
	public void roleCollideProp() {
		// Only live props are tested, and the first hit returns at once, so at most one prop is
		// collected per update.
		for(int i = 0; i < MyCanvas.prop.length; i++) {
			if(MyCanvas.prop[i].isAlive) {
				int[] cellArea = MyCanvas.prop[i].getDefenceArea();
				if(isCollide(getDefenceArea(), cellArea)) {
					MyCanvas.prop[i].propDead();
					return;
				}
			}
		}
	}
	
	//角色碰撞更新,在人物Update中调用
	public void updateRoleCollision(){
		roleCollideEnemy();
		roleCollideProp();
	}
	//////////////////////////////////////////////////////////
	
	public void update() {
		// Order: animate, scroll, score, move, collide, count down invincibility, then spawn, so
		// spawning uses the actor's position after this frame's move.
		frameUpdate();						//角色帧动作帧更新
		
		screenMove(speedX);					//角色玩偶在屏幕上一直靠左边移动   			
		// The score depends on the scroll offset, not on time. With speedX 4, screenX runs 0, 4, 8
		// … and is a multiple of 10 every fifth scroll, that is every 20 pixels. While the view is
		// not scrolling and screenX sits on a multiple of 10, 2 points are added on every frame.
		if( Map.screenX % 10 == 0 ){
			MIDlet1.displayable.score += 2;
		}			
		autoMove();							//角色自动飞行
		updateRoleCollision();				//角色与敌人，道具的碰撞更新
		// invincibleTime only falls while invincible is set. Once it reaches 0 or less the flag
		// clears, and the next update switches the animation back to FLY1.
		if(MIDlet1.displayable.invincible) {		//当处于无敌状态时，进入无敌动画
			nextStatus = ACTION_FLY3;
			MyCanvas.invincibleTime--;
		}
		else {
			nextStatus = ACTION_FLY1;
		}
		if(MyCanvas.invincibleTime <= 0) {
			MIDlet1.displayable.invincible = false;
		}

		createEnemy();						//创建敌人
		createPro();						//创建道具
	}
	
////////////
//创建道具////
	static void createPro(){
		for (int a=0 ; a < MyCanvas.prop.length; a++){
			// A new random draw is made for each slot visited, and any non-zero result ends the
			// whole method, so a spawn needs a lucky draw for every slot up to the first free one.
			if (tools.createRandom(0,15) !=0){
				return;
			}
			if (MyCanvas.prop[a].isAlive == false ){
				for( int b=0 ; b<MyCanvas.prop.length; b++ ){
					if( MyCanvas.prop[b].isAlive ){
						// The spawn point is actor.x + 120. Any live prop with x greater than
						// spawn − 200 blocks it: with actor.x 300, a prop at x 250 gives 170 <
						// 200, so nothing spawns.
						if( ( MyCanvas.actor.x + 120 - MyCanvas.prop[b].x ) < 200 ){
							return;
						}
					}
				}
				for( int c=0 ; c<MyCanvas.enemy.length; c++ ){
					if( MyCanvas.enemy[c].isAlive ){
						if( ( MyCanvas.actor.x + 120 - MyCanvas.enemy[c].x ) < 30 ){
							return;
						}
					}
				}
				MyCanvas.prop[a].initProp(MyCanvas.actor.x + 120 ,
										   MyCanvas.e_y[ tools.createRandom(0,1) ],
										   Prop.ACTION_RUN1,
										   (byte)tools.createRandom(0,3));
				return;
			}
		}//end for　a
	}//////End
	
///////////////////
//创建敌人///////////
	static void createEnemy(){
		for (int a=0 ; a < MyCanvas.enemy.length; a++){
			// This works like createPro but with a draw of 0 to 4, an enemy gap of 80 and a prop
			// gap of 30.
			if (tools.createRandom(0,4) !=0){
				return;
			}
			if (MyCanvas.enemy[a].isAlive == false ){
				
				for( int b=0 ; b<MyCanvas.enemy.length; b++ ){
					if( MyCanvas.enemy[b].isAlive ){
						if( ( MyCanvas.actor.x + 120 - MyCanvas.enemy[b].x ) < 80 ){
							return;
						}
					}
				}
				
				for( int c=0 ; c<MyCanvas.prop.length; c++ ){
					if( MyCanvas.prop[c].isAlive ){
						if( ( MyCanvas.actor.x + 120 - MyCanvas.prop[c].x ) < 30 ){
							return;
						}
					}
				}

				// The y value adds the slot's old speedY, which is read before initEnemy draws a
				// new one.
				int y = tools.createRandom(0,1);
				MyCanvas.enemy[a].initEnemy(MyCanvas.actor.x+120 , 
											MyCanvas.e_y[ y ] + 
														MyCanvas.enemy[a].speedY,
											Enemy.ACTION_RUN1,	 //status
											(byte)0,         //type
											16,      	     //width
											19);			 //height
				return;
			}
		}
	}//////////end
	
	public void changeStatus(byte next_status) {//人物的状态改变
		status = next_status;
		// frame is reset so that the new status starts at its first cartoon frame and not at an
		// index from the previous row.
		frame = 0;
		switch(status) {
		}
	}
	
	///////////////////////////////////////////////////////

    public void screenMove(int speed){  
          try{
        	  // The view scrolls only while the actor is within 120 px of its right edge. If
        	  // SCREEN_W were 240, then with screenX 0 and x 130 the test gives 110 < 120, so the
        	  // view scrolls.
        	  if( Map.screenX + MyCanvas.SCREEN_W - x < 120 ){
	          	  Map.screenX += speed;
              }
          }
          catch(Exception e){
        	  e.printStackTrace();
          }
    }

	boolean faceDire = false;//玩偶图片方向


	int getDrawType() {
		// Returns 2 while faceDire is set (down lane) and 0 otherwise.
		if(faceDire)
			return 2;
		return 0;
	}

	/**
	 * 帧逻辑更新
	 */
	void frameUpdate() {
		// The frame advances up to the last index given by getFinishFrame and then wraps to 0. A
		// status change happens after that step and resets the frame again.
		if(frame < getFinishFrame()) {
			addFrame();
		}
		else {
			frame = 0;
		}

		if(status != nextStatus)
			changeStatus(nextStatus);
	}

}
