/*
 * Checks the path from the main menu to a level's screen and back. Firing an entry sets the
 * Midlet's loading flag, a LevelScreen appears later on another thread, and its back key brings up
 * a new IntroScreen. Each test starts with an empty memory store and uses toMenu to pass the
 * splash and the sound prompt. The level shown is identified by comparing the screen's centre
 * pixel with the first pixel of that level's picture.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameHandOffTest
extends PhoneTest {

    @Test
    public void newGameLoadsLevelOne() throws Exception {
        this.start("memory");
        this.toMenu();
        // From position 1, where toMenu leaves the cursor, FIRE starts a new game. keyPressed is
        // called directly, without press's pause, so the DOWN below arrives while loading is still
        // true.
        this.intro.keyPressed(FIRE);
        assertTrue(this.midlet.loading);
        // Keys are dropped while loading.
        this.intro.keyPressed(DOWN);
        assertEquals(1, this.intro.menuIndex);
        // waitFor polls up to 60 times at 50 ms, and LevelScreen.showNotify clears loading once
        // the screen is shown.
        LevelScreen level = (LevelScreen)this.waitFor(LevelScreen.class);
        assertFalse(this.midlet.loading);
        assertEquals(pictureColour(1), centre(level));
        level.keyPressed(BACK);
        assertTrue(this.waitFor(IntroScreen.class) instanceof IntroScreen);
    }

    @Test
    public void levelListStartsOpenLevelsOnly() throws Exception {
        this.start("memory");
        this.toMenu();
        // The flags begin at level 2, so this opens level 3 only. The store is read when
        // playAndLeave makes the new menu.
        storeRecords("AB", false, true, false, false, false, false, false);
        this.playAndLeave();
        this.open(2);
        // The level list's second row, level 2, is locked, so firing on it starts nothing and the
        // list stays open.
        this.press(this.intro, DOWN, FIRE);
        assertFalse(this.midlet.loading);
        assertEquals(1, this.intro.screenState);
        this.press(this.intro, DOWN, FIRE);
        assertEquals(pictureColour(3), centre((LevelScreen)this.waitFor(LevelScreen.class)));
    }

    @Test
    public void continueResumesTheLevelInProgress() throws Exception {
        this.start("memory");
        this.toMenu();
        // The new menu sits on position 0, the game in progress.
        this.playAndLeave();
        assertEquals(0, this.intro.screenState);
        assertEquals(0, this.intro.menuIndex);
        // DOWN then UP returns to position 0, and FIRE there opens state 50.
        this.press(this.intro, DOWN, UP, FIRE);
        assertEquals(50, this.intro.screenState);
        // The panel tiles the whole play area.
        int[] rgb = this.paint(this.intro);
        assertEquals(0xC0C0C0, rgb[0] & 0xFFFFFF);
        // These are the pixels at (0, 0) and (175, 219), the first and last of the 176 × 220
        // picture.
        assertEquals(0xC0C0C0, rgb[219 * 176 + 175] & 0xFFFFFF);
        this.press(this.intro, BACK);
        assertEquals(0, this.intro.menuIndex);
        // Two presses of FIRE from position 0 end on level 1, the level that goTo stored when the
        // new game began.
        this.press(this.intro, FIRE, FIRE);
        assertEquals(pictureColour(1), centre((LevelScreen)this.waitFor(LevelScreen.class)));
    }

}
