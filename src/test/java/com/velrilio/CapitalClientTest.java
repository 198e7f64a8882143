/*
 * Runs end-to-end checks through GameSession with the config in a temporary directory: the z key
 * opening the shop, chat filtering of command replies, and settings surviving a restart via
 * capital.json. ShopConfig keeps its state in statics, so the restart test overwrites them before
 * starting the next session.
 */
package com.velrilio;

import com.velrilio.config.ShopConfig;
import com.velrilio.economy.EconomyManager;
import com.velrilio.screen.CartScreen;
import com.velrilio.screen.ShopScreen;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class CapitalClientTest {

    @TempDir Path dir;

    @Test
    void zOpensTheShopOnlyWhenNoScreenIsOpen() throws Exception {
        GameSession s = new GameSession(dir);
        assertTrue(s.output().contains("resource pack capital:capital_coins registered"));
        s.run("key z");
        // With no screen open, z opens the shop; after switching to the cart tab, a second z
        // leaves CartScreen in place.
        assertInstanceOf(ShopScreen.class, s.current());
        s.run("click 🛒 Корзина", "key z");
        assertInstanceOf(CartScreen.class, s.current());
    }

    @Test
    void chatFilterHidesTheGameruleRepliesAndShowsOthers() throws Exception {
        GameSession s = new GameSession(dir);
        // With the chat log on, the test expects the gamerule replies to be hidden while the give
        // reply is printed.
        ShopConfig.CHAT_SPAM_ENABLED = true;
        EconomyManager.sendCommand("gamerule sendCommandFeedback false");
        EconomyManager.sendCommand("gamerule sendCommandFeedback true");
        EconomyManager.sendCommand("give @s minecraft:diamond 2");
        String out = s.output();
        assertFalse(out.contains("[chat] Gamerule"), out);
        assertTrue(out.contains("[chat] Gave 2 [Diamond] to Player"), out);
    }

    @Test
    void whatChangedInARunIsThereAtTheNextStart() throws Exception {
        GameSession s = new GameSession(dir);
        // The clicks change the background color and the chat-log switch; the virtual balance is
        // set directly.
        s.run("key z", "click ⚙", "click Пурпурная", "click в чат: ВЫКЛ");
        ShopConfig.VIRTUAL_BALANCE = 77;
        // Stopping the game is what writes capital.json here.
        s.game.stop();
        String json = Files.readString(dir.resolve("capital.json"));
        assertTrue(json.contains("\"virtualBalance\": 77"), json);

        // Zeroing the statics proves that the values asserted below come from the file, not from
        // memory.
        ShopConfig.VIRTUAL_BALANCE = 0;
        ShopConfig.UI_BG_COLOR = 0;
        ShopConfig.CHAT_SPAM_ENABLED = false;
        new GameSession(dir);   // следующий запуск читает capital.json
        assertEquals(77, ShopConfig.VIRTUAL_BALANCE);
        assertEquals(-284227046, ShopConfig.UI_BG_COLOR);
        assertTrue(ShopConfig.CHAT_SPAM_ENABLED);
    }
}
