/*
 * Drives the menu screens with key presses and checks the screenState and menuIndex that result.
 * Labels are checked by counting pixels of one colour in the boxes where their cells should fall.
 * The states seen are -1 for the splash, -2 for the sound prompt and 0 for the main menu; a page
 * opened from positions 2, 4 or 5 has the position minus one. The more-games test swaps the
 * emulator for a proxy so that the phone's platformRequest can be seen and made to fail.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

public class MenuTest
extends PhoneTest {

    @Test
    public void startShowsTheSplash() throws Exception {
        this.start("memory");
        assertEquals(-1, this.intro.screenState);
        int[] rgb = this.paint(this.intro);
        assertEquals(0x203060, rgb[110 * 176 + 88] & 0xFFFFFF);
        // The press-any-key label: 20 cells centred on the bottom line.
        assertTrue(count(rgb, 38, 210, 138, 218, WHITE) > 0);
    }

    @Test
    public void soundPromptStoresTheChoice() throws Exception {
        this.start("memory");
        // Any key, KEY_NUM0 here, leaves the splash for the sound prompt, with the cursor on 0.
        this.press(this.intro, Canvas.KEY_NUM0);
        assertEquals(-2, this.intro.screenState);
        assertEquals(0, this.intro.menuIndex);
        // The question: 14 cells, black on the panel.
        assertTrue(count(this.paint(this.intro), 53, 136, 123, 144, BLACK) > 0);
        // Two DOWNs stop at 1 and two UPs stop at 0, so the prompt has two choices.
        this.press(this.intro, DOWN, DOWN);
        assertEquals(1, this.intro.menuIndex);
        this.press(this.intro, UP, UP);
        assertEquals(0, this.intro.menuIndex);
        // KEY_NUM5 counts as fire through KeyActions.isFire. Choice 1 turns sound off and leads to
        // menu position 1.
        this.press(this.intro, DOWN, Canvas.KEY_NUM5);
        assertFalse(this.midlet.soundOn);
        assertEquals(0, this.intro.screenState);
        assertEquals(1, this.intro.menuIndex);
        // The settings record holds the volume int first and then soundOn, the order that
        // loadSettings reads.
        DataStore settings = new DataStore("settings", "SETTINGS");
        settings.open();
        settings.readInt();
        assertFalse(settings.readBoolean());
    }

    @Test
    public void mainMenuStopsAtItsEnds() throws Exception {
        this.start("memory");
        this.toMenu();
        // The centre entry, black inside the frames, and the copyright line in white.
        int[] rgb = this.paint(this.intro);
        assertTrue(count(rgb, 48, 155, 128, 163, BLACK) > 0);
        assertTrue(count(rgb, 11, 210, 166, 218, WHITE) > 0);
        // The second key falls in the slide and is dropped.
        this.intro.keyPressed(DOWN);
        this.intro.keyPressed(DOWN);
        assertEquals(2, this.intro.menuIndex);
        Thread.sleep(450);
        // KEY_DOWN, the keypad's 8, works like DOWN. Five downs from 2 stop at 6.
        this.press(this.intro, Midlet.KEY_DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals(6, this.intro.menuIndex);
        // Six ups from 6 stop at 1. This first menu, made by startApp, does not reach 0.
        this.press(this.intro, UP, Midlet.KEY_UP, UP, UP, UP, UP);
        assertEquals(1, this.intro.menuIndex);
    }

    @Test
    public void liteMenuSkipsPositionThree() throws Exception {
        // fullVersion is static and shared by every test, so the finally block restores it.
        Midlet.fullVersion = false;
        try {
            this.start("memory");
            this.toMenu();
            // From 1, two DOWNs go to 2 and then 4, passing over 3.
            this.press(this.intro, DOWN, DOWN);
            assertEquals(4, this.intro.menuIndex);
            this.press(this.intro, DOWN, DOWN, DOWN);
            assertEquals(6, this.intro.menuIndex);
            // Three UPs from 6 go to 5, 4 and then 2.
            this.press(this.intro, UP, UP, UP);
            assertEquals(2, this.intro.menuIndex);
        }
        finally {
            Midlet.fullVersion = true;
        }
    }

    @Test
    public void eachPageShowsItsLabelsAndBackLeavesIt() throws Exception {
        this.start("memory");
        this.toMenu();
        // Positions 2, 4 and 5 open the level list, the records and the options, which have
        // screenState 1, 3 and 4.
        for (int position : new int[]{2, 4, 5}) {
            this.open(position);
            assertEquals(position - 1, this.intro.screenState);
            int[] rgb = this.paint(this.intro);
            // The centre row's label, or on the records page the middle name, in black.
            assertTrue(count(rgb, 48, position == 4 ? 125 : 155, 128, position == 4 ? 133 : 163, BLACK) > 0);
            // The back label, white, bottom left.
            assertTrue(count(rgb, 5, 210, 30, 218, WHITE) > 0);
            // BACK returns to the main menu, on the position that opened the page.
            this.press(this.intro, BACK);
            assertEquals(0, this.intro.screenState);
            assertEquals(position, this.intro.menuIndex);
        }
    }

    @Test
    public void moreGamesHandsTheUrlToThePhone() throws Exception {
        this.start("memory");
        this.toMenu();
        // The real emulator is kept so that the proxy can forward every other call to it.
        final MicroEmulator phone = MIDletBridge.getMicroEmulator();
        final List<String> asked = new ArrayList<String>();
        final boolean[] throwing = new boolean[1];
        // The proxy records each platformRequest argument. It answers false, or throws
        // ConnectionNotFoundException once throwing[0] is set.
        MIDletBridge.setMicroEmulator((MicroEmulator)Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(), new Class[]{MicroEmulator.class}, (proxy, method, args) -> {
            if (!method.getName().equals("platformRequest")) {
                return method.invoke(phone, args);
            }
            asked.add((String)args[0]);
            if (throwing[0]) {
                throw new ConnectionNotFoundException();
            }
            return false;
        }));
        // Position 3 passes Midlet.url to the phone once, and when the request succeeds the menu
        // stays in state 0.
        this.open(3);
        assertEquals(Arrays.asList(Midlet.url), asked);
        assertEquals(0, this.intro.screenState);
        throwing[0] = true;
        this.press(this.intro, FIRE);
        // When the request throws, the menu opens state 2 instead.
        assertEquals(2, this.intro.screenState);
        // The address, 22 cells of the text font, black on the panel.
        assertTrue(count(this.paint(this.intro), 33, 149, 143, 157, BLACK) > 0);
        this.press(this.intro, FIRE);
        assertEquals(0, this.intro.screenState);
        assertEquals(3, this.intro.menuIndex);
        // FIRE fails again and opens state 2, and BACK leaves it for position 3.
        this.press(this.intro, FIRE, BACK);
        assertEquals(0, this.intro.screenState);
        assertEquals(3, this.intro.menuIndex);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        this.start("memory");
        this.toMenu();
        // The loop waits up to 40 × 50 ms for the emulator to stop naming this Midlet as current.
        this.open(6);
        for (int i = 0; i < 40 && MIDletBridge.getCurrentMIDlet() == this.midlet; ++i) {
            Thread.sleep(50);
        }
        assertNotSame(this.midlet, MIDletBridge.getCurrentMIDlet());
    }

}
