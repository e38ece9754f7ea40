/*
 * Tests text rendering by counting pixels of one colour inside rectangles: first a wrapped loading
 * tip on the intro screen, then bitmap-font alignment, skipping and wrapping drawn straight onto
 * an image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TextTest
extends PhoneTest {

    @Test
    public void loadingPageShowsAWrappedTip() throws Exception {
        this.start("memory");
        this.toMenu();
        this.intro.keyPressed(FIRE);
        // The longest tip, 32 cells, must wrap to 110 px around the centre.
        this.midlet.tipIndex = 7;
        int[] rgb = this.paint(this.intro);
        // The alpha byte is masked off before the background is compared with black.
        assertEquals(BLACK, rgb[0] & 0xFFFFFF);
        assertTrue(count(rgb, 0, 70, 176, 78, WHITE) > 0);
        assertTrue(count(rgb, 33, 118, 143, 126, WHITE) > 0);
        // With white absent from strips 0–33 and 143–176, the tip column is centred on x 88.
        assertEquals(0, count(rgb, 0, 110, 33, 140, WHITE) + count(rgb, 143, 110, 176, 140, WHITE));
    }

    @Test
    public void fontAlignsWrapsAndSkipsSpaces() throws Exception {
        this.start("memory");
        BitmapFont font = new BitmapFont(Image.createImage("/images/font.png"), " AB");
        Image image = Image.createImage(176, 220);
        Graphics g = image.getGraphics();
        int red = 0xFF0000;
        font.draw(g, "A", 10, 0, red, false, 0);
        // Align 1 centres on x, so "AB" (10 px) spans 45–55; align 2 ends at x, spanning 95–100.
        font.draw(g, "AB", 50, 0, red, false, 1);
        font.draw(g, "A", 100, 0, red, false, 2);
        font.draw(g, "A ?A", 0, 20, red, false, 0);
        font.draw(g, "AA AA AA", 0, 40, red, false, 0, 30);
        int[] rgb = pixels(image);
        // One cell is 5 × 8 pixels.
        assertEquals(40, count(rgb, 10, 0, 15, 8, red));
        assertEquals(80, count(rgb, 45, 0, 55, 8, red));
        assertEquals(40, count(rgb, 95, 0, 100, 8, red));
        assertEquals(160, count(rgb, 0, 0, 176, 8, red));
        assertEquals(80, count(rgb, 0, 20, 176, 28, red));
        // The space and the '?' (absent from " AB") draw nothing but still advance, so the second
        // A lands past x 15.
        assertEquals(0, count(rgb, 5, 20, 15, 28, red));
        assertEquals(160, count(rgb, 0, 40, 176, 48, red));
        assertEquals(0, count(rgb, 25, 40, 176, 48, red));
        // With width 30, "AA AA" fills 25 px; adding " AA" would reach 40, so that word wraps to y
        // 48 without its space.
        assertEquals(80, count(rgb, 0, 48, 10, 56, red));
        assertEquals(80, count(rgb, 0, 48, 176, 56, red));
    }

}
