/*
 * Runs a full-screen MIDP game as a state machine driven by its own thread: run() loops input(),
 * update(), repaint() and serviceRepaints() in frames of at least 50 ms until mainState becomes
 * -1. The key callbacks write Key[2] and Key[3], and input() copies them into Key[1] and Key[0]
 * once per frame, so each handler sees one snapshot. changeState switches mainState, drops the
 * images of screens being left and loads those of the new one. With its effect flag set, it only
 * records the target, and drawEffect makes the switch halfway through a transition. It also keeps
 * the four best scores in a record store, pages help text and types dialog text out row by row.
 */
package birds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class MyCanvas extends Canvas implements Runnable {

    /**
     * Layout uses these fixed sizes rather than getWidth()/getHeight(), so every coordinate below
     * assumes a 240x320 screen.
     */
    static final short SCREEN_W = 240, SCREEN_H = 320;
    // raw device key codes
    public final static byte KEY_SOFTKEY1 = -6;
    public final static byte KEY_SOFTKEY2 = -7;
    public final static byte KEY_SOFTKEY3 = -5;
    public final static byte KEY_UP_ARROW = -1;
    public final static byte KEY_DOWN_ARROW = -2;
    public final static byte KEY_LEFT_ARROW = -3;
    public final static byte KEY_RIGHT_ARROW = -4;
    // internal key values
    static final byte KEY_NONE = 0;
    static final byte KEY_UP = 1;
    static final byte KEY_DOWN = 2;
    static final byte KEY_LEFT = 3;
    static final byte KEY_RIGHT = 4;
    static final byte KEY_LEFT_BUTTON = 5;
    static final byte KEY_RIGHT_BUTTON = 6;
    static final byte KEY_0 = 7;
    static final byte KEY_1 = 8;
    static final byte KEY_3 = 9;
    static final byte KEY_2 = 13;
    static final byte KEY_5 = 10;
    static final byte KEY_CODE_POUND = 11;//#
    static final byte KEY_CODE_STAR = 12;//*
    static final byte KEY_7 = 13;
    static final byte KEY_9 = 14;
    /**
     * Last raw code seen by keyPressed; the game logic reads only the translated values in Key.
     */
    int keyCode;
    /**
     * Key[1]: key pressed in this frame, Key[0]: key currently held,
     * Key[2]/Key[3]: values written by the key callbacks
     */
    static int Key[] = new int[4];

    // current game state
    static int mainState;
    // game states
    public final static byte LOGO = 0,
            ANYKEY = 1,
            MENU = 2,
            GAME = 3,
            LOADING = 4,
            HELP = 5,
            ABOUT = 6,
            EXIT = 9,
            GAME_MENU = 10,
            PROMPT = 11,
            PAUSE = 12,
            DEAD = 13;
    /**
     * These values are the case labels of input(), update() and paint(); a new screen needs a case
     * in each switch where it acts. The exit handlers also store -1, which is not one of these
     * constants, to stop the run loop.
     */
    public final static byte LIST = 14,
            RESULT = 15,
            MENU_START = 16,
            MORE = 17;
    /**
     * back is shared by several screens: LOGO, MENU and GAME_MENU load it only when it is null,
     * and GAME sets it to null.
     */
    static Image
            back, strImage, list, dead;
    static Image[] anykey = new Image[1];
    static Image[] button = new Image[2];
    // main menu
    static Image[] mainmenu = new Image[2];
    // in-game menu
    static Image[] gamemenu = new Image[3];
    /**
     * Slots are tied to screens: 0 and 3 belong to PROMPT, 1 and 2 to RESULT, 4 to MENU_START;
     * changeState nulls each pair when another state is entered.
     */
    static Image[] game = new Image[5];
    /**
     * Used for every string paint draws and for measuring row widths when help and dialog text are
     * wrapped.
     */
    static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static int point_musicSelect = 0;
    static Actor actor = new Actor();
    /**
     * Slots stay null until initObj fills them during loading; updateObject and drawGame
     * dereference every slot, so they must not run before that.
     */
    static Enemy[] enemy = new Enemy[5];
    static Prop[] prop = new Prop[8];
    final static String saveRecord = "record_dp";
    /**
     * LOADING calls tool.startThread(), and drawLOADING waits for tools.loadOver before moving on.
     */
    tools tool = new tools(this);
    GJIA gjia = new GJIA();

    /**
     * Returns the frame counter modulo num, so flash_count(10) < 5 is true in 5 of every 10 frames
     * and gives a blink. The counter wraps back to 0 past 10000, is advanced once per update() and
     * is reset by changeState.
     */
    static int flash_count(int num) {
        if (flash_count > 10000) {
            flash_count = 0;
        }
        return flash_count % num;
    }

    static int flash_count;
    static int lastState;
    /**
     * True while a transition is running; paint keeps calling drawEffect until drawEffect clears
     * it.
     */
    static boolean Effect;
    static int tempState_effect;// state to switch to once the transition effect is done
    /**
     * False while a transition covers the screen; keyPressed ignores keys until it is true again.
     */
    static boolean effectFinish = true;
    /**
     * Index of the highlighted main menu item, 0 to 4.
     */
    static int point_mainmenu;

    /** Creates a new instance of MyCanvas */
    public MyCanvas() {
        // Scores are loaded before anything else so best_score is filled before any RESULT
        // ranking; changeState(LOGO) loads the first image before the frame thread starts
        // painting.
        loadRecord(saveRecord);
        this.setFullScreenMode(true);
        changeState(LOGO, false);
        new Thread(this).start();
        this.random = new Random();
    }

    /**
     * Records the previous state and the target. When effect is true it returns at once and leaves
     * mainState alone; drawEffect later calls back here with false to do the switch. Otherwise it
     * frees images of screens other than the target, resets the blink counter, loads what the new
     * state needs and returns the state that was left.
     */
    public int changeState(int state, boolean effect) {
        lastState = mainState;
        tempState_effect = state;
        Effect = effect;
        if (Effect) {
            return lastState;// the transition effect performs the switch later
        }
        mainState = state;
        // Entering PAUSE keeps every image, because leaving PAUSE only restores mainState from
        // tempState and reloads nothing.
        if (state != PAUSE) {
            if (state != ANYKEY) {
                for (int i = 0; i < anykey.length; i++) {
                    anykey[i] = null;
                }
            }
            if (state != MENU) {
                for (int i = 0; i < mainmenu.length; i++) {
                    mainmenu[i] = null;
                }
            }
            if (state != GAME_MENU) {
                for (int i = 0; i < gamemenu.length; i++) {
                    gamemenu[i] = null;
                }
            }
            if (state != MENU_START) {
                game[4] = null;
            }
            if (state != PROMPT) {
                game[0] = null;
                game[3] = null;
            }
            if (state != RESULT) {
                game[1] = null;
                game[2] = null;
            }
            if (state != HELP && state != ABOUT) {
                strImage = null;
            }
        }
        // Restarts the blink phase so the new screen's blinking starts in its visible half.
        flash_count = 0;

        // load the resources of the new state
        switch (state) {
            case LOGO:
                if (back == null) {
                    back = Image_Create("back");
                }
                break;
            case ANYKEY:
                for (int i = 0; i < button.length; i++) {
                    button[i] = Image_Create("button" + i);
                }
                for (int i = 0; i < anykey.length; i++) {
                    anykey[i] = Image_Create("anykey/anykey" + i);
                }
                GJIA.clear();
                break;
            case MENU:
                // exit = 0 makes a later EXIT screen show the quit-application dialog; GAME sets
                // it to 1 for the back-to-menu dialog.
                exit = 0;
                // Leaving for the main menu also clears list and the map, actor and enemy
                // resources, so a new game must go through LOADING again.
                where_into = false;// help opened from the main menu goes back to it
                list = null;
                if (back == null) {
                    back = Image_Create("back");
                }
                for (int i = 0; i < mainmenu.length; i++) {
                    if (mainmenu[i] == null) {
                        mainmenu[i] = Image_Create("mainmenu/mainmenu" + i);
                    }
                }
                Map.clearMap();
                Actor.clearActorRes();
                Enemy.clearEnemyRes();
                break;
            case GAME:
                // Frees the menu background during play; drawGame paints the map instead.
                back = null;
                exit = 1;
                break;
            case LOADING:
                System.out.println("\u91cd\u65b0\u5f00\u59cb\uff01");
                // A new run starts from score 0; loadcount restarts the progress bar that
                // drawLOADING fills while the loader thread works.
                score = 0;
                initGame();
                loadcount = 0;
                tool.startThread();
                break;
            case HELP:
                // help_page_total is the index of the last page. With 13 lines and 6 per page, 13
                // % 6 = 1, so it is 13 / 6 = 2 and pages 0 to 2 exist; with 12 lines it is 12 / 6
                // - 1 = 1. help_page_c is not reset here, so help reopens on the page last viewed.
                helpsp = tools.splitString(helpStr, font, helpline_len, '@');
                // page count
                if (helpsp.length % helpline_num == 0) {
                    help_page_total = helpsp.length / helpline_num - 1;
                } else {
                    help_page_total = helpsp.length / helpline_num;
                }
                strImage = Image_Create("str");
                break;
            case ABOUT:
                strImage = Image_Create("str");
                break;
            case GAME_MENU:
                if (back == null) {
                    back = Image_Create("back");
                }
                where_into = true;
                for (int i = 0; i < gamemenu.length; i++) {
                    if (gamemenu[i] == null) {
                        gamemenu[i] = Image_Create("gamemenu/g" + i);
                    }
                }
                break;
            case PROMPT:
                // g3 is the full-screen tutorial image and g0 the start prompt; the prompt size
                // starts at g0's own size and gamePromptUpdate grows it from there.
                game[0] = Image_Create("game/g0");
                game[3] = Image_Create("game/g3");
                tipCount = 0;
                promptImageW = game[0].getWidth();
                promptImageH = game[0].getHeight();
                break;
            case LIST:
                list = Image_Create("list");
                strImage = Image_Create("str");
                break;
            case RESULT:
                game[1] = Image_Create("game/g1");
                game[2] = Image_Create("game/g2");
                // insert the score into the ranking
                if (score >= best_score[3]) {
                    best_score[0] = best_score[1];
                    best_score[1] = best_score[2];
                    best_score[2] = best_score[3];
                    best_score[3] = score;
                } else if (score >= best_score[2]) {
                    best_score[0] = best_score[1];
                    best_score[1] = best_score[2];
                    best_score[2] = score;
                } else if (score >= best_score[1]) {
                    best_score[0] = best_score[1];
                    best_score[1] = score;
                } else if (score >= best_score[0]) {
                    best_score[0] = score;
                }
                // The ranking is written to the record store as soon as it changes.
                SaveRecord(saveRecord);
                break;
            case MENU_START:
                game[4] = Image_Create("game/g4");
                // Splits menuStartStr into its first part, which drawStart then types out.
                dialogInit(0, menuStartStr);
                break;
        }
        return lastState;
    }

    /**
     * Loads /res/<name>.png. On any failure it prints the error and returns null, so the caller
     * fails only later, when it draws or measures the image.
     */
    static final Image Image_Create(String name) {
        try {
            return Image.createImage("/res/" + name + ".png");
        } catch (Exception e) {
            System.out.println("createImage " + e + " name: " + name);
        }
        return null;
    }

    /**
     * Key input handling
     */
    protected void input() {
        // Key[1] is the key pressed since the last frame and Key[0] the key still held. Clearing
        // Key[2] makes each press act in one frame only; Key[3] stays set until keyReleased.
        Key[1] = Key[2];
        Key[0] = Key[3];
        Key[2] = KEY_NONE;
        // Any exception from a screen's handler is printed here, so the frame loop keeps running.
        try {
            switch (mainState) {
                case LOGO:
                    gjia.inputGjia(Key[1]);
                    break;
                case ANYKEY:
                    if (Key[1] != KEY_NONE) {
                        changeState(MENU, false);
                    }
                    break;
                case MENU:
                    inputMainMenu(Key[1]);
                    break;
                case GAME:
                    inputGame(Key[1], Key[0]);
                    break;
                case HELP:
                    inputHelp(Key[1]);
                    break;
                case ABOUT:
                    if (Key[1] == KEY_RIGHT_BUTTON) {
                        changeState(MENU, false);
                    }
                    break;
                case EXIT:
                    if (exit == 0) {
                        inputExit(Key[1]);
                    } else if (exit == 1) {
                        inputExit1(Key[1]);
                    }
                    break;
                case GAME_MENU:
                    inputGameMenu(Key[1]);
                    break;
                case PROMPT:
                    // While the tutorial image is up (studyCount below 100), the right soft key
                    // re-enters PROMPT to reload its images and reset the prompt size. Setting
                    // studyCount to 101 makes gamePromptUpdate and paint move straight to the
                    // zooming prompt.
                    if (studyCount < 100 && Key[1] == KEY_RIGHT_BUTTON) {
                        changeState(PROMPT, false);
                        studyCount = 101;
                    }
                    break;
                case PAUSE:
                    if (Key[1] != KEY_NONE) {
                        // Resumes by restoring mainState directly, with no changeState; this
                        // relies on PAUSE having kept every image loaded.
                        mainState = tempState;
                    }
                    break;
                case LIST:
                    if (Key[1] == KEY_RIGHT_BUTTON) {
                        changeState(MENU, false);
                    }
                    break;
                case RESULT:
                    inputResult(Key[1]);
                    break;
                case MENU_START:
                    if (Key[1] == KEY_LEFT_BUTTON
                            || Key[1] == KEY_5) {
                        dialogInput();
                    }
                    break;
                case MORE:
                    inputMore(Key[1]);
                    break;
            }
        } catch (Exception ex) {
            System.out.println("input error , ex = " + ex + " mainState = " + mainState);
        }

    }

    /**
     * Quit dialog reached from the main menu. With isExit set, both soft keys end the loop, and
     * the left one first asks the platform to open a web page. Without it, the left key saves the
     * scores and ends, and the right key clears isExit and returns to the menu.
     */
    void inputExit(int key) {
        if (isExit) {
            switch (key) {
                case KEY_LEFT_BUTTON:
                    // -1 ends the while loop in run(), which then calls MIDlet1.quitApp().
                    mainState = -1;
                    openwap("02");
                    break;
                case KEY_RIGHT_BUTTON:
                    mainState = -1;
                    break;
            }
        } else {
            if (key == KEY_LEFT_BUTTON) {
                SaveRecord(saveRecord);
                mainState = -1;
            } else if (key == KEY_RIGHT_BUTTON) {
                isExit = false;
                changeState(MENU, false);
            }
        }
    }

    /**
     * Left soft key opens the web page and quits; right soft key goes back to the main menu.
     */
    void inputMore(int key) {
        if (key == KEY_LEFT_BUTTON) {
            openwap("");
            mainState = -1;
        }
        if (key == KEY_RIGHT_BUTTON) {
            changeState(MENU, false);
        }
    }

    /**
     * Back-to-menu dialog opened from the game: left confirms and marks help as opened from the
     * main menu, right returns to the in-game menu.
     */
    void inputExit1(int key) {
        if (key == KEY_LEFT_BUTTON) {
            where_into = false;
            changeState(MENU, false);
        } else if (key == KEY_RIGHT_BUTTON) {
            changeState(GAME_MENU, false);
        }
    }

    /*
     *  result screen
     */
    void inputResult(int key) {
        switch (key) {
            case KEY_LEFT_BUTTON:
            case KEY_5:
                changeState(LOADING, false);
                break;
            case KEY_RIGHT_BUTTON:
                changeState(MENU, false);
                break;
        }
    }

    /**
     * Up and down move the cursor within items 0 to 4; select opens story start, high scores,
     * help, about or the quit dialog, in that order of index.
     */
    void inputMainMenu(int key) {
        switch (key) {
            case KEY_UP:
                point_mainmenu = tools.PointMoveUpC(0, 4, point_mainmenu);
                break;
            case KEY_DOWN:
                point_mainmenu = tools.PointMoveDownC(0, 4, point_mainmenu);
                break;
            case KEY_LEFT_BUTTON:
            case KEY_5:
                switch (point_mainmenu) {
                    case 0:
                        changeState(MENU_START, false);
                        break;
                    case 1:
                        changeState(LIST, false);
                        break;
                    case 2:
                        changeState(HELP, false);
                        break;
                    case 3:
                        changeState(ABOUT, false);
                        break;
                    case 4:
                        changeState(EXIT, false);
                        break;
                }
                break;
        }
    }
    static int e_y[] = {126, 163};
    static int p_random = 0;
    static int p_sp[] = {200, 250, 440, 560};

    /**
     * Creates the enemies, props and the actor
     */
    void initObj() {
        // Replaces every enemy and prop with new objects, so nothing carries over from the
        // previous run, and puts the actor at the horizontal center, y 120.
        for (int i = 0; i < enemy.length; i++) {
            enemy[i] = new Enemy();
        }
        for (int i = 0; i < prop.length; i++) {
            prop[i] = new Prop();
        }
        actor.initActor(SCREEN_W / 2, 120, (byte) 0);
    }

    /**
     * Help text, '@' marks a line break
     */
    static String helpStr = "About the Game\uff1a@This work is a puzzle casual games, gameplay is simple to use, easy to operate. Screen style fashion cute game in which players control the flight of the birds to be quick to avoid obstacles to get more points, the flight time the longer, the more points, while the game will randomly appear acceleration, deceleration, supporter and other props to increase the game difficulty to make the game more challenging and entertaining." +
                "Instructions\uff1a@ 2,8 arrow keys and numeric keys to select the game menu items; center key and the number 5 button toenter the menu contents; game press the Up and Down arrow keys or the numeric keys to avoid obstacles 2,8;TourDrama Anyouruanjian pop-up menu, the left soft key return to the game;";
    /**
     * Help paging
     */
    static byte helpline_num = 6;// lines per page
    /**
     * help_page_total holds the index of the last page, not the number of pages.
     */
    static int help_page_total,
            help_page_c;// current page
    /**
     * 220 px per row; drawHelp places rows at x (240 - 220) / 2 + 3 = 13.
     */
    static short helpline_len = SCREEN_W - 20;// line width
    static String[] helpsp;
    /**
     * About
     */
    static String[] aboutStr = {"Example Soft Co., Ltd.", "", "Tell:000-00000000", "Mail:contact@example-games.example", ""};

    /**
     * Help input
     */
    void inputHelp(int key) {
        // The page index is clamped to 0 to help_page_total. The right soft key returns to
        // wherever help was opened from, as recorded in where_into.
        switch (key) {
            case KEY_UP:
            case KEY_LEFT:
                help_page_c--;
                if (help_page_c < 0) {
                    help_page_c = 0;
                }
                break;
            case KEY_DOWN:
            case KEY_RIGHT:
                help_page_c++;
                if (help_page_c > help_page_total) {
                    help_page_c = help_page_total;
                }
                break;
            case KEY_RIGHT_BUTTON:
                if (where_into) {// opened from the in-game menu
                    changeState(GAME_MENU, false);
                } else {
                    changeState(MENU, false);
                }
                break;
        }
    }
    int tipCount = 0;
    int game_menuPoint;
    /**
     * True when help was opened from the in-game menu (set by GAME_MENU); MENU and inputExit1 set
     * it false.
     */
    boolean where_into;
    /**
     * Chosen by initGame through tools.createRandom(0, 1) at the start of each run.
     */
    public static int rd_map;

    /**
     * During play, up and down presses go to the actor as single presses; the right soft key opens
     * the in-game menu with the cursor on its first item.
     */
    void inputGame(int key, int keyer) {
        switch (key) {
            case KEY_UP:
                case KEY_DOWN: {
                    actor.input(key);
                    break;
                }
            case KEY_RIGHT_BUTTON:
                game_menuPoint = 0;
                changeState(GAME_MENU, false);
                break;
        }
    }

    /**
     * Three items, 0 to 2: resume, help and quit dialog. Resume sets mainState directly instead of
     * calling changeState, so the menu images stay loaded and the blink counter keeps running.
     */
    void inputGameMenu(int key) {
        switch (key) {
            case KEY_UP:
                game_menuPoint = tools.PointMoveUpC(0, 2, game_menuPoint);
                break;
            case KEY_DOWN:
                game_menuPoint = tools.PointMoveDownC(0, 2, game_menuPoint);
                break;
            case KEY_LEFT_BUTTON:
            case KEY_5:
                switch (game_menuPoint) {
                    case 0:
                        mainState = GAME;
                        break;
                    case 1:
                        changeState(HELP, false);
                        break;
                    case 2:
                        changeState(EXIT, false);
                        break;
                }
                break;
            case KEY_RIGHT_BUTTON:
                mainState = GAME;
                break;
        }
    }

    /**
     * Advances the blink counter every frame; states with no case here only change through input
     * or paint.
     */
    void update() {
        flash_count++;
        switch (mainState) {
            case LOGO:
                gjia.updateGjia();
                break;
            case ANYKEY:
                break;
            case GAME:
                updateGame();
                break;
            case PROMPT:
                gamePromptUpdate();
                break;
            case GAME_MENU:
                break;
            case DEAD:
                updateDead();
                break;
            case MENU_START:
                updateStart();
                break;
        }
    }

    /**
     * Initialises a new game
     */
    void initGame() {
        tipCount = 0;
        rd_map = tools.createRandom(0, 1);
        System.out.println("Waiting\u3002\u3002\u3002");
    }

    /**
     * Enemies update first, then props, then the actor; every slot must already hold an object
     * from initObj.
     */
    public void updateObject() {
        for (int i = 0; i < enemy.length; i++) {
            enemy[i].update();
        }
        for (int i = 0; i < prop.length; i++) {
            prop[i].update();
        }
        actor.update();
    }
    int score = 0;

    public void updateGame() {
        updateObject();
    }
    static int tempState;

    /**
     * The platform calls this when the canvas is hidden. The state is saved once, and later calls
     * while paused skip it, so tempState is never overwritten with PAUSE and the resume target
     * stays correct.
     */
    public void hideNotify() {
        if (mainState != PAUSE) {
            tempState = mainState;
            changeState(PAUSE, false);
        }
    }

    /**
     * GAME_MENU, DEAD and the zoom phase of PROMPT draw the game scene first and their overlay on
     * top. After the screen, a running transition is drawn over it; when none runs, both
     * transition flags are reset so the next one starts from its covering phase.
     */
    public void paint(Graphics g) {
        g.setFont(font);
        switch (mainState) {
            case LOGO:
                GJIA.drawGjia(g);
                break;
            case ANYKEY:
                drawAnykey(g);
                break;
            case MENU:
                drawMainMenu(g);
                break;
            case GAME:
                drawGame(g);
                break;
            case LOADING:
                drawLOADING(g);
                break;
            case HELP:
                drawHelp(g);
                break;
            case ABOUT:
                drawAbout(g);
                break;
            case EXIT:
                drawExit(g);
                break;
            case GAME_MENU:
                drawGame(g);
                drawGameMenu(g);
                break;
            case PROMPT:
                // After the tutorial (studyCount above 100) the start prompt zooms over the game
                // scene; before that only the tutorial image g3 is shown.
                if (studyCount > 100) {
                    drawGame(g);
                    gamePromptDraw(g);
                } else {
                    g.drawImage(game[3], 0, 0, Graphics.TOP | Graphics.LEFT);
                }
                break;
            case PAUSE:
                drawPause(g);
                break;
            case DEAD:
                drawGame(g);
                drawDead(g);
                break;
            case LIST:
                drawList(g);
                break;
            case RESULT:
                drawResult(g);
                break;
            case MENU_START:
                drawStart(g);
                break;
            case MORE:
                drawMore(g);
                break;
        }
        if (Effect) {
            drawEffect(g, randomEffect);
        } else {
            effectFinish = true;
            stateChanged = false;
        }
    }

    static int exit = 0;// 0: quit dialog from the main menu, 1: from the game
    /**
     * Selects which page of the quit dialog is shown and how inputExit treats the soft keys.
     */
    static boolean isExit;

    /**
     * Exit dialog
     */
    static void drawExit(Graphics g) {
        // The labels sit in the bottom corners, left for the left soft key and right for the right
        // one, matching the branches of inputExit and inputExit1.
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        g.setColor(0);
        g.fillRect(0, 0, SCREEN_W, SCREEN_H);
        g.setColor(0xffffff);
        if (exit == 0) {
            if (isExit) {
                String[] moreGame = {"more exciting game ", "just in game center", "www.example-games.example"};
                for (int i = 0; i < moreGame.length; i++) {
                    g.drawString(moreGame[i], 120, 50 + i * 22, Graphics.HCENTER | Graphics.TOP);
                }
                g.drawString("Sure", 1, SCREEN_H - font.getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawString("Exit", SCREEN_W - font.stringWidth("Exit"), SCREEN_H - font.getHeight(), Graphics.TOP | Graphics.LEFT);
            } else {
                g.setColor(0);
                g.fillRect(0, 0, SCREEN_W, SCREEN_H);
                g.setColor(0xffffff);
                g.drawString("Do you quit the game", 120, 20, Graphics.HCENTER | Graphics.TOP);
                g.drawString("Yes", 1, SCREEN_H - font.getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawString("No", SCREEN_W - font.stringWidth("No"), SCREEN_H - font.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        } else if (exit == 1) {
            g.setColor(0);
            g.fillRect(0, 0, SCREEN_W, SCREEN_H);
            g.setColor(0xffffff);
            g.drawString("Do you back to the main menu?", 120, 20, Graphics.HCENTER | Graphics.TOP);
            g.drawString("Yes", 1, SCREEN_H - font.getHeight(), Graphics.TOP | Graphics.LEFT);
            g.drawString("No", SCREEN_W - font.stringWidth("No"), SCREEN_H - font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * The left label "Yes" and right label "Back" match inputMore's left and right soft-key
     * branches.
     */
    void drawMore(Graphics g) {
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        g.setColor(0);
        g.fillRect(0, 0, SCREEN_W, SCREEN_H);
        g.setColor(0xffffff);
        String[] moreGame = {"Are you want to ", "access game cannel", "and exit game?"};
        for (int i = 0; i < moreGame.length; i++) {
            g.drawString(moreGame[i], 120, 50 + i * 22, Graphics.HCENTER | Graphics.TOP);
        }
        g.drawString("Yes", 1, SCREEN_H - font.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawString("Back", SCREEN_W - font.stringWidth("Back"), SCREEN_H - font.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Pause screen, shown after the application was hidden
     */
    static void drawPause(Graphics g) {
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        g.setColor(0);
        g.fillRect(0, 0, SCREEN_W, SCREEN_H);
        g.setColor(0xfff000);
        // The message is centered horizontally with its top at mid-height; any key resumes, as
        // handled in input().
        g.drawString("Pause,press anykey to continue", SCREEN_W / 2, SCREEN_H / 2, Graphics.HCENTER | Graphics.TOP);
    }
    int IMG_count = 0;
    int any_count = 0;

    void drawAnykey(Graphics g) {
        g.drawImage(anykey[0], 0, 0, Graphics.LEFT | Graphics.TOP);
    }
    int MenuCount = 0;
    Random random;

    /**
     * Main menu
     */
    void drawMainMenu(Graphics g) {
        // mainmenu[0] holds the five plain labels stacked, and mainmenu[1] the same five
        // highlighted, each row being height / 5. Row i is drawn centered at y 80 + 30 * i.
        // Example: with a 150 px strip, item 2 comes from source y 60, 30 px tall, drawn at y 140.
        // The selected item's plain row is skipped, so the selection blinks between highlight and
        // nothing.
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        g.drawImage(back, 0, 0, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < 5; i++) {
            if (point_mainmenu != i) {
                tools.drawClip(g, 0, i * mainmenu[0].getHeight() / 5,
                        mainmenu[0].getWidth(), mainmenu[0].getHeight() / 5,
                        (SCREEN_W - mainmenu[0].getWidth()) / 2,
                        80 + i * 30,
                        mainmenu[0]);
            }
        }
        if (flash_count(10) < 5) {// blinking selected item
            tools.drawClip(g, 0, 0 + point_mainmenu * mainmenu[1].getHeight() / 5,
                    mainmenu[1].getWidth(), mainmenu[1].getHeight() / 5,
                    (SCREEN_W - mainmenu[1].getWidth()) / 2,
                    80 + point_mainmenu * 30,
                    mainmenu[1]);
        }
    }

    /**
     * Only i == 1 draws anything: button[0], 5 px in from the bottom-right corner.
     */
    static void buttonDraw(Graphics g, int i) {
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        if (i == 1) {
            g.drawImage(button[0], SCREEN_W - button[0].getWidth() - 5,
                    SCREEN_H - button[0].getHeight() - 5, Graphics.TOP | Graphics.LEFT);
        }
    }

    static void backDraw(Graphics g) {
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        g.drawImage(back, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    static int str_y = 60;
    /**
     * Ascending order: slot 3 is the best score, slot 0 the fourth.
     */
    static int best_score[] = new int[4];// the four best scores, ascending

    /**
     * High score list
     */
    void drawList(Graphics g) {
        // strImage holds three stacked title rows: row 0 is used by help, row 1 by about and row 2
        // here. The four rows of list sit at y 100 + 30 * i, and the scores are written at the
        // same y values from best to fourth.
        backDraw(g);
        tools.drawClip(g, 0, 2 * strImage.getHeight() / 3,
                strImage.getWidth(), strImage.getHeight() / 3,
                (SCREEN_W - strImage.getWidth()) / 2, str_y, strImage);
        for (int i = 0; i < 4; i++) {
            tools.drawClip(g, 0, 0 + i * list.getHeight() / 4,
                    list.getWidth(), list.getHeight() / 4,
                    30, 100 + i * 30, list);
        }
        g.setColor(0);
        g.drawString(best_score[3]+"  Score", 100, 100, Graphics.LEFT | Graphics.TOP);
        g.drawString(best_score[2]+"  Score", 100, 130, Graphics.LEFT | Graphics.TOP);
        g.drawString(best_score[1]+"  Score", 100, 160, Graphics.LEFT | Graphics.TOP);
        g.drawString(best_score[0]+"  Score", 100, 190, Graphics.LEFT | Graphics.TOP);
        buttonDraw(g, 1);
    }

    /**
     * Help
     */
    static void drawHelp(Graphics g) {
        backDraw(g);
        tools.drawClip(g, 0, 0, strImage.getWidth(), strImage.getHeight() / 3,
                (SCREEN_W - strImage.getWidth()) / 2, str_y, strImage);
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        g.setColor(0);
        for (int _i = 0; _i < helpline_num && _i + help_page_c * helpline_num <= helpsp.length - 1; _i++) {
            g.drawString(helpsp[_i + help_page_c * helpline_num],
                    (SCREEN_W - helpline_len) / 2 + 3,
                    95 + _i * font.getHeight(),
                    Graphics.LEFT | Graphics.TOP);
        }
        if (help_page_c != help_page_total) {
            if (flash_count(20) < 10) {
                tools.triangleDraw(g, SCREEN_W / 2, 250, 1, 0xffcc00, 4);
            }
        }
        if (help_page_c != 0) {
            if (flash_count(20) < 10) {
                tools.triangleDraw(g, SCREEN_W / 2, 85, 0, 0xffcc00, 4);
            }
        }
        buttonDraw(g, 1);
    }

    /**
     * About
     */
    static void drawAbout(Graphics g) {
        backDraw(g);
        // Uses the middle title row of strImage; the about lines follow at one font height plus 1
        // px apart.
        tools.drawClip(g, 0, 1 * strImage.getHeight() / 3,
                strImage.getWidth(), strImage.getHeight() / 3,
                (SCREEN_W - strImage.getWidth()) / 2, str_y, strImage);
        g.setColor(0);
        for (int i = 0; i < aboutStr.length; i++) {
            g.drawString(aboutStr[i], SCREEN_W / 2, 100 + i * (font.getHeight() + 1), Graphics.HCENTER | Graphics.TOP);
        }
        buttonDraw(g, 1);
    }
    int studyCount = 0;

    /**
     * Shows the tutorial image first, then shakes and zooms the start prompt
     * until it fills the screen width
     */
    private void gamePromptUpdate() {
        // For the first 100 frames only studyCount grows while the tutorial shows. After that,
        // gameStartCount steps through the 18 shake offsets, then stays on the last one while the
        // prompt grows 10 px wide and 5 px tall per frame. The game starts when the width reaches
        // 240; a 140 px wide prompt takes 10 frames. gameStartCount is zeroed for the next run.
        if (studyCount > 100) {
            this.gameStartCount++;
            if (gameStartCount > promptLocationX.length - 1) {
                this.gameStartCount = promptLocationX.length - 1;
                this.promptImageW += 10;
                this.promptImageH += 5;
                if (promptImageW >= SCREEN_W) {
                    changeState(GAME, false);
                    this.gameStartCount = 0;
                }
            }
        } else {
            studyCount++;
        }
    }
    private int gameStartCount = 0;
    /**
     * Pixel offsets from the screen center for each shake frame; X and Y share the index
     * gameStartCount, so both arrays must keep the same length.
     */
    private int[] promptLocationX = {10, 10, 10, 0, 0, 0,
        -10, -10, -10, 10, 10, 10,
        0, 0, 0, -10, -10, -10
    };
    private int[] promptLocationY = {10, 10, 10, 20, 20, 20,
        10, 10, 10, 10, 10, 10,
        20, 20, 20, 10, 10, 10
    };
    int promptImageW = 0;
    int promptImageH = 0;
    boolean invincible;
    static int invincibleTime;

    /**
     * Scales g0 to the current prompt size every frame and centers it on the screen plus the
     * current shake offset.
     */
    private void gamePromptDraw(Graphics g) {
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        g.drawImage(tools.ZoomImage(game[0], promptImageW, promptImageH),
                SCREEN_W / 2 + promptLocationX[gameStartCount],
                SCREEN_H / 2 + promptLocationY[gameStartCount],
                Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Draws the map, then the living enemies, the props and the actor, so later layers cover
     * earlier ones. The menu button is left out in GAME_MENU, where the menu panel takes its
     * place.
     */
    void drawGame(Graphics g) {
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        Map.drawMap(g);

        for (int i = 0; i < enemy.length; i++) {
            if (enemy[i].isAlive) {
                enemy[i].drawEnemy(g);
            }
        }
        for (int i = 0; i < prop.length; i++) {
            if (prop[i].isAlive) {
                prop[i].drawProp(g);
            }
        }

        if (actor.isAlive) {
            actor.drawActor(g);
        }
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        if (mainState != GAME_MENU) {
            g.drawImage(button[1], SCREEN_W - button[1].getWidth() - 5, SCREEN_H - button[1].getHeight() - 5,
                    Graphics.TOP | Graphics.LEFT);
        }
    }
    static int deadCount = 0;
    int effectProgress,
            effectOffsetY;
    static boolean stateChanged;
    int randomEffect;
    static int loadcount;

    /**
     * Runs the death animation for nine update calls (deadCount 0 to 8), then saves and enters
     * RESULT, which ranks the score and saves again.
     */
    void updateDead() {
        if (MyCanvas.deadCount > 7) {
            MyCanvas.deadCount = 0;

            SaveRecord(MyCanvas.saveRecord);
            changeState(RESULT, false);
        } else {
            MyCanvas.deadCount++;
        }
    }

    /**
     * dead is a strip of four frames side by side; deadCount / 3 selects frame 0, 1 or 2 over the
     * nine steps. The y position, 73 or 135, follows the actor's faceDire.
     */
    void drawDead(Graphics g) {
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        if (!actor.faceDire) {
            tools.drawClip(g, deadCount / 3 * dead.getWidth() / 4, 0, dead.getWidth() / 4, dead.getHeight(), (SCREEN_W - Actor.actorImage[0].getWidth() / 2) / 2, 73, dead);
        } else {
            tools.drawClip(g, deadCount / 3 * dead.getWidth() / 4, 0, dead.getWidth() / 4, dead.getHeight(), (SCREEN_W - Actor.actorImage[0].getWidth() / 2) / 2, 135, dead);
        }
    }

    void drawResult(Graphics g) {
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        g.drawImage(game[1], 0, 0, Graphics.TOP | Graphics.LEFT);
        // The digit strip holds ten glyphs, so each digit advances by a tenth of its width plus 2
        // px.
        tools.Num_Draw(g, score + "", 70, 165, game[2].getWidth() / 10 + 2, true, game[2]);// digit strip holds 10 digits
    }
    /*
     * story screen before the game starts
     */
    int counts = 0;

    void updateStart() {
        // Cycles counts through 0 to 5 and back to 0, one step per frame.
        if (counts > 4) {
            counts = 0;
        } else {
            counts++;
        }
    }

    void drawStart(Graphics g) {
        g.drawImage(back, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(game[4], SCREEN_W / 2 , 70, Graphics.HCENTER | Graphics.TOP);
        // Types the current dialog part at (49, 125): 3 rows per page, 140 px wide, 3 px between
        // rows, effect 0 (one character per frame).
        drawSubsection(g, newString, 49, 125, 3, 140, 3, 0, 0xca1616);
    }

    /*
     * In-game menu
     */
    void drawGameMenu(Graphics g) {
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        g.drawImage(gamemenu[0], SCREEN_W / 2, SCREEN_H / 2, Graphics.VCENTER | Graphics.HCENTER);
        int x = gamemenu[2].getWidth(), y = gamemenu[2].getHeight();
        g.drawImage(gamemenu[1], SCREEN_W / 2, 122 + game_menuPoint * 26, Graphics.HCENTER | Graphics.TOP);// selection bar
        if (flash_count(10) < 5) {
            tools.drawClip(g, 0, game_menuPoint * y / 3, x, y / 3, (SCREEN_W - x) / 2, 124 + game_menuPoint * 26, gamemenu[2]);
        }
    }

    /**
     * Transition effect: covers the screen, switches to tempState_effect
     * and uncovers it again
     */
    void drawEffect(Graphics g, int effect) {
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        switch (effect) {
            case 0:// growing circle
                g.setColor(0);
                if (!stateChanged) {
                    effectFinish = false;
                    effectProgress += 30;
                    // The circle's diameter grows 30 px per frame. It reaches 480 after 16 frames,
                    // which covers the whole 240x320 screen from its center, then shrinks over
                    // another 16.
                    if (effectProgress >= SCREEN_W * 2) {
                        changeState(tempState_effect, false);
                        stateChanged = true;
                        Effect = true;
                        effectProgress = SCREEN_W * 2;
                    }
                }
                if (stateChanged) {
                    effectProgress -= 30;
                    if (effectProgress <= 0) {
                        effectFinish = true;
                        Effect = false;
                        effectProgress = 0;
                    }
                }
                g.fillArc(SCREEN_W / 2 - (effectProgress >> 1), SCREEN_H / 2 - (effectProgress >> 1), effectProgress, effectProgress, 0, 360);
                break;
            case 1:// sweeping arc
                g.setColor(0);
                // Circle of diameter 480 around the screen center. A negative arc angle sweeps
                // clockwise; at 18 degrees per frame it passes 360 after 21 frames (378) and is
                // clamped to 360. The uncovering phase then shrinks a counter-clockwise arc.
                int R = SCREEN_W * 2;
                if (!stateChanged) {
                    effectFinish = false;
                    effectProgress += 18;
                    g.fillArc(SCREEN_W - R >> 1, SCREEN_H - R >> 1, R, R, 0, -effectProgress);
                    if (effectProgress > 360) {
                        changeState(tempState_effect, false);
                        stateChanged = true;
                        Effect = true;
                        effectProgress = 360;
                    }
                }
                if (stateChanged) {
                    effectProgress -= 18;
                    g.fillArc(SCREEN_W - R >> 1, SCREEN_H - R >> 1, R, R, 0, effectProgress);
                    if (effectProgress <= 0) {
                        effectFinish = true;
                        Effect = false;
                        effectProgress = 0;
                    }
                }
                break;
            case 2:// vertical blinds
                g.setColor(0);
                if (!stateChanged) {
                    effectFinish = false;
                    effectProgress += 4;
                    // Four columns start at x 0, 60, 120 and 180 and widen 4 px per frame. The
                    // switch happens past 68, after 18 frames at 72, and the width is then reset
                    // to 60, exactly one column, so the screen is fully black at that moment.
                    if (effectProgress > SCREEN_W / 4 + 8) {
                        changeState(tempState_effect, false);
                        stateChanged = true;
                        Effect = true;
                        effectProgress = SCREEN_W / 4;
                    }
                }
                if (stateChanged) {
                    effectProgress -= 4;
                    if (effectProgress <= 0) {
                        effectFinish = true;
                        Effect = false;
                        effectProgress = 0;
                    }
                }
                for (int i = 0; i < 4; i++) {
                    g.fillRect(0 + i * SCREEN_W / 4, 0, effectProgress, SCREEN_H);
                }
                break;
            case 3:// grid of squares
                g.setColor(0);
                if (!stateChanged) {
                    effectFinish = false;
                    effectProgress += 2;
                    if (effectProgress > 20) {
                        changeState(tempState_effect, false);
                        stateChanged = true;
                        Effect = true;
                        effectProgress = 20;
                    }
                }
                if (stateChanged) {
                    effectProgress -= 2;
                    if (effectProgress <= 0) {
                        effectFinish = true;
                        Effect = false;
                        effectProgress = 0;
                    }
                }
                // A 15 x 21 grid of 16 px cells covers 240 x 336. Each square stays centered in
                // its cell through the offset 8 - progress / 2, and fills its cell once progress
                // reaches 16. The switch happens at 22, clamped to 20.
                for (int i = 0; i < 15; i++) {
                    for (int j = 0; j < 21; j++) {
                        g.fillRect(16 * i + (8 - (effectProgress >> 1)),
                                16 * j + (8 - (effectProgress >> 1)),
                                effectProgress, effectProgress);
                    }
                }
                break;
            case 4:// horizontal stripes moving down
                g.setColor(0);
                if (!stateChanged) {
                    effectFinish = false;
                    effectProgress += 30;
                    if (effectProgress > 464) {
                        changeState(tempState_effect, false);
                        stateChanged = true;
                        Effect = true;
                        effectProgress = 464;
                    }
                }
                if (stateChanged) {
                    effectProgress -= 30;
                    if (effectProgress <= 0) {
                        effectFinish = true;
                        Effect = false;
                        effectProgress = 0;
                    }
                }
                // One black block with three thinner bands trailing below its edge, moving down 30
                // px per frame. At the clamped value 464 the block alone is 398 px tall, more than
                // the 320 px screen.
                g.fillRect(0, 0, SCREEN_W, effectProgress - 72 + 6);
                g.fillRect(0, (effectProgress - 60), SCREEN_W, 18);
                g.fillRect(0, (effectProgress - 30), SCREEN_W, 12);
                g.fillRect(0, effectProgress, SCREEN_W, 6);
                break;
            case 5:// vertical stripes moving right
                g.setColor(0);
                if (!stateChanged) {
                    effectFinish = false;
                    effectProgress += 24;
                    if (effectProgress > 360) {
                        changeState(tempState_effect, false);
                        stateChanged = true;
                        Effect = true;
                        effectProgress = 360;
                    }
                }
                if (stateChanged) {
                    effectProgress -= 24;
                    if (effectProgress <= 0) {
                        effectFinish = true;
                        Effect = false;
                        effectProgress = 0;
                    }
                }
                // Same pattern turned sideways, moving right 24 px per frame; at the clamped 360
                // the main block is 304 px wide, more than the 240 px screen.
                g.fillRect(0, 0, effectProgress - 60 + 4, SCREEN_H);
                g.fillRect((effectProgress - 48), 0, 12, SCREEN_H);
                g.fillRect((effectProgress - 24), 0, 8, SCREEN_H);
                g.fillRect(effectProgress, 0, 4, SCREEN_H);
                break;
            case 6:
                changeState(tempState_effect, false);
                break;
        }
    }

    /**
     * Maps raw key codes to the internal key values
     */
    protected byte getKeyTransform(int key) {
        switch (key) {
            case KEY_SOFTKEY2:
                return KEY_RIGHT_BUTTON;
            case KEY_SOFTKEY1:
            case KEY_SOFTKEY3:
                return KEY_LEFT_BUTTON;
            case KEY_RIGHT_ARROW:
            case Canvas.KEY_NUM6:
                return KEY_RIGHT;
            case KEY_LEFT_ARROW:
            case Canvas.KEY_NUM4:
                return KEY_LEFT;
            case KEY_DOWN_ARROW:
            case Canvas.KEY_NUM8:
                return KEY_DOWN;
            case KEY_UP_ARROW:
            case Canvas.KEY_NUM2:
                return KEY_UP;
            case Canvas.KEY_POUND:
                return KEY_CODE_POUND;
            case Canvas.KEY_STAR:
                return KEY_CODE_STAR;
            case Canvas.KEY_NUM0:
                return KEY_0;
            case Canvas.KEY_NUM1:
                return KEY_1;
            case Canvas.KEY_NUM3:
                return KEY_3;
            case Canvas.KEY_NUM5:
                return KEY_5;
            case Canvas.KEY_NUM7:
                return KEY_7;
            case Canvas.KEY_NUM9:
                return KEY_9;
        }
        return KEY_NONE;
    }

    /**
     * Presses are dropped while a transition runs. Each accepted press picks the style of the next
     * transition and sets both the pressed and the held slot.
     */
    public void keyPressed(int keyCode) {
        this.keyCode = keyCode;
        if (effectFinish) {
            randomEffect = tools.createRandom(0, 5);
            Key[3] = Key[2] = getKeyTransform(this.keyCode);
        }
    }

    /**
     * Only the held slot is cleared; the pressed slot is kept until input() takes it, so a tap
     * shorter than one frame still counts.
     */
    public void keyReleased(int keyCode) {
        Key[3] = KEY_NONE;// key is no longer held
    }

    /**
     * serviceRepaints blocks until paint has finished, so update and paint never overlap. Each
     * frame then sleeps for whatever remains of 50 ms, which caps the rate at about 20 frames per
     * second. bug records the last stage reached, for the error message.
     */
    public void run() {
        int bug = 0;
        try {
            while (mainState != -1) {
                long time = System.currentTimeMillis();
                input();
                bug = 1;
                update();
                bug = 2;
                repaint();
                bug = 3;
                serviceRepaints();
                Thread.yield();
                if ((time = System.currentTimeMillis() - time) < 50) {
                    try {
                        Thread.sleep(50 - time);
                    } catch (InterruptedException e) {
                    }
                }
            }
            MIDlet1.quitApp();
        } catch (Exception ex1) {
            System.out.println("run ex1===" + ex1 + "  ,bug ==" + bug);
        }
    }

    /*
     * Loads the game resources (objects, enemies, props, actor and map)
     */
    public void loadResource() {
        // loadOver is cleared first so drawLOADING keeps the bar in its slow mode until loading
        // ends; the objects are created before the images they draw with are loaded.
        tools.loadOver = false;
        initObj();
        dead = Image_Create("actor/a1");
        Enemy.loadEnemy(0);

        for (int i = 0; i < 4; i++) {
            Prop.loadProp(i);
        }

        Actor.loadActor(0);
        Map.loadMap();
    }

    /**
     * While loading, the bar grows 2 px per frame and stops at 240. Once loadOver is set it grows
     * 4 px per frame and enters PROMPT at 240. Example: loading ends at 100 px, so 35 more frames
     * are needed.
     */
    public void drawLOADING(Graphics g) {
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        g.setColor(0);
        g.fillRect(0, 0, SCREEN_W, SCREEN_H);
        if (tools.loadOver) {
            loadcount += 4;
            if (loadcount >= SCREEN_W) {
                loadcount = SCREEN_W;
                changeState(PROMPT, false);
            }
        } else {
            if (loadcount < SCREEN_W) {
                loadcount += 2;
            }
        }
        g.setColor(0xbf0909);
        g.fillRect(0, SCREEN_H - 12, loadcount, 3);
    }

    /* record store */
    static RecordStore recordstore;

    /**
     * Writes the four scores as big-endian ints, 16 bytes in all. The store is created if missing;
     * the first save adds record 1 and later saves overwrite it. Errors are printed and ignored.
     */
    void SaveRecord(String rname) {
        byte[] rms = null;
        try {
            ByteArrayOutputStream BAOS = new ByteArrayOutputStream();
            DataOutputStream DOS = new DataOutputStream(BAOS);
            DOS.writeInt(best_score[0]);
            DOS.writeInt(best_score[1]);
            DOS.writeInt(best_score[2]);
            DOS.writeInt(best_score[3]);
            rms = BAOS.toByteArray();
            BAOS.close();

            DOS.close();
            RecordStore recordstore = RecordStore.openRecordStore(rname, true);
            if (recordstore.getNumRecords() == 0) {
                recordstore.addRecord(rms, 0, rms.length);
            } else {
                recordstore.setRecord(1, rms, 0, rms.length);
            }
            recordstore.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("saveBookmark err----" + ex);
        }
    }

    /**
     * Reads the high scores
     */
    void loadRecord(String rname) {
        // The store is opened without being created, so on a first launch opening it throws, the
        // error is printed and best_score stays all zeros. The ints are read from record 1 in the
        // order SaveRecord writes them.
        try {
            recordstore = RecordStore.openRecordStore(rname, false);
            if (recordstore == null) {
                return;
            }
            ByteArrayInputStream BAIS = new ByteArrayInputStream(
                    recordstore.getRecord(1));
            DataInputStream DIS = new DataInputStream(BAIS);
            best_score[0] = DIS.readInt();
            best_score[1] = DIS.readInt();
            best_score[2] = DIS.readInt();
            best_score[3] = DIS.readInt();
            BAIS.close();
            DIS.close();
            recordstore.closeRecordStore();
        } catch (Exception ex) {
            System.err.println("LoadBookmark err---------" + ex);
        }
    }

    /*
     dialog text display */
    static String oldString = "", newString;// remaining text, current part
    static int rowsPerPage; // rows per page
    static int page1; // current page
    static int rowId = 0; // row being written
    static int fontCount = 0; // characters shown in the current row
    static boolean newPageFlag; // current page fully shown
    static int subLength; // number of wrapped rows
    static String[] subString = new String[20]; // wrapped rows
    /**
     * Number parsed from the prefix of the last dialog part, before its full-width colon.
     */
    static int headId = -1;
    static int dialogIndex;
    static final int BY_WORDS = 0,
            BY_ROW = 1,
            BY_PAGE = 2;
    /**
     * Begins with the head id 00 and a full-width colon and contains no form feed, so it makes up
     * a single dialog part.
     */
    String menuStartStr = "00\uff1a' hair ball 'is one of life's little sparrow in the city, but because of body fat, so it is very difficult to fly, so' hair ball 'has been very upset, and one day it suddenly" + "Think of a good way to lose weight so that they fly around the wire, practice aerial dodge ability, this is not tight head to be able to achieve weight loss and can exercise their own reactions" + "Speed\u200b\u200b, see this 'hair ball' of performance.";

    /**
     * Returns the next part of the dialog text; parts are separated by '\f'
     */
    public static String getPartDialog() {
        String str = null;
        for (int i = 0; i < oldString.length(); i++) {
            if (oldString.charAt(i) == '\f') {
                str = oldString.substring(0, i);
                oldString = oldString.substring(i + 1);
                str = getPartOfHeadId(str);
                return str;
            } else if (i == oldString.length() - 1) {
                str = oldString.substring(0);
                oldString = "";
                str = getPartOfHeadId(str);
                return str;

            }
        }
        oldString = getPartOfHeadId(oldString);
        return oldString;
    }

    /**
     * Strips a leading numeric head id terminated by a full-width colon
     */
    private static String getPartOfHeadId(String str) {
        // A missing colon or one at position 0 returns the text unchanged and keeps the old
        // headId. Otherwise the prefix must parse as an int, or Integer.parseInt throws. Example:
        // "00：text" sets headId to 0 and returns "text".
        int index = str.indexOf("\uff1a");
        if (index <= 0) {
            System.out.println("getPartOfHeadId err!!!!");
            return str;
        }
        headId = Integer.parseInt(str.substring(0, index));
        str = str.substring(index + 1);
        return str;
    }

    /**
     * Sets the full dialog text and takes its first part; drawSubsection wraps it on its next
     * call.
     */
    public static void dialogInit(int index, String old_str) {
        MyCanvas.dialogIndex = index;
        MyCanvas.oldString = old_str;
        MyCanvas.newString = getPartDialog();
    }

    /**
     * First press shows the whole page, the next one turns the page
     * or finishes the dialog
     */
    void dialogInput() {
        int bug = 0;
        try {
            if (!newPageFlag) {
                if (subLength <= rowsPerPage * (page1 + 1)) {
                    rowId = subLength - 1;
                } else {
                    rowId = (page1 + 1) * rowsPerPage - 1;
                }
                bug = 1;
                fontCount = subString[rowId].length();
                return;
            } else if (subLength != -1 && page1 < subLength / rowsPerPage)
            {
                page1++;
                newPageFlag = false;
            }
            if (rowId == subLength - 1)
            {
                if (dialogComplete()) {
                    newString = null;
                    changeState(LOADING, false);
                } else {
                    newString = getPartDialog();
                }
                bug = 3;
                dialogClear();
            }

        } catch (Exception e)
        {
            System.out.println("dialog  error = " + e + bug);
        }
    }

    /**
     * True once getPartDialog has handed out the last part, leaving no text behind.
     */
    boolean dialogComplete() {
        if (oldString.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Zeroing subLength makes the next drawSubsection call wrap the new part; the row array is
     * recreated with room for 20 rows.
     */
    void dialogClear() {
        rowsPerPage = 0;
        page1 = 0;
        rowId = 0;
        fontCount = 0;
        newPageFlag = false;
        subLength = 0;
        subString = null;
        subString = new String[20];
        System.gc();
    }

    /**
     * Draws the text row by row with a typewriter effect
     * t_row  rows per page
     * width  maximum row width
     * row_dis row spacing
     * effect 1: whole row at once, 2: whole page at once
     */
    public void drawSubsection(Graphics g, String words, int x, int y, int t_row, int width, int row_dis, int effect, int color) {
        rowsPerPage = t_row;
        if (subLength == 0) {
            getDialogSubsection(words, font, width);
        }
        if (effect == 1) {
            fontCount = subString[rowId].length();
        } else if (effect == 2) {
            rowId = rowsPerPage - 1 + page1 * rowsPerPage;
            if (rowId >= subLength) {
                rowId = subLength - 1;
                fontCount = subString[rowId].length();
            } else {
                fontCount = subString[rowId].length();
            }
        }
        if (fontCount >= subString[rowId].length()) {
            if (rowId < rowsPerPage - 1 + page1 * rowsPerPage) {
                rowId++;
                fontCount = 0;
            }else{
                newPageFlag = true;
            }
            if (rowId >= subLength) {
                rowId = subLength - 1;
                fontCount = subString[rowId].length();
                newPageFlag = true;
            }
        } else {
            fontCount++;
        }
        String str = subString[rowId].substring(0, fontCount);
        int temp_index = rowId % rowsPerPage;

        for (int i = 0; i < temp_index; i++) {
            drawTrueFonts(g, subString[i + page1 * rowsPerPage], 0, 0xfff000, x, y + i * (font.getHeight() + row_dis), Graphics.TOP | Graphics.LEFT);
        }
        drawTrueFonts(g, str, 0, 0xfff000, x, y + temp_index * (font.getHeight() + row_dis), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Wraps the text into rows of at most width pixels
     */
    public void getDialogSubsection(String strSource, Font font, int width) {

        String str = strSource;
        int LastLength = 1,
                len,
                step = 0;
        try {
            while (!str.equals("")) {
                len = str.indexOf("\n");
                if (len > 0) {
                    // Measures the text up to the character before the newline; if that is already
                    // too wide, the newline is ignored and the width search decides the break.
                    if (font.stringWidth(str.substring(0, len - 1)) >= width)
                    {
                        len = -1;
                    }
                }
                if (len == -1) {
                    // When the remainder is shorter than the last row's length, it is taken whole
                    // as the final row without being measured.
                    if (LastLength > str.length()) {
                        len = str.length();
                    } else {
                        len = LastLength;
                        step = font.stringWidth(str.substring(0, len)) > width ? -1 : 1;
                        if (len < str.length())
                        {
                            do {
                                if (font.stringWidth(str.substring(0, len)) <= width
                                        && font.stringWidth(str.substring(0, len + 1)) > width) {
                                    break;
                                }
                                len += step;
                            } while (len != str.length());
                        }
                    }
                }
                LastLength = len;
                subLength++;
                subString[subLength - 1] = str.substring(0, len);
                if (len == str.length()) {
                    str = "";
                    continue;
                }
                str = str.substring(len);
                if (str.substring(0, 1).equals("\n")) {
                    str = str.substring(1);
                }

            }
        } catch (Exception e)
        {
            System.out.println("getSubsection:" + e);
        }
    }

    /*
     draws outlined text */
    public static void drawTrueFonts(Graphics g, String str, int color1, int color2, int x, int y, int d) {
        g.setColor(color1);
        g.drawString(str, x - 1, y - 1, d);
        g.drawString(str, x - 1, y + 1, d);
        g.drawString(str, x + 1, y - 1, d);
        g.drawString(str, x + 1, y + 1, d);
        g.drawString(str, x - 1, y, d);
        g.drawString(str, x + 1, y, d);
        g.drawString(str, x, y - 1, d);
        g.drawString(str, x, y + 1, d);
        g.setColor(color2);
        g.drawString(str, x, y, d);
    }

    /**
     * Asks the platform to open a fixed web address through MIDlet1.instance; a failed request is
     * printed, and the callers end the loop afterwards in either case.
     */
    public static void openwap(String t) {
        try {
            MIDlet1.instance.platformRequest("http://www.example-games.example");
        } catch (ConnectionNotFoundException ex) {
            System.out.println("Can't connect server" + ex);
        }
    }
}
