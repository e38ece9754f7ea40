import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text from a strip of glyph cells, all CELL_WIDTH × CELL_HEIGHT, in the order of the map.
 * A character's cell is its first index in the map. The strip is a mask: only its alpha counts,
 * and each colour used gets a tinted copy that is kept.
 */
public final class BitmapFont {
    public static final int CELL_WIDTH = 5;
    public static final int CELL_HEIGHT = 8;
    private Image mask;
    private String map;
    private Hashtable tinted = new Hashtable();

    public BitmapFont(Image image, String map) {
        this.mask = image;
        this.map = map;
    }

    /**
     * align 0, 1, 2: x is the left edge, the centre, the right edge; y is the top. The shadow is
     * for labels on the black screen.
     */
    public final void draw(Graphics g, String s, int x, int y, int color, boolean shadow, int align) {
        if (shadow) {
            this.drawLine(g, s, x + 1, y + 1, 0, align);
        }
        this.drawLine(g, s, x, y, color, align);
    }

    /**
     * Wraps at spaces into lines no wider than width, one cell height apart. A word wider than
     * width keeps a line of its own.
     */
    public final void draw(Graphics g, String s, int x, int y, int color, boolean shadow, int align, int width) {
        String rest = s.trim();
        for (int line = 0; rest.length() > 0; ++line) {
            int end = rest.length();
            if (end * CELL_WIDTH > width) {
                end = rest.lastIndexOf(' ', width / CELL_WIDTH);
                if (end < 0) {
                    end = rest.indexOf(' ');
                    if (end < 0) {
                        end = rest.length();
                    }
                }
            }
            this.draw(g, rest.substring(0, end), x, y + line * CELL_HEIGHT, color, shadow, align);
            rest = rest.substring(end).trim();
        }
    }

    private void drawLine(Graphics g, String s, int x, int y, int color, int align) {
        Image image = this.tint(color);
        x -= s.length() * CELL_WIDTH * align / 2;
        for (int i = 0; i < s.length(); ++i) {
            // A space, or a character that the map lacks, only moves the pen on.
            int cell = this.map.indexOf(s.charAt(i));
            if (s.charAt(i) != ' ' && cell >= 0) {
                g.drawRegion(image, cell * CELL_WIDTH, 0, CELL_WIDTH, CELL_HEIGHT, 0, x + i * CELL_WIDTH, y, 0);
            }
        }
    }

    private Image tint(int color) {
        Integer key = new Integer(color);
        Image image = (Image)this.tinted.get(key);
        if (image == null) {
            int w = this.mask.getWidth();
            int h = this.mask.getHeight();
            int[] rgb = new int[w * h];
            this.mask.getRGB(rgb, 0, w, 0, 0, w, h);
            for (int i = 0; i < rgb.length; ++i) {
                rgb[i] = rgb[i] & 0xFF000000 | color & 0xFFFFFF;
            }
            image = Image.createRGBImage(rgb, w, h, true);
            this.tinted.put(key, image);
        }
        return image;
    }

}
