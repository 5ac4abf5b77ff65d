/*
 * Plays the game end to end in MicroEmulator's headless host and checks it by reading the canvas's
 * fields. Each test starts with an empty score store and a fresh launch of birds.MIDlet1 from
 * target/classes. It then drives the game with key presses through the display access and asserts
 * on fields read or written by reflection. Every wait polls every 5 ms for up to 20 s, and key()
 * keeps each press in step with the game loop through Key[0]. After each test, setting mainState
 * to -1 ends the game, and the test waits until the MIDlet has left the bridge.
 */
package birds;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Plays the game in MicroEmulator's headless phone: keys go in through the
 * host, the game's fields are read through the MIDlet's own class loader.
 */
public class GameTest {
    /**
     * Key codes passed straight to keyPressed, so the game's key mapping decides which menu action
     * each one triggers.
     */
    static final int UP = -1, DOWN = -2, CENTRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static {
        // the record store of the tests lives under target
        System.setProperty("user.home", new File("target/home").getAbsolutePath());
    }

    /**
     * The MIDlet of the latest launch; launch and end compare against it to tell a fresh instance
     * from the old one.
     */
    MIDlet midlet;
    Object canvas;

    /**
     * The static block pointed user.home at target/home, so deleting this file leaves every test
     * starting with an empty best-score table.
     */
    @Before
    public void start() throws Exception {
        new File("target/home/.microemulator/suite-null/record_dp.rs").delete();
        launch();
    }

    /**
     * Keeps the previous MIDlet so a relaunch waits for a new instance, not the one still
     * registered.
     */
    void launch() throws Exception {
        MIDlet last = midlet;
        Headless.main(new String[] {"--rms", "file", "--appclasspath", "target/classes", "birds.MIDlet1"});
        // Object's default toString is the class name, then '@', then the hash, so this accepts
        // only a birds.MIDlet1 instance.
        waitFor("the game", () -> MIDletBridge.getCurrentMIDlet() != last
                && String.valueOf(MIDletBridge.getCurrentMIDlet()).startsWith("birds.MIDlet1@"));
        midlet = MIDletBridge.getCurrentMIDlet();
        // displayable is only set in startApp, which can run after the MIDlet is current, so wait
        // for it to be non-null.
        waitFor("the game canvas", () -> get("MIDlet1", "displayable") != null);
        canvas = get("MIDlet1", "displayable");
    }

    @After
    public void end() throws Exception {
        // Skipped when the test has already ended the game, as the exit test does; otherwise this
        // relies on mainState -1 stopping the game loop.
        if (MIDletBridge.getCurrentMIDlet() == midlet) {
            set("MyCanvas", "mainState", -1);
            waitFor("the game ended", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        }
    }

    /** a field of the class birds.owner (a String) or of the object owner */
    Field field(Object owner, String name) throws Exception {
        // Loads the class through the MIDlet's loader; a Class from the test's own loader would
        // not match the game's objects.
        Class<?> c = owner instanceof String
                ? midlet.getClass().getClassLoader().loadClass("birds." + owner) : owner.getClass();
        // Climbs superclasses until the field is found; a name no class declares ends in a
        // NullPointerException once the chain passes Object.
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    Object get(Object owner, String name) throws Exception {
        // For a String owner the receiver is the canvas; static fields ignore the receiver, so
        // this reads MIDlet1 statics even before canvas is set.
        return field(owner, name).get(owner instanceof String ? canvas : owner);
    }

    int num(Object owner, String name) throws Exception {
        // Number covers byte, short and int fields alike.
        return ((Number) get(owner, name)).intValue();
    }

    void set(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner instanceof String ? canvas : owner, value);
    }

    int state() throws Exception {
        return num("MyCanvas", "mainState");
    }

    void waitFor(String what, Callable<Boolean> done) throws Exception {
        // The condition is tested before the deadline, so a condition already true returns at once
        // without sleeping.
        for (long end = System.currentTimeMillis() + 20000; !done.call(); Thread.sleep(5)) {
            assertTrue("waiting for " + what, System.currentTimeMillis() < end);
        }
    }

    void waitState(int state) throws Exception {
        // The message is built once, so "now" shows the state at the moment the wait began.
        waitFor("state " + state + ", now " + state(), () -> state() == state);
    }

    /**
     * Presses a key on the phone until the game loop has taken it (Key[0], the
     * held key, set) and releases it until the next frame has begun (Key[0] clear)
     */
    void key(int code) throws Exception {
        // The array is read once; the lambdas below watch this same array as the game writes to
        // it.
        int[] key = (int[]) get("MyCanvas", "Key");
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        waitFor("key " + code, () -> key[0] != 0);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        // Waiting for Key[0] to clear keeps the next press from landing in the same frame as this
        // one.
        waitFor("the frame after key " + code, () -> key[0] == 0);
    }

    void keys(int code, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            key(code);
        }
    }

    void menu() throws Exception {
        waitState(MyCanvas.ANYKEY);
        key(CENTRE);
        waitState(MyCanvas.MENU);
    }

    /** from the start of the phone to the flight: Start, the story, loading, tutorial and prompt */
    void play() throws Exception {
        menu();
        key(CENTRE);
        // Each story page takes one CENTRE press; after the last page, loading and the tutorial
        // run without keys until the prompt.
        while (state() == MyCanvas.MENU_START) {
            key(CENTRE);
        }
        waitState(MyCanvas.PROMPT);
        key(RIGHT_SOFT);
        waitState(MyCanvas.GAME);
    }

    Object actor() throws Exception {
        return get("MyCanvas", "actor");
    }

    /** lays obj in the bird's way */
    void inTheWay(Object obj, int width, int height) throws Exception {
        set(obj, "width", width);
        set(obj, "height", height);
        set(obj, "y", num(actor(), "y"));
        set(obj, "x", num(actor(), "x") + num(actor(), "speedX"));
    }

    void die() throws Exception {
        // enemy[4] is given a bird-sized box at the bird's y and one step ahead, so the next move
        // collides with it.
        inTheWay(((Object[]) get("MyCanvas", "enemy"))[4], 16, 19);
        waitState(MyCanvas.DEAD);
        waitState(MyCanvas.RESULT);
        key(UP);// ignored by the result: the frame that ranked the score is over
    }

    @Test
    public void logosLeadToPressAnyKeyAndAKeyOpensTheMenu() throws Exception {
        waitState(MyCanvas.ANYKEY);
        key(Canvas.KEY_NUM5);
        waitState(MyCanvas.MENU);
    }

    @Test
    public void mainMenuPointerWrapsAndTheCentreKeyOpensItsItem() throws Exception {
        menu();
        key(UP);
        // UP from item 0 wraps to item 4, and DOWN wraps back to 0; a second DOWN selects item 1,
        // the score list.
        assertEquals(4, num("MyCanvas", "point_mainmenu"));
        key(DOWN);
        assertEquals(0, num("MyCanvas", "point_mainmenu"));
        key(DOWN);
        key(CENTRE);
        waitState(MyCanvas.LIST);
    }

    @Test
    public void storyPagesThenLoadingTutorialAndPromptLeadToTheFlight() throws Exception {
        menu();
        key(CENTRE);
        waitState(MyCanvas.MENU_START);
        key(CENTRE);
        assertTrue((String) get("MyCanvas", "newString"), ((String) get("MyCanvas", "newString")).startsWith("' hair ball '"));
        // The page is written out gradually; the press waits for the whole page, and then turns
        // page1 from 0 to 1.
        waitFor("the whole page", () -> (Boolean) get("MyCanvas", "newPageFlag"));
        assertEquals(0, num("MyCanvas", "page1"));
        key(CENTRE);
        assertEquals(1, num("MyCanvas", "page1"));
        while (state() == MyCanvas.MENU_START) {
            key(CENTRE);
        }
        assertEquals(MyCanvas.LOADING, state());
        waitFor("the game loaded", () -> (Boolean) get("tools", "loadOver"));
        waitState(MyCanvas.PROMPT);
        // During the tutorial studyCount stays below 100; RIGHT_SOFT at the prompt sets it to 101.
        assertTrue(num("MyCanvas", "studyCount") < 100);
        key(RIGHT_SOFT);
        assertEquals(101, num("MyCanvas", "studyCount"));
        waitState(MyCanvas.GAME);
    }

    @Test
    public void theBirdFliesRightScoresChangesLanesAndMeetsEnemiesAndProps() throws Exception {
        play();
        set("MyCanvas", "invincible", true);// keeps the bird alive
        set("MyCanvas", "invincibleTime", 100000);
        int x = num(actor(), "x"), score = num("MyCanvas", "score");
        waitFor("the flight", () -> num(actor(), "x") > x + 40 && num("MyCanvas", "score") > score);
        // The bird keeps about 120 px ahead of the map's screenX, within 8 px.
        assertEquals(120, num(actor(), "x") - num("Map", "screenX"), 8);
        key(DOWN);
        // DOWN moves the bird to the lane at y 182, and UP moves it back to 120.
        assertEquals(182, num(actor(), "y"));
        key(UP);
        assertEquals(120, num(actor(), "y"));
        for (String kind : new String[] {"enemy", "prop"}) {
            waitFor(kind + " ahead", () -> {
                for (Object o : (Object[]) get("MyCanvas", kind)) {
                    if ((Boolean) get(o, "isAlive") && num(o, "x") > num(actor(), "x")) {
                        return true;
                    }
                }
                return false;
            });
        }
    }

    void catchProp(int type) throws Exception {
        // prop[7] is reused for every catch; the type is boxed as a Byte because Field.set does
        // not narrow an Integer into a byte field.
        Object prop = ((Object[]) get("MyCanvas", "prop"))[7];
        set(prop, "type", (byte) type);
        inTheWay(prop, 16, 15);
        set(prop, "isAlive", true);
        // The game marks a caught prop by setting isAlive to false.
        waitFor("prop " + type + " caught", () -> !(Boolean) get(prop, "isAlive"));
    }

    @Test
    public void propsMakeTheBirdInvincibleScoreSlowerAndFaster() throws Exception {
        play();
        catchProp(0);
        assertTrue((Boolean) get("MyCanvas", "invincible"));
        Object enemy = ((Object[]) get("MyCanvas", "enemy"))[4];
        inTheWay(enemy, 16, 19);
        // Thirty pixels past the enemy's x means the bird flew through it, and the invincibility
        // kept the state at GAME.
        int past = num(enemy, "x") + 30;
        waitFor("the bird past the enemy", () -> num(actor(), "x") > past);
        assertEquals(MyCanvas.GAME, state());
        int score = num("MyCanvas", "score");
        catchProp(1);
        // Prop type 1 adds 10 points; the flight adds a few more during the wait, hence the upper
        // bound of 20.
        assertTrue(num("MyCanvas", "score") >= score + 10 && num("MyCanvas", "score") < score + 20);
        // Worked steps: two type-2 props leave speedX at its floor of 2, then type 3 raises it by
        // 2 each time, 4, 6, 8, and it stays at 8.
        int[] speeds = {2, 2, 4, 6, 8, 8};
        for (int i = 0; i < speeds.length; i++) {
            catchProp(i < 2 ? 2 : 3);
            assertEquals(speeds[i], num(actor(), "speedX"));
        }
        set("MyCanvas", "invincibleTime", 1);
        waitFor("the invincibility over", () -> !(Boolean) get("MyCanvas", "invincible"));
    }

    @Test
    public void anEnemyEndsTheFlightThenTheResultRanksTheScore() throws Exception {
        play();
        die();
        int score = num("MyCanvas", "score");
        assertTrue(score > 0);
        // With an empty store the table ascends, so a first score fills only the last slot.
        assertArrayEquals(new int[] {0, 0, 0, score}, (int[]) get("MyCanvas", "best_score"));
        // LEFT_SOFT on the result plays again through loading; RIGHT_SOFT, below, goes back to the
        // menu.
        key(LEFT_SOFT);
        waitState(MyCanvas.LOADING);
        waitState(MyCanvas.GAME);
        die();
        key(RIGHT_SOFT);
        waitState(MyCanvas.MENU);
    }

    @Test
    public void aNewStartListsTheScoresThatAGameSaved() throws Exception {
        play();
        die();
        // Cloned so the expected values stay fixed whatever happens to the game's array.
        int[] saved = ((int[]) get("MyCanvas", "best_score")).clone();
        end();
        launch();
        // The new instance reads the table back from the record store written by the first game.
        assertArrayEquals(saved, (int[]) get("MyCanvas", "best_score"));
        menu();
        key(DOWN);
        key(CENTRE);
        waitState(MyCanvas.LIST);
        key(RIGHT_SOFT);
        waitState(MyCanvas.MENU);
    }

    @Test
    public void helpPagesStopAtBothEndsAndGoBackToTheMenu() throws Exception {
        menu();
        keys(DOWN, 2);
        key(CENTRE);
        waitState(MyCanvas.HELP);
        // UP on the first page leaves help_page_c at 0; below, one DOWN more than the page count
        // stops at the last page.
        key(UP);
        int last = num("MyCanvas", "help_page_total");
        assertTrue(last > 0);
        assertEquals(0, num("MyCanvas", "help_page_c"));
        keys(DOWN, last + 1);
        assertEquals(last, num("MyCanvas", "help_page_c"));
        key(UP);
        assertEquals(last - 1, num("MyCanvas", "help_page_c"));
        key(RIGHT_SOFT);
        waitState(MyCanvas.MENU);
    }

    @Test
    public void aboutShowsAndGoesBack() throws Exception {
        menu();
        keys(DOWN, 3);
        key(CENTRE);
        waitState(MyCanvas.ABOUT);
        key(RIGHT_SOFT);
        waitState(MyCanvas.MENU);
    }

    @Test
    public void inGameMenuContinuesOpensHelpAndAsksBeforeLeaving() throws Exception {
        play();
        key(RIGHT_SOFT);
        waitState(MyCanvas.GAME_MENU);
        key(UP);
        // The game menu has three items, so UP from item 0 wraps to 2; DOWN wraps back to 0,
        // Continue.
        assertEquals(2, num("MyCanvas", "game_menuPoint"));
        key(DOWN);
        key(CENTRE);
        waitState(MyCanvas.GAME);
        key(RIGHT_SOFT);
        waitState(MyCanvas.GAME_MENU);
        key(DOWN);
        key(CENTRE);
        waitState(MyCanvas.HELP);
        key(RIGHT_SOFT);
        waitState(MyCanvas.GAME_MENU);
        key(DOWN);
        key(CENTRE);
        waitState(MyCanvas.EXIT);
        // exit is 1 when the question comes from the game menu and 0 from the main menu;
        // RIGHT_SOFT cancels and LEFT_SOFT confirms.
        assertEquals(1, num("MyCanvas", "exit"));
        key(RIGHT_SOFT);
        waitState(MyCanvas.GAME_MENU);
        key(CENTRE);
        waitState(MyCanvas.EXIT);
        key(LEFT_SOFT);
        waitState(MyCanvas.MENU);
    }

    @Test
    public void exitAsksThenSavesTheScoresAndEndsTheGame() throws Exception {
        menu();
        // UP from item 0 wraps to the last item, Exit.
        key(UP);
        key(CENTRE);
        waitState(MyCanvas.EXIT);
        assertEquals(0, num("MyCanvas", "exit"));
        key(RIGHT_SOFT);
        waitState(MyCanvas.MENU);
        int[] scores = {1, 2, 3, 4};
        // Written into the game's own array, so confirming the exit saves these values.
        System.arraycopy(scores, 0, get("MyCanvas", "best_score"), 0, 4);
        key(CENTRE);
        waitState(MyCanvas.EXIT);
        // Only pressed, not released: the game ends, so key() would wait forever for Key[0] to
        // clear.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(LEFT_SOFT);
        waitFor("the game ended", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        launch();
        assertArrayEquals(scores, (int[]) get("MyCanvas", "best_score"));
    }

    @Test
    public void hiddenGamePausesAndAKeyGoesBack() throws Exception {
        menu();
        // Showing another screen hides the canvas, which moves the game to PAUSE; it stays paused
        // when shown again until a key is pressed.
        Display.getDisplay(midlet).setCurrent(new Form("call"));
        waitState(MyCanvas.PAUSE);
        Display.getDisplay(midlet).setCurrent((Displayable) canvas);
        waitFor("the game shown", () -> ((Displayable) canvas).isShown());
        assertEquals(MyCanvas.PAUSE, state());
        key(DOWN);
        waitState(MyCanvas.MENU);
    }

    // the rules under the jobs

    @Test
    public void theScoreGoesIntoTheTableAtItsRank() throws Exception {
        play();
        die();
        // Each case lists a score, then the expected table after ranking it into 10, 20, 30, 40;
        // e.g. 25 drops the 10 to give 20, 25, 30, 40, a tie at 40 gives 20, 30, 40, 40, and 5
        // changes nothing.
        int[][] cases = {{45, 20, 30, 40, 45}, {40, 20, 30, 40, 40}, {35, 20, 30, 35, 40},
            {25, 20, 25, 30, 40}, {15, 15, 20, 30, 40}, {5, 10, 20, 30, 40}};
        for (int[] c : cases) {
            int[] best = (int[]) get("MyCanvas", "best_score");
            System.arraycopy(new int[] {10, 20, 30, 40}, 0, best, 0, 4);
            set("MyCanvas", "score", c[0]);
            set("MyCanvas", "mainState", (int) MyCanvas.DEAD);
            waitState(MyCanvas.RESULT);
            key(UP);
            assertArrayEquals("score " + c[0], new int[] {c[1], c[2], c[3], c[4]}, best);
        }
    }

    @Test
    public void helpFromTheMainMenuAfterAGameGoesBackToTheMainMenu() throws Exception {
        play();
        key(RIGHT_SOFT);
        waitState(MyCanvas.GAME_MENU);
        key(RIGHT_SOFT);
        waitState(MyCanvas.GAME);
        die();
        // After a game, help opened from the main menu must return to MENU, not to GAME_MENU.
        key(RIGHT_SOFT);
        waitState(MyCanvas.MENU);
        keys(DOWN, 2);
        key(CENTRE);
        waitState(MyCanvas.HELP);
        key(RIGHT_SOFT);
        waitState(MyCanvas.MENU);
    }

    @Test
    public void helpLinesBreakAtEachAtSignAndAtTheWidth() throws Exception {
        menu();
        keys(DOWN, 2);
        key(CENTRE);
        waitState(MyCanvas.HELP);
        key(UP);
        String text = (String) get("MyCanvas", "helpStr");
        String[] lines = (String[]) get("MyCanvas", "helpsp");
        Font font = (Font) get("MyCanvas", "font");
        int width = num("MyCanvas", "helpline_len");
        assertEquals("About the Game\uff1a", lines[0]);
        // Joining the lines gives back the text with only the '@' signs removed.
        assertEquals(text.replace("@", ""), String.join("", lines));
        // at tracks the position in the text; every line but the last either ended at an '@' or
        // would have grown too wide with the next character.
        for (int i = 0, at = 0; i < lines.length - 1; i++) {
            assertTrue(lines[i], font.stringWidth(lines[i]) <= width);
            at += lines[i].length();
            if (text.charAt(at) == '@') {
                at++;
            } else {
                assertTrue(lines[i], font.stringWidth(lines[i] + text.charAt(at)) > width);
            }
        }
    }
}
