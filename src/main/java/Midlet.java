import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone starts. It holds what the screens share: the settings, the records
 * table, the open levels and the game in progress.
 */
public final class Midlet
extends MIDlet {
    // The lite build is the same code with false.
    public static boolean fullVersion = true;
    // No real site is known for the more-games link, so it names this machine.
    public static final String url = "http://localhost/games";
    // The keypad's 2, 8, 4 and 6, for phones whose game actions don't map them.
    public static final int KEY_UP = Canvas.KEY_NUM2;
    public static final int KEY_DOWN = Canvas.KEY_NUM8;
    public static final int KEY_LEFT = Canvas.KEY_NUM4;
    public static final int KEY_RIGHT = Canvas.KEY_NUM6;
    // The cap on the play area; the emulator's default phone is 176 × 220 in full screen.
    public static final int MAX_WIDTH = 176;
    public static final int MAX_HEIGHT = 220;
    public Image fontImage;
    public BitmapFont labelFont;
    public BitmapFont textFont;
    public int screenWidth;
    public int screenHeight;
    public int offsetX;
    public int offsetY;
    public int volume = 3;
    public boolean soundOn = true;
    public boolean vibrate;
    public boolean music;
    public byte difficulty = 2;
    public String[] recordNames = new String[5];
    public int[] recordScores = new int[5];
    public boolean[] levelUnlocked = new boolean[8];
    public boolean loading;
    public long loadStart;
    public int tipIndex;
    public boolean hasSave;
    public IntroScreen intro;
    private int level;

    protected void startApp() {
        // startApp runs again after a pause; the menu is made once.
        if (this.intro == null) {
            this.loadSettings();
            this.intro = new IntroScreen(this);
            Display.getDisplay(this).setCurrent(this.intro);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Reads what IntroScreen.saveSettings writes, in its order. An empty store keeps the defaults.
     */
    private void loadSettings() {
        DataStore settings = new DataStore("settings", "SETTINGS");
        try {
            settings.open();
            if (!settings.isEmpty()) {
                this.volume = settings.readInt();
                this.soundOn = settings.readBoolean();
                this.vibrate = settings.readBoolean();
                this.music = settings.readBoolean();
                this.difficulty = (byte)settings.readInt();
            }
        }
        catch (Exception e) {
            Texts.log("err" + e.toString());
        }
    }

    /**
     * The records table and the open levels before the records store is read: only level 1 is
     * open.
     */
    public final void reset() {
        for (int i = 0; i < 5; ++i) {
            this.recordNames[i] = "Player" + (i + 1);
            this.recordScores[i] = (5 - i) * 1000;
        }
        for (int i = 0; i < 8; ++i) {
            this.levelUnlocked[i] = i == 0;
        }
    }

    /**
     * The level switch, on the loading timer's thread. The game's playing code is not in these
     * files: the level's screen is a LevelScreen, which ends the loading state once it is shown.
     */
    public final void goTo(int level) {
        this.level = level;
        this.hasSave = true;
        Display.getDisplay(this).setCurrent(new LevelScreen(this, level));
    }

    public final boolean isReady() {
        return this.hasSave;
    }

    public final void startGame() {
        this.goTo(this.level);
    }

    /**
     * Tiles the image over the play area.
     */
    public final void drawBackground(Graphics g, Image image) {
        for (int x = 0; x < this.screenWidth; x += image.getWidth()) {
            for (int y = 0; y < this.screenHeight; y += image.getHeight()) {
                g.drawImage(image, this.offsetX + x, this.offsetY + y, 0);
            }
        }
    }

}
