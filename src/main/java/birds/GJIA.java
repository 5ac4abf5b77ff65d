/*
 * Runs the startup splash. The game logo shows on black for 20 updates, then a timed animation
 * plays in which each row of logoInfo places up to three logo images. The constructor loads the
 * images and prefetches a MIDI player. Each updateGjia call advances index by one row and sleeps
 * for that row's time. When every row has played and a key was pressed while the game logo was
 * showing, the canvas switches to ANYKEY and clear releases the images and the player. drawGjia
 * and drawLogo read the shared static index and flags.
 */
package birds;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class GJIA {
    public static boolean enableSoundEffect = false;//标记是否有声音
    public static boolean showLogoEffect = true;
    public static boolean showGameLogo = true;
	public static boolean showSoundAsk = true;
	static Image gamelogo;
    MyCanvas canvas;
    static boolean selectOver = false;
    public GJIA()
    {
    	init();
    	initSound();    	
    }  
    
    static int temp=0;
    public void inputGjia(int keyCode){

 	   // selectOver is only set while the game logo is up, and the animation ends only once
 	   // selectOver is true.
 	   if( showGameLogo ){
 		   selectOver = true;
 		   return;
 	   }
    }  
    public static void drawGjia(Graphics g){
    	g.setClip(0, 0, MyCanvas.SCREEN_W, MyCanvas.SCREEN_H);
    	// While the game logo is up it hides the animation, even though updateGjia keeps advancing
    	// index.
    	if( showGameLogo ){
    		g.setColor(0);
    		g.fillRect(0, 0, MyCanvas.SCREEN_W, MyCanvas.SCREEN_H);
    		g.drawImage(gamelogo, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
    		return;
    	}
    	if(showLogoEffect){
    		drawLogo(g);    		
    	}else{
    		g.setColor(0);
    		g.fillRect(0, 0, MyCanvas.SCREEN_W, MyCanvas.SCREEN_H);
    	}
	}
        
    static long lastTime = 0;
    public static int sleeptime = 40;
    static int count;
    public  void updateGjia(){
   
    	
    	try{
    		if (showGameLogo) {
    			// Counting updates, not time, gives 20 frames of game logo.
    			count ++;
    			if( count >= 20 ){
    				showGameLogo = false;
    			}
			}
			 if(showLogoEffect){
				 // Column 6 of the current row is its sleep time; for example the second row
				 // sleeps 800 ms.
				 Thread.sleep(logoInfo[index][6]);
				 
				 index++;
				// This also pads each update to at least sleeptime ms since the previous one,
				// measured after the row's own sleep.
				if (lastTime==0){
					lastTime=System.currentTimeMillis();
				}
				else{
					long waitTime=System.currentTimeMillis()-lastTime;
					
					if(waitTime<sleeptime){
						Thread.sleep(sleeptime-waitTime);
					}
					lastTime=System.currentTimeMillis();
				}
				
				
					// clear runs here, so the images and player are gone before any later frame.
					if( index >= logoInfo.length && selectOver ){
						
						showLogoEffect = false;
						MIDlet1.displayable.changeState(MyCanvas.ANYKEY, false);
						clear();
					}
			 }
    	}catch(Exception e){}
	}
        
    
    static Image transImg1 = null;
    static Image transImg2 = null;
    
    static Player play;
    public void init(){

        try{
        	// An exception is only printed, so images not yet loaded stay null.
        	gamelogo = MyCanvas.Image_Create("logo/gameLogo");
            bg = MyCanvas.Image_Create("logo/bg"); 
        	
        	logo=new Image[6];
        	for(int i=0;i<6;i++)
        		logo[i] =MyCanvas.Image_Create("logo/logo"+i);
            transImg1 = MyCanvas.Image_Create("logo/logo51");
            transImg2 = MyCanvas.Image_Create("logo/logo52");

        }catch(Exception e){
        	System.out.println("there is a error when init");
        }
        
    }
    public void initSound(){
	try{
		// The player is realized and prefetched up front so that start has less to do; the stream
		// is closed after prefetch.
		DataInputStream dataIn = new DataInputStream("".getClass().getResourceAsStream("/res/logo/sound1.mid"));
		play = Manager.createPlayer(dataIn,"audio/midi");
		play.realize();
		play.prefetch();
		
		dataIn.close();
		dataIn = null;
		System.gc();
	}catch(Exception ex){ 
		System.out.println("load G+ music ex = " + ex);
	}
}
    public static void playSound(){
		try{
			  // When sound is off, the player is closed and dropped, so a later playSound with
			  // sound on finds play null and plays nothing.
			  if( enableSoundEffect ){
				  if(play != null){
					  play.start();
				  }
				  
			  }else{
				  play.close();
				  play = null;
			  }
		}catch(Exception e){
			System.out.println("play G+ music ex = " + e);
		}
	}
    
    static void clear(){
    	gamelogo = null;
    	bg = null;
    	logo = null;
    	transImg1 = null;
    	transImg2 = null;
    	// Any exception from deallocate or close is swallowed, and play is set to null in any
    	// case.
    	try{
    	play.deallocate();
    	System.out.println("qqqqqqqqqqqqqqqqq");
    	play.close();
    	}catch(Exception e){
    		
    	}
    	play = null;
    	System.gc();
    	
    }
    
    
    static Image bg=null;
    static Image[] logo;
    public static int index=0;
    
    /**
     * The x centres of the three image slots, used by the even columns of logoInfo.
     */
    static int []widoff={67,120,172};
 static int []heioff0={16,14,5,1,-3,-2,2};
    static int []heioff2={16,12,2,-8,-12};
 static int []heioff1={18,15,-2,0};
    static int hei5=72;  
    
    
    /**
     * Each row is one animation step. Columns 0, 2 and 4 hold the image code for slots 0 to 2,
     * columns 1, 3 and 5 their vertical offsets, and column 6 the sleep in ms. The row values are
     * copied when the class is initialized, so sleeptime and the heioff arrays must be declared
     * above this table, and changing sleeptime later does not change it.
     */
    static int [][]logoInfo={    		
    	{2,heioff0[6],0,heioff0[6],1,heioff0[6],sleeptime}, 
    	{2,heioff0[2],0,heioff0[2],1,	heioff0[2],800},
    	{2,heioff0[1],0,heioff0[1],1,	heioff0[1],sleeptime},		
    	{2,heioff0[0],0,heioff0[0],1,	heioff0[0],sleeptime,2}, 
    	{-1,heioff1[0],-1,heioff1[0],-1,heioff1[0],sleeptime},
    	{-1,heioff1[0],5,heioff1[0],-1,heioff1[0],sleeptime},
    	{-1,heioff1[0],5,heioff1[1],-1,heioff1[0],sleeptime},
    	{-1,heioff1[0],5,heioff1[2],-1,heioff1[0],sleeptime},
    	{-1,heioff1[0],5,heioff1[3],-1,heioff1[0],sleeptime},
    	{-1,heioff1[0],5,heioff1[0],-1,heioff1[0],sleeptime},
    	{-1,heioff1[0],5,heioff1[1],5,heioff1[0],sleeptime,1},
     	{-1,heioff1[0],5,heioff1[2],5,heioff1[1],sleeptime},
      	{5,heioff1[0],5,heioff1[3],5,heioff1[2],sleeptime},
    	{5,heioff1[1],5,heioff1[0],5,heioff1[3],sleeptime},
    	{5,heioff1[2],5,heioff1[1],5,heioff1[0],sleeptime},
    	{5,heioff1[3],5,heioff1[2],5,heioff1[1],sleeptime},
    	{5,heioff1[0],5,heioff1[3],5,heioff1[2],sleeptime},
    	{5,heioff1[1],5,heioff1[0],5,heioff1[3],sleeptime},
    	{5,heioff1[2],2,heioff0[0],5,heioff1[0],sleeptime},
    	{5,heioff1[3],2,heioff0[1],5,heioff1[1],sleeptime},
       	{5,heioff1[0],2,heioff0[2],5,heioff1[2],sleeptime},
    	{5,heioff1[1],2,heioff0[3],5,heioff1[3],sleeptime},
    	{5,heioff1[2],2,heioff0[4],5,heioff1[0],sleeptime},
    	{5,heioff1[3],2,heioff0[5],5,heioff1[1],sleeptime},
    	{3,heioff0[0],2,heioff0[6],5,heioff1[2],sleeptime},
    	{3,heioff0[1],2,heioff0[6],5,heioff1[3],sleeptime},
    	{3,heioff0[2],2,heioff0[6],5,heioff1[0],sleeptime},
    	{3,heioff0[3],2,heioff0[6],5,heioff1[1],sleeptime},
    	{3,heioff0[4],2,heioff0[6],5,heioff1[2],sleeptime},
    	{3,heioff0[5],2,heioff0[6],5,heioff1[3],sleeptime},
    	{4,heioff0[0],2,heioff0[6],3,heioff0[6],sleeptime},
    	{4,heioff0[1],2,heioff0[6],3,heioff0[6],sleeptime},
    	{4,heioff0[2],2,heioff0[6],3,heioff0[6],sleeptime},
    	{4,heioff0[6],2,heioff0[6],3,heioff0[6],1000}
    };
    
      public static void drawLogo(Graphics g){
    	  // Sets the clip to the current clip's width and height, anchored at the origin, before
    	  // clearing the area to white.
    	  g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
		 g.setColor(0xffffff);
		 g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
		 
		 g.drawImage(bg, 0, 0, 0);
		  
		  
		  for( int i=0;i<3;i++){
	    	  // An image code of -1 leaves that slot empty for the row.
	    	  if(logoInfo[index][i*2]!=-1){
	    		 int x=widoff[i];
	    		 
	    		 // Codes 3 and 4 draw logo[3] or logo[4] at the left or right x, whatever slot
	    		 // they are in.
	    		 if(logoInfo[index][i*2]==3){
	    			 x=widoff[0];
	    		 }else if(logoInfo[index][i*2]==4){
	    			 x=widoff[2];
	    		 }
	    		 
	    		
	    		 // For code 5 the offset chooses the image: heioff1[0] draws transImg1 at y 129,
	    		 // heioff1[1] draws logo[5] at y 156, and heioff1[2] draws transImg2 at y 128.
	    		 // heioff1[3] draws nothing. Slots 1 and 2 shift the transition images 1 px left.
	    		 if(logoInfo[index][i*2]==5)
	    		 {
	    			 int offsetX[]={0,-1,-1};
	    			 if(logoInfo[index][i*2+1]==heioff1[0]){
	        	    	 g.drawImage(transImg1, x+offsetX[i], 129, Graphics.HCENTER|Graphics.TOP);
	    			 
	    			 }else if(logoInfo[index][i*2+1]==heioff1[1]){
	       				 
	        	    	 g.drawImage(logo[logoInfo[index][i*2]], x, 156, Graphics.HCENTER | Graphics.VCENTER);
	    				 
	    			 }else if(logoInfo[index][i*2+1]==heioff1[2]){
	        	    	 g.drawImage(transImg2, x+offsetX[i], 128, Graphics.HCENTER|Graphics.TOP);
	    			 }
	    		 }
	    		 else{	
	    			 // Other codes are centred at the offset plus 156: slot 0 of the first row
	    			 // draws logo[2] at x 67, y 2 + 156 = 158.
	    			 g.drawImage(logo[logoInfo[index][i*2]], x, logoInfo[index][i*2+1]+100+56, Graphics.HCENTER|Graphics.VCENTER);
	    		 }
	    		 
	    	  }
	   }
	    
	   
		
  }
    
}
