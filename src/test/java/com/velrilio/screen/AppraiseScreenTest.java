/*
 * Checks two screens opened from the shop: appraisal and bulk sell. Appraisal lists only items the
 * shop buys, merges separate gives of one item into a single row and sums the rows. Bulk sell
 * removes those items and pays in coin items by default. After the 💰 Монеты toggle clears
 * RECEIVE_PHYSICAL, it pays into the virtual balance instead.
 */
package com.velrilio.screen;

import com.velrilio.GameSession;
import com.velrilio.config.ShopConfig;
import com.velrilio.economy.EconomyManager;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class AppraiseScreenTest {

    @TempDir Path dir;

    @Test
    void appraisesWhatTheShopBuysAndLeavesTheRestOut() throws Exception {
        GameSession s = new GameSession(dir);
        s.run("key z", "click 🔍");
        assertTrue(s.screen().contains("Нечего оценивать"));

        s.run("give minecraft:diamond 5", "give minecraft:tnt 10", "give minecraft:dirt 7",
              "give minecraft:echo_shard 1", "give minecraft:diamond 2", "click 🏪", "click 🔍");
        String screen = s.screen();
        // Gives of 5 and 2 diamonds become one row: count 7 × price 5 = 35.
        assertTrue(screen.contains("Diamond 7 5 35"), screen);
        assertTrue(screen.contains("Tnt 10 1 10"), screen);
        assertFalse(screen.contains("Dirt"), screen);
        assertFalse(screen.contains("Echo"), screen);
        // 35 for the diamonds plus 10 for the TNT gives 45, with dirt and the echo shard not
        // counted.
        assertTrue(screen.contains("Всего: 45 монет"), screen);
    }

    @Test
    void bulkSellPaysInCoinsThenToTheVirtualBalance() throws Exception {
        GameSession s = new GameSession(dir);
        s.run("give minecraft:diamond 5", "give minecraft:iron_ingot 3", "key z", "click 📦", "click Продать всё");
        assertEquals(0, s.count("minecraft:diamond"));
        assertEquals(0, s.count("minecraft:iron_ingot"));
        assertEquals(2, s.count("minecraft:prismarine_shard"));
        assertEquals(1, s.count("minecraft:rabbit_hide"));
        assertEquals(3, s.count("minecraft:brick"));
        // 5 diamonds at 5 make 25, so the three iron ingots add 3 for the total of 28, paid as 2
        // prismarine shards, 1 rabbit hide and 3 bricks.
        assertTrue(s.screen().contains("Продано! Получено: 28 (монеты)"));

        s.run("click Продать всё");
        // With the sold items gone, a second sale finds nothing to sell.
        assertTrue(s.screen().contains("Нечего продавать!"));

        s.run("click 💰 Монеты");
        assertFalse(ShopConfig.RECEIVE_PHYSICAL);
        s.run("give minecraft:netherite_ingot 2", "click 🏪", "click 📦", "click Продать всё");
        assertEquals(0, s.count("minecraft:netherite_ingot"));
        // Two netherite ingots add 100 to the virtual balance, and the physical balance stays at
        // the 28 paid in coin items earlier.
        assertEquals(100, ShopConfig.VIRTUAL_BALANCE);
        assertEquals(28, EconomyManager.getPhysicalBalance());
    }
}
