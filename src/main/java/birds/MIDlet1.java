package birds;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MIDlet1 extends MIDlet {

    static MIDlet1 instance;// the running MIDlet
    static MyCanvas displayable;// the game canvas

    public MIDlet1() {
        instance = this;
    }

    protected void startApp() {
        if (displayable == null) {
            displayable = new MyCanvas();
        }
        Display.getDisplay(this).setCurrent(displayable);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Ends the MIDlet once the game loop has stopped
     */
    static void quitApp() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
