import javax.microedition.lcdui.Canvas;

/**
 * The base of the game's canvases. A screen calls initScreen(true) before it reads getWidth and
 * getHeight, so the sizes it lays out with are those of the whole screen.
 */
public abstract class ScreenBase
extends Canvas {

    protected ScreenBase() {
        // Full screen from the first paint on: MicroEmulator keeps the normal mode's 22 px offset
        // in its drawing when the mode changes inside a paint.
        this.initScreen(true);
    }

    protected final void initScreen(boolean fullScreen) {
        this.setFullScreenMode(fullScreen);
    }

}
