/*
 * A start-up canvas that walks the player through several screens: a press-any-key prompt, a
 * yes/no sound question, a sliding main menu, a level list, a settings list, a high-score table, a
 * url page and a screen drawn by the midlet. keyPressed changes screenState and menuIndex, and
 * paint reads the same two fields to choose what to draw, so the two must agree on every state
 * number. A 60 ms timer thread shares animating, slidingBack and slideOffset with the key handler
 * to slide menu rows into place, and keys are ignored while a slide runs. Picking a level or the
 * second main entry stores pendingAction and calls startLoading, which shows a tip and hands that
 * value to midlet.goTo 500 ms later. The constructor loads the images and fonts and reads stored
 * records; releaseImages drops the images and stops the slide timer.
 */
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class IntroScreen
extends ScreenBase {
    /**
     * Screen selector: -1 key prompt, -2 sound question, 0 main menu, 1 level list, 2 url page, 3
     * records, 4 settings, 50 midlet-drawn screen where fire starts the game.
     */
    public byte screenState;
    /**
     * Cursor whose meaning depends on screenState; the lists count from 1, and main menu row 0 is
     * only reachable when midlet.hasSave is set.
     */
    public byte menuIndex;
    /**
     * Shared holder of fonts, screen size, settings, records and unlock flags, which this screen
     * reads and writes directly.
     */
    public Midlet midlet;
    private Image introImage;
    private Image copyrightImage;
    private Image panelImage;
    private Image arrowImage;
    /**
     * Left edge of the 80 px wide menu panels (four 20 px tiles), computed once on the first
     * paint.
     */
    private int menuX;
    /**
     * Upper bound on the main menu label index in paint: 7 in full builds, 6 in lite builds.
     */
    private int menuCount;
    private String[] menuItems;
    /**
     * Prefixes of the three settings rows; paint appends each row's current value.
     */
    private String[] menuLabels = new String[]{"Crjhjcnm: ",
                                               "Pder: ",
                                               "Ckj^yjcnm: "};
    private Timer timer;
    private TimerTask slideTask;
    // Set after slidingBack and slideOffset, so the timer's tick never starts a slide with the
    // last slide's direction.
    private volatile boolean animating = false;
    /**
     * True when the slide starts at -30 and climbs to 0 (cursor moved up); false when it starts at
     * +30 and falls to 0.
     */
    private boolean slidingBack = false;
    /**
     * Vertical pixel shift added to every sliding row in paint; it is 0 when no slide runs.
     */
    private int slideOffset = 0;
    private Timer loadTimer;
    private TimerTask loadTask;
    /**
     * False until the first paint has measured the canvas and set menuX and the midlet's screen
     * fields.
     */
    private boolean laidOut;
    /**
     * Value passed to midlet.goTo when the delayed load task runs: 1 for the second main entry, or
     * the chosen level number.
     */
    private byte pendingAction;
    private Random random;

    /**
     * All images load inside one try, so a failure logs the exception and leaves that image and
     * every later one null. The constructor ends at the key prompt with the slide timer already
     * running.
     */
    public IntroScreen(Midlet midlet) {
        // Full builds use seven main entries, at cursor positions 0 to 6.
        this.menuCount = 7;
        this.menuItems = new String[]{"Pfrfpfnm",
                                      "Yfxfnm buhe",
                                      "Ds#hfnm ehjdtym",
                                      "Tot buhs",
                                      "Htrjhls",
                                      "Jgwbb",
                                      "Ds[jl"};
        // Lite builds drop the fourth entry; the cursor still counts full-build positions, skips
        // position 3, and paint shifts the label index to match.
        if (!Midlet.fullVersion) {
            this.menuCount = 6;
            this.menuItems = new String[]{"Pfrfpfnm",
                                              "Yfxfnm buhe",
                                              "Ds#hfnm ehjdtym",
                                              "Htrjhls",
                                              "Jgwbb",
                                              "Ds[jl"};
        }
        this.random = new Random();
        this.midlet = midlet;
        try {
            this.panelImage = Image.createImage("/images/panel.png");
            this.introImage = Image.createImage("/images/intro.png");
            this.arrowImage = Image.createImage("/images/arrow.png");
            midlet.fontImage = Image.createImage("/images/font.png");
            if (this.getWidth() <= 132) {
                this.copyrightImage = Image.createImage("/images/copy.png");
            }
        }
        catch (Exception e) {
            Texts.log(e.toString());
        }
        // Both fonts share the one glyph image and differ only in the character string that goes
        // with it.
        midlet.labelFont = new BitmapFont(midlet.fontImage, "                                                    0123456789-=\';/.,!@  % *()_+:  ?F<DULT &PBQRKVYJGHCNEA{WXIO}SM$>Zf#dult ^pbqrkvyjghcnea[wxio]sm`|z");
        midlet.textFont = new BitmapFont(midlet.fontImage, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-=\';/.,!@#$%&*()_+:><?");
        midlet.reset();
        this.loadRecords();
        this.menuIndex = 0;
        this.screenState = -1;
        this.timer = new Timer();
        this.slideTask = new TimerTask(){

            // Moves slideOffset 5 px toward 0 on each tick and clears animating once it reaches or
            // passes 0; nothing is repainted while no slide runs.
            public final void run() {
                if (animating) {
                    if (slidingBack) {
                        IntroScreen.this.slideOffset += 5;
                        if (IntroScreen.this.slideOffset >= 0) {
                            IntroScreen.this.animating = false;
                        }
                    } else {
                        IntroScreen.this.slideOffset -= 5;
                        if (IntroScreen.this.slideOffset <= 0) {
                            IntroScreen.this.animating = false;
                        }
                    }
                    IntroScreen.this.repaint();
                }
            }
        };
        // Runs every 60 ms until releaseImages. Each tick moves slideOffset 5 px toward
        // 0, so a slide from 30 or -30 takes 6 ticks, about 360 ms.
        this.timer.scheduleAtFixedRate(this.slideTask, 0, 60);
    }

    /**
     * Nothing reacts while a load is pending. The first key only leaves the prompt, and after that
     * every key is dropped while a slide is still running, so the cursor and offset never change
     * mid-slide.
     */
    public final void keyPressed(int keyCode) {
        if (this.midlet.loading) {
            return;
        }
        if (this.screenState == -1) {
            // Preselects the row matching the current sound flag: 0 when sound is on, 1 when it is
            // off.
            this.menuIndex = this.midlet.soundOn ? (byte)0 : (byte)1;
            this.screenState = -2;
            this.repaint();
            return;
        }
        if (this.animating) {
            return;
        }
        // Up moves the cursor back by one. In the lists it starts a slide from -30 only when the
        // new row exists; for example, going from row 2 to row 1 slides, but row 1 to row 0
        // without a save does not slide and ends back on 1.
        if (this.getGameAction(keyCode) == Canvas.UP || keyCode == Midlet.KEY_UP) {
            --this.menuIndex;
            // The sound question has only rows 0 and 1, with no slide.
            if (this.screenState == -2) {
                if (this.menuIndex < 0) {
                    this.menuIndex = 0;
                }
            } else {
                if (this.menuIndex > 0 || this.midlet.hasSave && this.menuIndex == 0 && this.screenState == 0) {
                    this.slidingBack = true;
                    this.slideOffset = -30;
                    this.animating = true;
                }
                // Row 0 exists only in the main menu and only with a save; in every other list the
                // top row is 1.
                if (this.menuIndex == 0 && (!this.midlet.hasSave || this.screenState != 0)) {
                    this.menuIndex = 1;
                }
                // Pressing up again on row 0 with a save gives -1, which is pulled back to 0 with
                // no slide.
                if (this.menuIndex < 0) {
                    if (this.midlet.hasSave) {
                        this.menuIndex = 0;
                    }
                }
                // Lite builds skip position 3 going up, so 4 becomes 2.
                if (!Midlet.fullVersion && this.screenState == 0 && this.menuIndex == 3) {
                    this.menuIndex = 2;
                }
                if (this.screenState == 2 && Midlet.fullVersion) {
                    this.loadLevelImage(this.menuIndex);
                }
            }
            this.repaint();
            return;
        }
        // Down moves the cursor forward by one and starts a slide from +30 where the list has
        // room, clamping at each list's last row.
        if (this.getGameAction(keyCode) == Canvas.DOWN || keyCode == Midlet.KEY_DOWN) {
            ++this.menuIndex;
            switch (this.screenState) {
                // The sound question's last row is 1.
                case -2: {
                    if (this.menuIndex != 2) break;
                    this.menuIndex = 1;
                    break;
                }
                case 0: {
                    // the last main menu position is 6 in both versions
                    if (this.menuIndex == 7) {
                        this.menuIndex = 6;
                    } else {
                        this.slidingBack = false;
                        this.slideOffset = 30;
                        this.animating = true;
                    }
                    // Lite builds skip position 3 going down, so 2 becomes 4; the slide started
                    // above still runs.
                    if (Midlet.fullVersion || this.screenState != 0 || this.menuIndex != 3) break;
                    this.menuIndex = 4;
                    break;
                }
                // The records table has no cursor; leaving it always resets menuIndex.
                case 3: {
                    break;
                }
                // Settings rows are 1 to 3; row 4 is pulled back to 3 without a slide.
                case 4: {
                    if (this.menuIndex == 4) {
                        this.menuIndex = 3;
                        break;
                    }
                    this.slidingBack = false;
                    this.slideOffset = 30;
                    this.animating = true;
                    break;
                }
                case 2: {
                    if (this.menuIndex > 8) {
                        this.menuIndex = 8;
                        break;
                    }
                    this.loadLevelImage(this.menuIndex);
                    break;
                }
                // The level list has rows 1 to 8; row 9 is pulled back to 8 without a slide.
                case 1: {
                    if (this.menuIndex == 9) {
                        this.menuIndex = 8;
                        break;
                    }
                    this.slidingBack = false;
                    this.slideOffset = 30;
                    this.animating = true;
                    break;
                }
            }
            this.repaint();
            return;
        }
        // Fire confirms the current row. Most choices switch screenState and set the cursor to the
        // first row of the new screen.
        if (KeyActions.isFire(this, keyCode)) {
            if (this.screenState == -2) {
                // Row 0 means sound on. The choice is saved at once, and the main menu opens on
                // row 1, the first row shown without a save.
                this.midlet.soundOn = this.menuIndex == 0;
                this.saveSettings();
                this.menuIndex = 1;
                this.screenState = 0;
            } else if (this.screenState == 0) {
                // Row 0, shown only with a save, opens the midlet-drawn screen 50.
                if (this.menuIndex == 0) {
                    this.screenState = 50;
                    this.menuIndex = 1;
                } else if (this.menuIndex == 1) {
                    // Clearing loadStart, then loading with pendingAction 1; goTo receives the 1
                    // after the 500 ms delay in startLoading.
                    this.pendingAction = 1;
                    this.midlet.loadStart = 0L;
                    this.startLoading();
                } else if (this.menuIndex == 3) {
                    // If the platform refuses the request, the url page (state 2) shows the
                    // address instead.
                    try {
                        this.midlet.platformRequest(Midlet.url);
                    }
                    catch (Exception e) {
                        this.menuIndex = 0;
                        this.screenState = 2;
                    }
                } else if (this.menuIndex == 6) {
                    // Exit: the midlet is torn down, then the platform is told it has ended.
                    this.midlet.destroyApp(false);
                    this.midlet.notifyDestroyed();
                } else if (this.menuIndex == 3) {
                    if (this.loadLevelImage(1)) {
                        this.screenState = 2;
                        this.menuIndex = 1;
                    }
                } else {
                    // The other rows map to screen index minus one: 2 opens the level list (1), 4
                    // the records (3), 5 the settings (4).
                    this.screenState = (byte)(this.menuIndex - 1);
                    this.menuIndex = 1;
                }
            } else if (this.screenState == 1) {
                // levelUnlocked is 0-based while rows are 1-based, so row n checks index n-1; fire
                // on a locked level does nothing.
                if (this.midlet.levelUnlocked[this.menuIndex - 1]) {
                    this.pendingAction = this.menuIndex;
                    this.midlet.loadStart = 0L;
                    this.startLoading();
                }
            } else if (this.screenState == 2) {
                // Back to the entry that opened the url page, as the back key does.
                this.screenState = 0;
                this.menuIndex = 3;
            } else if (this.screenState == 3) {
                // Leaving the records puts the cursor back on their main menu entry, 4.
                this.screenState = 0;
                this.menuIndex = 4;
            } else if (this.screenState == 4) {
                // In settings only row 2 reacts to fire, by toggling sound; volume and difficulty
                // change with left and right.
                if (this.menuIndex == 1) {
                } else if (this.menuIndex == 2) {
                    this.midlet.soundOn = !this.midlet.soundOn;
                } else if (this.menuIndex == 3) {
                }
            } else if (this.screenState == 50 && this.midlet.isReady()) {
                this.midlet.startGame();
            }
            this.repaint();
            return;
        }
        // Back returns any positive state to the main menu with the cursor on the entry that
        // opened it (1→2, 3→4, 4→5, 50→0); the negative start states ignore it. Leaving settings
        // saves them.
        if (KeyActions.isAlt(keyCode)) {
            if (this.screenState > 0) {
                this.menuIndex = this.screenState == 50 ? 0 : (byte)(this.screenState + 1);
                if (this.screenState == 4) {
                    this.saveSettings();
                }
                this.screenState = 0;
            }
            this.repaint();
            return;
        }
        // Left and right only act in settings: volume stays within 1 to 7, difficulty within 1 to
        // 5, and both keys toggle sound.
        if (this.getGameAction(keyCode) == Canvas.LEFT || keyCode == Midlet.KEY_LEFT) {
            if (this.screenState == 4) {
                if (this.menuIndex == 1) {
                    if (this.midlet.volume > 1) {
                        --this.midlet.volume;
                    }
                } else if (this.menuIndex == 2) {
                    this.midlet.soundOn = !this.midlet.soundOn;
                } else if (this.menuIndex == 3 && this.midlet.difficulty > 1) {
                    --this.midlet.difficulty;
                }
            }
        } else if (this.getGameAction(keyCode) == Canvas.RIGHT || keyCode == Midlet.KEY_RIGHT) {
            if (this.screenState == 4) {
                if (this.menuIndex == 1) {
                    if (this.midlet.volume < 7) {
                        ++this.midlet.volume;
                    }
                } else if (this.menuIndex == 2) {
                    this.midlet.soundOn = !this.midlet.soundOn;
                } else if (this.menuIndex == 3 && this.midlet.difficulty < 5) {
                    ++this.midlet.difficulty;
                }
            }
        }
        this.repaint();
    }

    private void drawFooter(Graphics g) {
        if (this.midlet.screenWidth <= 132) {
            g.drawImage(this.copyrightImage, (this.midlet.screenWidth - this.copyrightImage.getWidth()) / 2, this.midlet.screenHeight - 14, 0);
            return;
        }
        this.midlet.labelFont.draw(g, "(c) 2007 PFJ ''Crfyth'' lkz AVR", this.midlet.screenWidth / 2, this.midlet.screenHeight - 10, 0xFFFFFF, true, 1);
    }

    /**
     * The first call measures the canvas and caps the logical size at the midlet's maximums,
     * storing half of any excess as an offset. For example, a canvas 40 px wider than MAX_WIDTH
     * gets offsetX 20. Each call then repaints the whole screen for the current state.
     */
    public final void paint(Graphics g) {
        if (!this.laidOut) {
            this.initScreen(true);
            this.midlet.screenWidth = this.getWidth();
            this.midlet.screenHeight = this.getHeight();
            if (this.midlet.screenWidth > Midlet.MAX_WIDTH) {
                this.midlet.offsetX = (this.midlet.screenWidth - Midlet.MAX_WIDTH) / 2;
                this.midlet.screenWidth = Midlet.MAX_WIDTH;
            } else {
                this.midlet.offsetX = 0;
            }
            if (this.midlet.screenHeight > Midlet.MAX_HEIGHT) {
                this.midlet.offsetY = (this.midlet.screenHeight - Midlet.MAX_HEIGHT) / 2;
                this.midlet.screenHeight = Midlet.MAX_HEIGHT;
            } else {
                this.midlet.offsetY = 0;
            }
            // Centres the 80 px panels; for example, a width of 176 gives menuX 48.
            this.menuX = (this.midlet.screenWidth - 80) / 2;
            this.laidOut = true;
        }
        // Clears the whole canvas, not only the capped area, so margins outside it stay black.
        g.setColor(0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        // While loading, only the waiting text and the tip chosen in startLoading are drawn.
        if (this.midlet.loading) {
            this.midlet.labelFont.draw(g, "Pfuhe^ftncz...", this.midlet.screenWidth / 2, this.midlet.screenHeight / 2 - 40, 0xFFFFFF, false, 1);
            this.midlet.labelFont.draw(g, Texts.tips[this.midlet.tipIndex], this.midlet.screenWidth / 2, this.midlet.screenHeight / 2, 0xFFFFFF, false, 1, 110);
            return;
        }
        // The intro image is centred; top is kept for cropping the strip that covers the sliding
        // rows.
        int top = (this.midlet.screenHeight - this.introImage.getHeight()) / 2;
        int left = (this.midlet.screenWidth - this.introImage.getWidth()) / 2;
        int arrowShift = 0;
        if (this.midlet.screenWidth <= 132) {
            arrowShift = -10;
        }
        g.drawImage(this.introImage, left, top, 0);
        if (this.screenState == -1) {
            this.midlet.labelFont.draw(g, "Yf^vbnt k|#e| ryjgre", this.midlet.screenWidth / 2, this.midlet.screenHeight - 10, 0xFFFFFF, true, 1);
        } else if (this.screenState == -2) {
            // A 6 by 3 grid of 20x19 tiles, cut from y 1 of the panel image, forms a 120 px wide
            // box centred at the screen's middle: x starts at width/2 - 60.
            for (int x = 0; x < 6; ++x) {
                for (int y = 0; y < 3; ++y) {
                    g.drawRegion(this.panelImage, 0, 1, 20, 19, 0, this.midlet.screenWidth / 2 - 20 * 3 + x * 20, this.midlet.screenHeight - 88 + y * 16, 0);
                }
            }
            this.midlet.labelFont.draw(g, "Drk|xbnm pder?", this.midlet.screenWidth / 2, this.midlet.screenHeight - 92 + 8, 0, false, 1);
            this.midlet.labelFont.draw(g, "Lf", this.midlet.screenWidth / 2, this.midlet.screenHeight - 92 + 8 + 15, 0, false, 1);
            this.midlet.labelFont.draw(g, "Ytn", this.midlet.screenWidth / 2, this.midlet.screenHeight - 92 + 8 + 30, 0, false, 1);
            g.setColor(0);
            // Two nested black frames, 89x13 and 91x15, mark the selected answer row.
            if (this.menuIndex == 0) {
                g.drawRect(this.midlet.screenWidth / 2 - 45, this.midlet.screenHeight - 92 + 8 + 15 - 3, 89, 13);
                g.drawRect(this.midlet.screenWidth / 2 - 46, this.midlet.screenHeight - 92 + 8 + 15 - 4, 91, 15);
            } else {
                g.drawRect(this.midlet.screenWidth / 2 - 45, this.midlet.screenHeight - 92 + 8 + 30 - 3, 89, 13);
                g.drawRect(this.midlet.screenWidth / 2 - 46, this.midlet.screenHeight - 92 + 8 + 30 - 4, 91, 15);
            }
        } else if (this.screenState == 2) {
            // The url page uses the same box four tiles high, with the address in the text font
            // and one framed button.
            for (int x = 0; x < 6; ++x) {
                for (int y = 0; y < 4; ++y) {
                    g.drawRegion(this.panelImage, 0, 1, 20, 19, 0, this.midlet.screenWidth / 2 - 20 * 3 + x * 20, this.midlet.screenHeight - 100 + y * 16, 0);
                }
            }
            this.midlet.labelFont.draw(g, "Rfxfq tot #jkmit hfpys[ buh yf", this.midlet.screenWidth / 2, this.midlet.screenHeight - 100 + 8, 0, false, 1, 110);
            this.midlet.textFont.draw(g, Midlet.url, this.midlet.screenWidth / 2, this.midlet.screenHeight - 100 + 14 + 15, 0, false, 1);
            this.midlet.labelFont.draw(g, "Yfpfl", this.midlet.screenWidth / 2, this.midlet.screenHeight - 92 + 8 + 30, 0, false, 1);
            g.setColor(0);
            g.drawRect(this.midlet.screenWidth / 2 - 45, this.midlet.screenHeight - 92 + 8 + 30 - 3, 89, 13);
            g.drawRect(this.midlet.screenWidth / 2 - 46, this.midlet.screenHeight - 92 + 8 + 30 - 4, 91, 15);
            this.drawFooter(g);
        } else if (this.screenState == 0) {
            // Up to three rows are drawn at k = 0..2, and the middle row k = 1 holds the cursor at
            // screenHeight - 70, inside the fixed selection frame.
            int menuStart = 0;
            // During a downward slide the rows start 30 px lower, so one extra row k = -1 is drawn
            // to show the row leaving at the top, but only if a row exists there.
            if (this.animating && !this.slidingBack && (this.menuIndex > 1 || this.menuIndex == 1 && this.midlet.hasSave)) {
                menuStart = -1;
            }
            for (int k = menuStart; k < 3; ++k) {
                // In lite builds the label array is one shorter past position 2, so the index
                // drops by one more. For example, cursor 5 in its middle row reads lite index 4,
                // the same entry as full index 5.
                int i = !Midlet.fullVersion && this.menuIndex > 2 ? this.menuIndex + k - 2 : this.menuIndex + k - 1;
                // Skips row 0 unless a save exists, and any index past the end of the label array.
                if ((i <= 0 && (i != 0 || !this.midlet.hasSave)) || i >= this.menuCount) continue;
                for (int x = 0; x < 4; ++x) {
                    g.drawRegion(this.panelImage, 0, 0, 20, 20, 0, this.menuX + x * 20, this.midlet.screenHeight - 100 + k * 30 + this.slideOffset, 0);
                }
                this.midlet.labelFont.draw(g, this.menuItems[i], this.midlet.screenWidth / 2, this.midlet.screenHeight - 100 + k * 30 + 5 + this.slideOffset, 0, false, 1);
            }
            // The three-line selection frame is drawn only when no slide is running, so it never
            // overlaps moving rows.
            if (!this.animating) {
                g.setColor(0);
                g.drawRect(this.menuX - 3, this.midlet.screenHeight - 73, 85, 25);
                g.setColor(0xFFFFFF);
                g.drawRect(this.menuX - 2, this.midlet.screenHeight - 72, 83, 23);
                g.setColor(0);
                g.drawRect(this.menuX - 1, this.midlet.screenHeight - 71, 81, 21);
            }
            // Redraws the 30 px band of the intro image just above the menu area over the rows, so
            // rows sliding up vanish behind the picture. cropY is the image row under screen y
            // screenHeight - 130. For example, height 160 with a 150 px image gives top 5 and
            // cropY 25. If that row lies above the image, the band is shortened by the difference
            // and starts at row 0.
            int copyHeight = 30;
            int cropY = this.midlet.screenHeight - 100 - top - 30;
            if (cropY < 0) {
                copyHeight += cropY;
                cropY = 0;
            }
            g.drawRegion(this.introImage, 0, cropY, this.introImage.getWidth(), copyHeight, 0, this.midlet.screenWidth / 2, this.midlet.screenHeight - 100, Graphics.HCENTER | Graphics.BOTTOM);
            if (this.menuIndex > 1) {
                // The up arrow shows when an entry lies above; the down arrow is drawn rotated
                // 180°. On screens ≤132 wide, arrowShift lifts both 10 px.
                g.drawRegion(this.arrowImage, 0, 0, 16, 9, 0, this.midlet.screenWidth - 21, this.midlet.screenHeight - 26 + arrowShift, 0);
            }
            // The down arrow shows until the last main position, 6.
            if (this.menuIndex < 6) {
                g.drawRegion(this.arrowImage, 0, 0, 16, 9, Sprite.TRANS_ROT180, this.midlet.screenWidth - 21, this.midlet.screenHeight - 14 + arrowShift, 0);
            }
            this.drawFooter(g);
        } else if (this.screenState == 1) {
            // Same sliding layout as the main menu, with rows 1 to 8 and no row 0.
            int menuStart = animating && !this.slidingBack && this.menuIndex > 1 ? -1 : 0;
            for (int k = menuStart; k < 3; ++k) {
                int i = this.menuIndex + k - 1;
                if (i <= 0 || i >= 9) continue;
                for (int x = 0; x < 4; ++x) {
                    g.drawRegion(this.panelImage, 0, 0, 20, 20, 0, this.menuX + x * 20, this.midlet.screenHeight - 100 + k * 30 + this.slideOffset, 0);
                }
                // Unlocked levels show their number; locked ones show a fixed label.
                String menu = this.midlet.levelUnlocked[i - 1] ? "Ehjdtym " + i : "Ytljcnegyj";
                this.midlet.labelFont.draw(g, menu, this.midlet.screenWidth / 2, this.midlet.screenHeight - 100 + k * 30 + 5 + this.slideOffset, 0, false, 1);
            }
            int copyHeight = 30;
            int cropY = this.midlet.screenHeight - 100 - top - 30;
            if (cropY < 0) {
                copyHeight += cropY;
                cropY = 0;
            }
            g.drawRegion(this.introImage, 0, cropY, this.introImage.getWidth(), copyHeight, 0, this.midlet.screenWidth / 2, this.midlet.screenHeight - 100, Graphics.HCENTER | Graphics.BOTTOM);
            if (!this.animating) {
                g.setColor(0);
                g.drawRect(this.menuX - 3, this.midlet.screenHeight - 73, 85, 25);
                g.setColor(0xFFFFFF);
                g.drawRect(this.menuX - 2, this.midlet.screenHeight - 72, 83, 23);
                g.setColor(0);
                g.drawRect(this.menuX - 1, this.midlet.screenHeight - 71, 81, 21);
            }
            this.midlet.labelFont.draw(g, "Yfpfl", 5, this.midlet.screenHeight - 10, 0xFFFFFF, true, 0);
            // The arrows follow the level list bounds, 1 and 8.
            if (this.menuIndex > 1) {
                g.drawRegion(this.arrowImage, 0, 0, 16, 9, 0, this.midlet.screenWidth - 21, this.midlet.screenHeight - 26 + arrowShift, 0);
            }
            if (this.menuIndex < 8) {
                g.drawRegion(this.arrowImage, 0, 0, 16, 9, Sprite.TRANS_ROT180, this.midlet.screenWidth - 21, this.midlet.screenHeight - 14 + arrowShift, 0);
            }
        } else if (this.screenState == 3) {
            // Five records are spaced 25 px apart around screenHeight - 100, with record 2 in the
            // middle. For example, height 160 puts their tops at 10, 35, 60, 85 and 110. Screens
            // under 160 px use 80 and 20 instead.
            int scoreTop = 100;
            int scoreSpacing = 25;
            if (this.midlet.screenHeight < 160) {
                scoreTop = 80;
                scoreSpacing = 20;
            }
            for (int rec = 0; rec < 5; ++rec) {
                for (int x = 0; x < 6; ++x) {
                    g.drawRegion(this.panelImage, 0, 0, 20, 20, 0, this.menuX - 20 + x * 20, this.midlet.screenHeight - scoreTop + (rec - 2) * scoreSpacing, 0);
                }
                // Names start 40 px left of centre and scores end 40 px right of it, inside a 120
                // px panel starting at menuX - 20.
                this.midlet.textFont.draw(g, this.midlet.recordNames[rec], this.midlet.screenWidth / 2 - 40, this.midlet.screenHeight - scoreTop + (rec - 2) * scoreSpacing + 5, 0, false, 0);
                this.midlet.textFont.draw(g, this.midlet.recordScores[rec] + "", this.midlet.screenWidth / 2 + 40, this.midlet.screenHeight - scoreTop + (rec - 2) * scoreSpacing + 5, 0, false, 2);
            }
            this.midlet.labelFont.draw(g, "Yfpfl", 5, this.midlet.screenHeight - 10, 0xFFFFFF, true, 0);
        } else if (this.screenState == 4) {
            // Settings rows 1 to 3 slide like the other lists. Each row's label is its prefix plus
            // the current volume name, sound state or difficulty number.
            int menuStart = 0;
            if (this.animating && !this.slidingBack && this.menuIndex > 1) {
                menuStart = -1;
            }
            for (int k = menuStart; k < 3; ++k) {
                int i = this.menuIndex + k - 1;
                if (i <= 0 || i >= 4) continue;
                for (int x = 0; x < 4; ++x) {
                    g.drawRegion(this.panelImage, 0, 0, 20, 20, 0, this.menuX + x * 20, this.midlet.screenHeight - 100 + k * 30 + this.slideOffset, 0);
                }
                String menu = this.menuLabels[i - 1];
                if (i == 1) {
                    if (this.midlet.volume > 6) {
                        this.midlet.volume = 6;
                    }
                    // The volume picks its label from Texts.levelNames at index volume - 1.
                    menu = menu + Texts.levelNames[this.midlet.volume - 1];
                } else if (i == 2) {
                    menu = this.midlet.soundOn ? menu + "Tcnm" : menu + "Ytn";
                } else if (i == 3) {
                    menu = menu + this.midlet.difficulty;
                }
                this.midlet.labelFont.draw(g, menu, this.midlet.screenWidth / 2, this.midlet.screenHeight - 100 + k * 30 + 5 + this.slideOffset, 0, false, 1);
            }
            int copyHeight = 30;
            int cropY = this.midlet.screenHeight - 100 - top - 30;
            if (cropY < 0) {
                copyHeight += cropY;
                cropY = 0;
            }
            g.drawRegion(this.introImage, 0, cropY, this.introImage.getWidth(), copyHeight, 0, this.midlet.screenWidth / 2, this.midlet.screenHeight - 100, Graphics.HCENTER | Graphics.BOTTOM);
            if (!this.animating) {
                g.setColor(0);
                g.drawRect(this.menuX - 3, this.midlet.screenHeight - 73, 85, 25);
                g.setColor(0xFFFFFF);
                g.drawRect(this.menuX - 2, this.midlet.screenHeight - 72, 83, 23);
                g.setColor(0);
                g.drawRect(this.menuX - 1, this.midlet.screenHeight - 71, 81, 21);
            }
            this.midlet.labelFont.draw(g, "Yfpfl", 5, this.midlet.screenHeight - 10, 0xFFFFFF, true, 0);
            if (this.menuIndex > 1) {
                g.drawRegion(this.arrowImage, 0, 0, 16, 9, 0, this.midlet.screenWidth - 21, this.midlet.screenHeight - 26 + arrowShift, 0);
            }
            if (this.menuIndex < 3) {
                g.drawRegion(this.arrowImage, 0, 0, 16, 9, Sprite.TRANS_ROT180, this.midlet.screenWidth - 21, this.midlet.screenHeight - 14 + arrowShift, 0);
            }
        } else if (this.screenState == 50) {
            // Screen 50 lets the midlet draw its own background with the panel image; only the
            // back label is added here.
            this.midlet.drawBackground(g, this.panelImage);
            this.midlet.labelFont.draw(g, "Yfpfl", 5, this.midlet.screenHeight - 10, 0xFFFFFF, true, 0);
        }
    }

    /**
     * Writes a marker string followed by volume, sound, vibrate, music and difficulty in that
     * fixed order, then commits the whole record in one step.
     */
    private void saveSettings() {
        DataStore settings = new DataStore("settings", "SETTINGS");
        settings.writeString("SETTINGS");
        settings.writeInt(this.midlet.volume);
        settings.writeBoolean(this.midlet.soundOn);
        settings.writeBoolean(this.midlet.vibrate);
        settings.writeBoolean(this.midlet.music);
        settings.writeInt(this.midlet.difficulty);
        settings.commit();
        System.out.println("Options saved");
    }

    /**
     * Reads five name and score pairs, then the unlock flags for levels 2 to 8 (indices 1 to 7);
     * index 0 is never read here. An empty store leaves the midlet's values as they are.
     */
    private void loadRecords() {
        DataStore store = new DataStore("records", "RECORDS");
        try {
            store.open();
            if (!store.isEmpty()) {
                for (int i = 0; i < 5; ++i) {
                    this.midlet.recordNames[i] = store.readString();
                    this.midlet.recordScores[i] = store.readInt();
                }
                for (int i = 1; i < 8; ++i) {
                    this.midlet.levelUnlocked[i] = store.readBoolean();
                }
            }
        }
        catch (Exception e) {
            // After any read error, every level but the first is locked and the first is unlocked;
            // records read before the failure are kept.
            Texts.log("err" + e.toString());
            for (int i = 1; i < 8; ++i) {
                this.midlet.levelUnlocked[i] = false;
            }
            this.midlet.levelUnlocked[0] = true;
        }
    }

    /**
     * Setting the loading flag makes keyPressed ignore keys and paint show the tip screen. The
     * actual switch is made by a one-shot task on its own timer thread, 500 ms later, so that
     * screen has time to appear.
     */
    private void startLoading() {
        this.midlet.loading = true;
        System.gc();
        this.repaint();
        // Inclusive bounds give ten possible tips, indices 0 to 9.
        this.midlet.tipIndex = this.randomInRange(0, 9);
        this.loadTimer = new Timer();
        this.loadTask = new TimerTask(){

            public final void run() {
                IntroScreen.this.midlet.goTo(pendingAction);
                // One task only, so its thread ends here.
                IntroScreen.this.loadTimer.cancel();
            }
        };
        this.loadTimer.schedule(this.loadTask, 500);
    }

    /**
     * Loads the level's picture, or the silhouette of a closed level. The result reports whether
     * it loaded; lite builds always get false. The calls at the cursor moves ignore the result.
     */
    private boolean loadLevelImage(int level) {
        if (!Midlet.fullVersion) {
            return false;
        }
        try {
            // Level images are indexed by the given number as is, with no -1 shift.
            if (this.midlet.levelUnlocked[level]) {
                Image.createImage("/images/" + level + ".png");
            } else {
                Image.createImage("/images/siluet.png");
            }
        }
        catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Only the image fields are cleared here; fonts and the font image live in the midlet and stay
     * loaded.
     */
    public final void releaseImages() {
        try {
            this.introImage = null;
            this.panelImage = null;
            this.arrowImage = null;
            this.copyrightImage = null;
            // The menu is not shown again once its images are gone, so its slide timer stops.
            this.timer.cancel();
        }
        catch (Exception e) {
            return;
        }
    }

    /**
     * Returns a value from a to b inclusive, found as a plus the random value modulo the range
     * size. For example, (0, 9) takes it modulo 10; equal bounds return a without drawing a
     * number.
     */
    private int randomInRange(int a, int b) {
        if (a == b) {
            return a;
        }
        return a + Math.abs(this.random.nextInt()) % (b - a + 1);
    }

}
