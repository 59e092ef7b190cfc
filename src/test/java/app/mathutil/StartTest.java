package app.mathutil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import z.playw.pang.Mid;

public class StartTest {
    @Test
    public void firstRunGoesThroughLanguageAndSoundToTheMainMenu() {
        Play.toMainMenu();
        assertEquals(0, Mid.language);
        assertEquals("Play", GameState.strings[6]);
    }
}
