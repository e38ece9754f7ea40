import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The plainest screen of a level, where the game's playing screen would be: the level's picture,
 * its number and the back label. Back returns to a new menu on position 0, the game in progress.
 */
public final class LevelScreen
extends ScreenBase {
    private Midlet midlet;
    private int level;
    private Image levelImage;

    public LevelScreen(Midlet midlet, int level) {
        this.midlet = midlet;
        this.level = level;
        try {
            this.levelImage = Image.createImage("/images/" + level + ".png");
        }
        catch (Exception e) {
            Texts.log(e.toString());
        }
    }

    /**
     * Runs when this screen has taken the menu's place, so the menu is never painted again without
     * its images.
     */
    protected final void showNotify() {
        this.midlet.intro.releaseImages();
        this.midlet.loading = false;
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.drawImage(this.levelImage, this.midlet.screenWidth / 2, this.midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        this.midlet.labelFont.draw(g, "Ehjdtym " + this.level, this.midlet.screenWidth / 2, 10, 0xFFFFFF, true, 1);
        this.midlet.labelFont.draw(g, "Yfpfl", 5, this.midlet.screenHeight - 10, 0xFFFFFF, true, 0);
    }

    public final void keyPressed(int keyCode) {
        if (KeyActions.isAlt(keyCode)) {
            // The old menu's images are gone, so a new one is made.
            IntroScreen intro = new IntroScreen(this.midlet);
            intro.screenState = 0;
            intro.menuIndex = 0;
            this.midlet.intro = intro;
            Display.getDisplay(this.midlet).setCurrent(intro);
        }
    }

}
