import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the Midlet the way the phone does, then drives its screens with keyPressed and paints
 * them into an offscreen image of the default phone's full screen, 176 × 220.
 */
public abstract class PhoneTest {
    // The key codes of the emulator's default phone.
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int BACK = -6;
    static final int WHITE = 0xFFFFFF;
    static final int BLACK = 0;
    protected Midlet midlet;
    protected IntroScreen intro;

    /** rms is "memory", a new empty store each start, or "file", the store under target/home. */
    protected void start(String rms) throws Exception {
        Object before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[]{"--rms", rms, "--appclassloader", "system", "Midlet"});
        for (int i = 0; i < 100 && (MIDletBridge.getCurrentMIDlet() == before || this.current() == null); ++i) {
            Thread.sleep(50);
        }
        this.midlet = (Midlet)MIDletBridge.getCurrentMIDlet();
        this.intro = (IntroScreen)this.current();
    }

    protected Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Waits until the phone shows a screen of that class, and returns it. */
    protected Displayable waitFor(Class screen) throws InterruptedException {
        for (int i = 0; i < 60 && !screen.isInstance(this.current()); ++i) {
            Thread.sleep(50);
        }
        return this.current();
    }

    /** Presses each key in turn; a slide takes about 360 ms and drops keys meanwhile. */
    protected void press(IntroScreen screen, int... keys) throws InterruptedException {
        for (int key : keys) {
            screen.keyPressed(key);
            Thread.sleep(450);
        }
    }

    /** From the splash through the sound prompt to the main menu, at position 1. */
    protected void toMenu() throws InterruptedException {
        this.press(this.intro, Canvas.KEY_NUM0, FIRE);
    }

    /** Moves the main menu's cursor to position, then fires. */
    protected void open(int position) throws InterruptedException {
        for (int i = 0; i < 8 && this.intro.menuIndex != position; ++i) {
            this.press(this.intro, this.intro.menuIndex < position ? DOWN : UP);
        }
        this.press(this.intro, FIRE);
    }

    /** New game, then back: the phone shows a new menu, on position 0, that reads the stores. */
    protected void playAndLeave() throws InterruptedException {
        this.open(1);
        ((LevelScreen)this.waitFor(LevelScreen.class)).keyPressed(BACK);
        this.intro = (IntroScreen)this.waitFor(IntroScreen.class);
    }

    /** A records table as the game's playing code stores it; fewer than 7 flags break it. */
    static void storeRecords(String name, boolean... levelsFrom2) {
        DataStore records = new DataStore("records", "RECORDS");
        records.writeString("RECORDS");
        for (int i = 0; i < 5; ++i) {
            records.writeString(name);
            records.writeInt(100 * i);
        }
        for (boolean open : levelsFrom2) {
            records.writeBoolean(open);
        }
        records.commit();
    }

    protected int[] paint(IntroScreen screen) {
        Image image = Image.createImage(176, 220);
        screen.paint(image.getGraphics());
        return pixels(image);
    }

    /** The colour at the centre of a level's screen, where its picture is. */
    static int centre(LevelScreen screen) {
        Image image = Image.createImage(176, 220);
        screen.paint(image.getGraphics());
        return pixels(image)[110 * 176 + 88] & 0xFFFFFF;
    }

    static int pictureColour(int level) throws java.io.IOException {
        return pixels(Image.createImage("/images/" + level + ".png"))[0] & 0xFFFFFF;
    }

    static int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    /** Pixels of that colour in x0 ≤ x < x1, y0 ≤ y < y1, of a 176-wide picture. */
    static int count(int[] rgb, int x0, int y0, int x1, int y1, int color) {
        int n = 0;
        for (int y = y0; y < y1; ++y) {
            for (int x = x0; x < x1; ++x) {
                if ((rgb[y * 176 + x] & 0xFFFFFF) == color) {
                    ++n;
                }
            }
        }
        return n;
    }

}
