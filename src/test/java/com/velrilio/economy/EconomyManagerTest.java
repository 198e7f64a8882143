/*
 * Drives EconomyManager inside a live session and reads the commands it sent from the captured
 * output. Covers paying with physical coin items, including change, the gamerule wrapping done by
 * withFeedback, and refusals when funds are short.
 */
package com.velrilio.economy;

import com.velrilio.GameSession;
import com.velrilio.config.ShopConfig;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class EconomyManagerTest {

    @TempDir Path dir;

    @Test
    void cartPaidWithCoinsClearsALargerCoinAndGivesTheChange() throws Exception {
        GameSession s = new GameSession(dir);
        // Pays for one diamond, price 10, with the only coin item held, an echo shard.
        s.run("give minecraft:echo_shard 1", "key z", "click 🛒+", "click 🛒 Корзина");
        s.output();
        s.run("click Наличкой");
        String out = s.output();
        // The coin is cleared first, inside the gamerule pair; the diamond and the closing
        // gamerule come last.
        assertTrue(out.startsWith("> click Наличкой\n[server] /gamerule sendCommandFeedback false\n[server] /clear @s minecraft:echo_shard 1\n"), out);
        assertTrue(out.endsWith("[server] /give @s minecraft:diamond 1\n[server] /gamerule sendCommandFeedback true\n"), out);
        assertFalse(out.contains("[chat]"), out);
        // The change arrives as several smaller coin items, leaving a balance of 990.
        assertEquals(0, s.count("minecraft:echo_shard"));
        assertEquals(1, s.count("minecraft:heart_of_the_sea"));
        assertEquals(4, s.count("minecraft:disc_fragment_5"));
        assertEquals(1, s.count("minecraft:honeycomb"));
        assertEquals(4, s.count("minecraft:prismarine_shard"));
        assertEquals(1, s.count("minecraft:diamond"));
        assertEquals(990, EconomyManager.getPhysicalBalance());

        // Точный набор — без сдачи; с логом в чат ответы сервера видны
        ShopConfig.CHAT_SPAM_ENABLED = true;
        // The third argument is the total cost, 2 × 50; paying it removes a single item.
        assertTrue(EconomyManager.buyWithPhysical("potion:turtle_master", 2, 100));
        out = s.output();
        assertTrue(out.contains("[server] /clear @s minecraft:disc_fragment_5 1\n[chat] Removed 1 item(s)"), out);
        assertTrue(out.contains("/give @s minecraft:potion[potion_contents={potion:\"minecraft:turtle_master\"}] 2"), out);
        // With the chat log on, no gamerule wrapping is sent.
        assertFalse(out.contains("gamerule"), out);
        // The volume adds up both purchase totals, 10 + 100.
        assertEquals(110, ShopConfig.PURCHASE_VOLUME);
    }

    @Test
    void withFeedbackWrapsOnlyTheOutermostCallEvenWhenTheActionThrows() throws Exception {
        GameSession s = new GameSession(dir);
        s.output();
        // With nested calls only the outer one sends the gamerule pair, and the closing gamerule
        // still goes out when the action throws.
        assertThrows(IllegalStateException.class, () -> EconomyManager.withFeedback(() -> {
            EconomyManager.withFeedback(() -> EconomyManager.sendCommand("give @s minecraft:tnt 1"));
            throw new IllegalStateException();
        }));
        assertEquals("[server] /gamerule sendCommandFeedback false\n[server] /give @s minecraft:tnt 1\n"
                + "[server] /gamerule sendCommandFeedback true\n", s.output());

        ShopConfig.CHAT_SPAM_ENABLED = true;
        // With the chat log on, neither level wraps the command, so the server reply shows in
        // chat.
        EconomyManager.withFeedback(() -> EconomyManager.withFeedback(() -> EconomyManager.sendCommand("give @s minecraft:tnt 1")));
        assertEquals("[server] /give @s minecraft:tnt 1\n[chat] Gave 1 [Tnt] to Player\n", s.output());
    }

    @Test
    void purchasesAndExchangesAreRefusedWhenFundsAreShort() throws Exception {
        GameSession s = new GameSession(dir);
        // The test expects one honeycomb to make the whole physical balance below 51, and so below
        // the 60 that six diamonds cost.
        s.run("give minecraft:honeycomb 1");
        s.output();
        // Each refusal returns false before any command is sent, so the output stays empty and the
        // volume stays 0.
        assertFalse(EconomyManager.buyWithPhysical("minecraft:diamond", 6, 60));
        assertFalse(EconomyManager.buyWithVirtual("minecraft:diamond", 1, 10));
        assertFalse(EconomyManager.depositPhysicalToVirtual(51));
        assertFalse(EconomyManager.withdrawVirtualToPhysical(1));
        assertEquals("", s.output());
        assertEquals(0, ShopConfig.PURCHASE_VOLUME);

        ShopConfig.VIRTUAL_BALANCE = 10;
        // A virtual balance equal to the price is enough, and the purchase leaves it at 0.
        assertTrue(EconomyManager.buyWithVirtual("enchanted_book:mending_1", 1, 10));
        assertEquals(0, ShopConfig.VIRTUAL_BALANCE);
        assertTrue(s.output().contains("/give @s minecraft:enchanted_book[stored_enchantments={levels:{\"minecraft:mending\":1}}] 1"));
    }
}
