import javax.microedition.lcdui.Canvas;

/**
 * The keys that every screen reads the same way.
 */
public final class KeyActions {

    /**
     * The FIRE game action, or the keypad's 5 for phones whose game actions don't map it.
     */
    public static boolean isFire(Canvas canvas, int keyCode) {
        return canvas.getGameAction(keyCode) == Canvas.FIRE || keyCode == Canvas.KEY_NUM5;
    }

    /**
     * The left soft key, under the back label that the screens draw bottom left.
     */
    public static boolean isAlt(int keyCode) {
        return keyCode == -6;
    }

}
