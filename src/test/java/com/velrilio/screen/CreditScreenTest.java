/*
 * Walks through a credit taken and repaid, and an overdue credit that blocks the shop. The credit
 * limit comes from the recorded operation volume. With none recorded it reads 0 and a request for
 * 5 adds no credit, while after recordOperationVolume(1000) a 50 credit goes through once
 * confirmed with Да. All checks read static ShopConfig state: CREDITS, CREDIT_HISTORY and
 * VIRTUAL_BALANCE.
 */
package com.velrilio.screen;

import com.velrilio.GameSession;
import com.velrilio.config.ShopConfig;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class CreditScreenTest {

    /**
     * One in-game day in ticks, so 34 * DAY moves the clock 34 days ahead.
     */
    private static final long DAY = 24000;

    @TempDir Path dir;

    @Test
    void takesAndRepaysACredit() throws Exception {
        GameSession s = new GameSession(dir);
        s.run("key z", "click 💳", "click [ВЗЯТЬ КРЕДИТ]", "click Взять кредит");
        assertTrue(s.screen().contains("Кредитный лимит:  0"));
        s.run("click 110 220", "type 5", "click Взять на эту");
        assertTrue(ShopConfig.CREDITS.isEmpty());

        ShopConfig.recordOperationVolume(1000);
        s.run("click 🏪", "click 💳", "click Взять кредит", "click Взять на эту");
        assertTrue(s.screen().contains("Введите сумму!"));
        s.run("click 110 220", "type x", "click Взять на эту");
        assertTrue(s.screen().contains("Некорректная сумма!"));

        s.run("click Мои кредиты", "click Взять кредит", "click 110 220", "type 50", "click Взять на эту");
        // Until Да is clicked no credit is recorded.
        assertTrue(ShopConfig.CREDITS.isEmpty());
        s.run("click Да");
        assertEquals(50, ShopConfig.VIRTUAL_BALANCE);
        // Taking 50 adds 50 to the balance but records a debt of 60.
        assertEquals(60, ShopConfig.CREDITS.get(0).debt);

        // Частично виртуальным балансом, затем полностью монетами
        s.run("click 🪙", "click 110 250", "type 20", "click Частично");
        assertEquals(40, ShopConfig.CREDITS.get(0).debt);
        // Paying 20 from the balance cuts the debt from 60 to 40 and the balance from 50 to 30.
        assertEquals(30, ShopConfig.VIRTUAL_BALANCE);
        s.run("give minecraft:honeycomb 1", "click 💎", "click Полностью", "click Да");
        assertTrue(ShopConfig.CREDITS.isEmpty());
        assertEquals(30, ShopConfig.VIRTUAL_BALANCE);
        assertEquals(0, s.count("minecraft:honeycomb"));
        // The remaining 40 is paid with the honeycomb, which comes back with one prismarine shard
        // as change, while the virtual balance is not touched.
        assertEquals(1, s.count("minecraft:prismarine_shard"));
        // CREDIT_HISTORY holds the newest entry first, so the closing comes before the earlier
        // partial payment.
        assertEquals("Кредит #1 закрыт (монетами)", ShopConfig.CREDIT_HISTORY.get(0));
        assertEquals("Кредит #1 -20 (вирт.)", ShopConfig.CREDIT_HISTORY.get(1));
    }

    @Test
    void overdueCreditIsFinedOncePerDayAndBlocksTheShopUntilRepaid() throws Exception {
        GameSession s = new GameSession(dir);
        ShopConfig.recordOperationVolume(1000);
        s.run("key z", "click 💳", "click Взять кредит", "click 110 220", "type 50", "click Взять на эту", "click Да");
        assertEquals(60, ShopConfig.CREDITS.get(0).debt);

        s.run("click 🎒", "click 115 135", "time " + (34 * DAY));
        // The clock is moved while the kit detail screen is open, and that screen then shows the
        // block.
        assertTrue(s.screen().contains("МАГАЗИН ЗАБЛОКИРОВАН"));
        s.run("click Все", "click Перейти в кредитный раздел");
        assertInstanceOf(CreditScreen.class, s.current());
        assertEquals(72, ShopConfig.CREDITS.get(0).debt);   // 60 → 63 → 66 → 69 → 72
        s.run("click 🪙", "click 🪙");
        // Reopening the repay tab twice at the same time adds no further fine to the 72.
        assertEquals(72, ShopConfig.CREDITS.get(0).debt);
        assertTrue(s.screen().contains("[БЛОК]"));

        s.run("click 🎒");
        assertTrue(s.screen().contains("МАГАЗИН ЗАБЛОКИРОВАН"));
        ShopConfig.VIRTUAL_BALANCE = 100;
        s.run("click Перейти в кредитный раздел", "click 🪙", "click Полностью", "click Да");
        assertTrue(ShopConfig.CREDITS.isEmpty());
        // With 100 on the balance the full repayment of 72 leaves 28, which empties CREDITS and
        // lifts the block.
        assertEquals(28, ShopConfig.VIRTUAL_BALANCE);
        s.run("click 🎒", "click 115 135");
        assertInstanceOf(KitDetailScreen.class, s.current());
        assertFalse(s.screen().contains("ЗАБЛОКИРОВАН"));
    }
}
