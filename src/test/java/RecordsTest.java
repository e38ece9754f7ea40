/*
 * Checks what the stores keep from one menu to the next. Options set on one start are read back by
 * loadSettings on the next, and the records table and level flags are read when a new menu is made
 * after playAndLeave. The last test drives DataStore directly: the first commit and its
 * replacement, and the tag check in open().
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class RecordsTest
extends PhoneTest {

    @Test
    public void optionsAreSavedForTheNextStart() throws Exception {
        // "file" keeps the store under target/home, so the second start reads what this one saves.
        this.start("file");
        // UP picks choice 0, sound on, before FIRE.
        this.press(this.intro, Canvas.KEY_NUM0, UP, FIRE);
        this.open(5);
        assertEquals(4, this.intro.screenState);
        // Seven LEFTs from the default 3 stop at 1. Texts.levelNames covers volumes 1 to 6.
        this.press(this.intro, LEFT, LEFT, LEFT, LEFT, LEFT, LEFT, LEFT);
        assertEquals(1, this.midlet.volume);
        this.press(this.intro, RIGHT, Midlet.KEY_RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
        // The options page is painted at volume 6, which needs the last entry of Texts.levelNames.
        this.paint(this.intro);
        assertEquals(6, this.midlet.volume);
        // KEY_LEFT lowers the volume to 5, DOWN moves to the sound row and FIRE turns sound off.
        this.press(this.intro, Midlet.KEY_LEFT, DOWN, FIRE);
        assertFalse(this.midlet.soundOn);
        this.press(this.intro, RIGHT, LEFT, DOWN);
        assertFalse(this.midlet.soundOn);
        // Five LEFTs from the default 2 stop difficulty at 1.
        this.press(this.intro, LEFT, LEFT, LEFT, LEFT, LEFT);
        assertEquals(1, this.midlet.difficulty);
        // Four RIGHTs take difficulty from 1 to 5, the fifth is dropped at that cap, and LEFT
        // leaves 4. DOWN then moves to row 3.
        this.press(this.intro, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, LEFT, DOWN);
        assertEquals(3, this.intro.menuIndex);
        this.press(this.intro, BACK);
        assertEquals(5, this.intro.menuIndex);
        // The second start reads the saved 5, sound off and 4.
        this.start("file");
        assertEquals(5, this.midlet.volume);
        assertFalse(this.midlet.soundOn);
        assertEquals(4, this.midlet.difficulty);
        // One key from the splash now leaves the cursor on 1, where an empty store's prompt left
        // it on 0.
        this.press(this.intro, Canvas.KEY_NUM0);
        assertEquals(1, this.intro.menuIndex);
    }

    @Test
    public void recordsShowTheStoredTable() throws Exception {
        this.start("memory");
        this.toMenu();
        this.open(4);
        // reset()'s first name is 7 cells wide; the stored "AB" is 2.
        assertTrue(count(this.paint(this.intro), 58, 75, 83, 83, BLACK) > 0);
        this.press(this.intro, FIRE);
        assertEquals(4, this.intro.menuIndex);
        // The table is stored now but read only when a new menu is made, which is why playAndLeave
        // follows.
        storeRecords("AB", false, false, false, false, false, false, false);
        this.playAndLeave();
        this.open(4);
        assertEquals(3, this.intro.screenState);
        assertEquals("AB", this.midlet.recordNames[0]);
        // Scores are stored as 100 × i, so the fifth one is 400.
        assertEquals(400, this.midlet.recordScores[4]);
        int[] rgb = this.paint(this.intro);
        assertTrue(count(rgb, 48, 75, 58, 83, BLACK) > 0);
        assertEquals(0, count(rgb, 58, 75, 83, 83, BLACK));
    }

    @Test
    public void levelListShowsWhatTheStoreOpens() throws Exception {
        this.start("memory");
        this.toMenu();
        storeRecords("AB", false, true, false, false, false, false, false);
        this.playAndLeave();
        this.open(2);
        assertEquals(1, this.intro.screenState);
        // A locked row's label is 10 cells, from x 63; "level N" is 9, from x 66.
        assertEquals(0, count(this.paint(this.intro), 63, 155, 66, 163, BLACK));
        this.press(this.intro, DOWN);
        assertTrue(count(this.paint(this.intro), 63, 155, 66, 163, BLACK) > 0);
        this.press(this.intro, DOWN);
        assertEquals(0, count(this.paint(this.intro), 63, 155, 66, 163, BLACK));
        // A store cut short opens level 1 alone, though it was read up to level 3.
        this.press(this.intro, BACK);
        // With only two of the seven flags, the read runs out, and the expected table is
        // reset()'s, with level 1 alone open.
        storeRecords("AB", true, true);
        this.playAndLeave();
        assertTrue(this.midlet.levelUnlocked[0]);
        for (int i = 1; i < 8; ++i) {
            assertFalse(this.midlet.levelUnlocked[i]);
        }
    }

    @Test
    public void storeReadsBackInWriteOrderAndChecksTheTag() throws Exception {
        this.start("memory");
        // A store that was never committed opens empty, leaving the input stream null.
        DataStore empty = new DataStore("scratch", "T");
        empty.open();
        assertTrue(empty.isEmpty());
        // The second commit takes the first one's place.
        for (int round = 0; round < 2; ++round) {
            DataStore out = new DataStore("scratch", "T");
            // The tag is written as an ordinary string first, for open() to read and compare.
            out.writeString("T");
            out.writeInt(round);
            out.writeString("x" + round);
            out.writeBoolean(round == 1);
            out.commit();
        }
        DataStore in = new DataStore("scratch", "T");
        in.open();
        assertFalse(in.isEmpty());
        // open() has already consumed the tag, so the first read returns round 1's int.
        assertEquals(1, in.readInt());
        assertEquals("x1", in.readString());
        assertTrue(in.readBoolean());
        try {
            // A tag other than "T" makes open() throw IOException, so fail() runs only if it
            // returns normally.
            new DataStore("scratch", "OTHER").open();
            fail();
        }
        catch (IOException expected) {
        }
    }

}
