/*
 * Checks that the settings screen writes each change to capital.json in the temporary config
 * folder at once. Turning on the chat log sets CHAT_SPAM_ENABLED, and the turquoise theme sets
 * both UI colours. The screen then marks the chosen theme with ▶ and leaves the others in plain
 * brackets.
 */
package com.velrilio.screen;

import com.velrilio.GameSession;
import com.velrilio.config.ShopConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class SettingsScreenTest {

    @TempDir Path dir;

    @Test
    void chatLogAndThemeAreSavedAtOnce() throws Exception {
        GameSession s = new GameSession(dir);
        // The button is labelled with the current state, ВЫКЛ, and clicking it turns the setting
        // on.
        s.run("key z", "click ⚙", "click в чат: ВЫКЛ");
        assertTrue(ShopConfig.CHAT_SPAM_ENABLED);
        assertTrue(Files.readString(dir.resolve("capital.json")).contains("\"chatSpamEnabled\": true"));

        s.run("click Бирюзовая");
        assertEquals(-284550630, ShopConfig.UI_BG_COLOR);
        assertEquals(-15913426, ShopConfig.UI_HEADER_COLOR);
        String json = Files.readString(dir.resolve("capital.json"));
        // The saved JSON holds the same int colour values as the two fields.
        assertTrue(json.contains("\"uiBgColor\": -284550630") && json.contains("\"uiHeaderColor\": -15913426"), json);
        String screen = s.screen();
        assertTrue(screen.contains("[▶ Бирюзовая]") && screen.contains("[Тёмно-синяя]"), screen);
    }
}
