package com.velrilio.config;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Unit tests for ShopConfig: a save and load round trip with its defaults, the credit arithmetic
 * in world ticks, and the item id helpers. The statics are shared, so the first two tests call
 * load first and start from defaults.
 */
class ShopConfigTest {

    /**
     * Same value as ShopConfig.TICKS_PER_DAY.
     */
    private static final long DAY = 24000;

    @TempDir Path dir;

    @Test
    void saveLoadRoundTripAndDefaults() throws Exception {
        System.setProperty("fabric.configDir", dir.toString());
        // The temporary directory is empty, so load yields the defaults.
        ShopConfig.load();
        assertEquals(0, ShopConfig.VIRTUAL_BALANCE);
        assertEquals("ru", ShopConfig.LANGUAGE);
        assertEquals(-284357350, ShopConfig.UI_BG_COLOR);
        assertTrue(ShopConfig.CREDITS.isEmpty());

        ShopConfig.VIRTUAL_BALANCE = 1234;
        ShopConfig.UI_HEADER_COLOR = -13759219;
        // Takes id 1 and moves CREDIT_NEXT_ID to 2, which the reload must keep.
        ShopConfig.CREDITS.add(new ShopConfig.CreditEntry(ShopConfig.CREDIT_NEXT_ID++, 120, 100, 5000));
        ShopConfig.addCreditHistory("first");
        ShopConfig.recordTransaction("minecraft:diamond");
        ShopConfig.recordTransaction("minecraft:diamond");
        ShopConfig.save();

        // Cleared in memory so the assertions below can pass only by reading the file.
        ShopConfig.VIRTUAL_BALANCE = 0;
        ShopConfig.CREDITS.clear();
        ShopConfig.load();
        assertEquals(1234, ShopConfig.VIRTUAL_BALANCE);
        assertEquals(-13759219, ShopConfig.UI_HEADER_COLOR);
        assertEquals(2, ShopConfig.CREDIT_NEXT_ID);
        ShopConfig.CreditEntry c = ShopConfig.CREDITS.get(0);
        assertEquals(120, c.debt);
        assertEquals(120, c.originalDebt);
        // Taken at 5000 and due at 725000, so exactly 30 days remain at 5000.
        assertEquals(30, c.daysLeft(5000));
        assertEquals("first", ShopConfig.CREDIT_HISTORY.get(0));
        assertEquals(2L, ShopConfig.SELL_STATS.get("minecraft:diamond"));

        // Нечитаемый файл — умолчания
        Files.writeString(dir.resolve("capital.json"), "{ not json");
        // Unreadable file: load falls back to defaults and drops even the credit read earlier.
        ShopConfig.load();
        assertEquals(0, ShopConfig.VIRTUAL_BALANCE);
        assertTrue(ShopConfig.CREDITS.isEmpty());
    }

    @Test
    void creditRules() {
        System.setProperty("fabric.configDir", dir.toString());
        ShopConfig.load();
        ShopConfig.CreditEntry c = new ShopConfig.CreditEntry(1, 1000, 833, 0);
        ShopConfig.CREDITS.add(c);
        // A credit taken at tick 0 is due at 720000.
        long due = 30 * DAY;

        assertEquals(29, c.daysLeft(DAY / 2));
        assertEquals(30 * 24 - 12, c.hoursLeft(DAY / 2));
        assertEquals(0, c.overduePenalty(due - 1));
        assertEquals(-1, c.daysLeft(due + 1));
        // 5% of 1000.
        assertEquals(50, c.overduePenalty(due + 1));

        // По одному штрафу 5% за день просрочки, каждый день — один раз
        ShopConfig.applyOverduePenalties(due + DAY / 2);
        // Half a day past due is zero full days, so debt is unchanged, while totalOwed one tick
        // after the first full day already includes one 5%.
        assertEquals(1000, c.debt);
        assertEquals(1050, c.totalOwed(due + DAY + 1));
        ShopConfig.applyOverduePenalties(due + 2 * DAY + 1);
        // Two full days: 1000 → 1050 → 1103, since 52.5 rounds up.
        assertEquals(1103, c.debt);
        ShopConfig.applyOverduePenalties(due + 2 * DAY + 500);
        // Same day again: penaltyDays is already 2, so nothing is added.
        assertEquals(1103, c.debt);
        assertEquals(1000, c.originalDebt);

        // Блокировка — с daysLeft <= -4
        assertFalse(ShopConfig.isShopBlocked(due + 3 * DAY));
        assertEquals(-4, c.daysLeft(due + 3 * DAY + 1));
        assertTrue(ShopConfig.isShopBlocked(due + 3 * DAY + 1));

        // Лимит — десятая часть объёма покупок
        assertEquals(0, ShopConfig.getCreditLimit());
        ShopConfig.recordOperationVolume(4567);
        // 4567 / 10 = 456.
        assertEquals(456, ShopConfig.getCreditLimit());
        // Sums amount (833), not debt.
        assertEquals(833, ShopConfig.getTotalCreditTaken());

        // Taken a day before tick 0, so due earlier; it sorts first.
        ShopConfig.CREDITS.add(new ShopConfig.CreditEntry(2, 10, 8, -DAY));
        assertEquals(2, ShopConfig.getSortedCredits(0).get(0).id);

        for (int i = 0; i < 25; i++) ShopConfig.addCreditHistory("e" + i);
        // 25 adds leave 20, with the newest, e24, first.
        assertEquals(20, ShopConfig.CREDIT_HISTORY.size());
        assertEquals("e24", ShopConfig.CREDIT_HISTORY.get(0));
    }

    @Test
    void itemIdRules() {
        assertEquals(ShopConfig.ItemKind.SPLASH_POTION, ShopConfig.getItemKind("splash_potion:healing"));
        assertEquals(ShopConfig.ItemKind.ENCHANTED_BOOK, ShopConfig.getItemKind("enchanted_book:sharpness_5"));
        // The prefix "minecraft" is not a variant kind.
        assertEquals(ShopConfig.ItemKind.NORMAL, ShopConfig.getItemKind("minecraft:potion"));
        assertEquals("healing", ShopConfig.getItemVariant("splash_potion:healing"));
        assertEquals("minecraft:splash_potion", ShopConfig.getBaseItemId("splash_potion:healing"));
        assertEquals("minecraft:diamond", ShopConfig.getBaseItemId("minecraft:diamond"));
        assertEquals("Sharpness 5", ShopConfig.getVariantDisplayName("sharpness_5"));
        assertEquals("Strong Poison", ShopConfig.getVariantDisplayName("strong_poison"));

        // The displayed text switches with LANGUAGE, which is then set back to "ru".
        ShopConfig.LANGUAGE = "en";
        assertEquals("Splash Potion: Healing", ShopConfig.getItemDisplayName("healing", ShopConfig.ItemKind.SPLASH_POTION));
        ShopConfig.LANGUAGE = "ru";
        assertEquals("Взрывное зелье: Healing", ShopConfig.getItemDisplayName("healing", ShopConfig.ItemKind.SPLASH_POTION));

        assertEquals("minecraft:diamond", ShopConfig.getGiveArgs("minecraft:diamond"));
        assertEquals("minecraft:lingering_potion[potion_contents={potion:\"minecraft:healing\"}]",
                ShopConfig.getGiveArgs("lingering_potion:healing"));
        // fire_aspect_2 splits on the last underscore; the id does not have to be in the catalog.
        assertEquals("minecraft:enchanted_book[stored_enchantments={levels:{\"minecraft:fire_aspect\":2}}]",
                ShopConfig.getGiveArgs("enchanted_book:fire_aspect_2"));

        assertEquals(0, ShopConfig.getBuyPrice("minecraft:dirt"));
        assertEquals(0, ShopConfig.getSellPrice("minecraft:dirt"));
        assertEquals(50, ShopConfig.getBuyPrice("potion:turtle_master"));
        // tnt buys at 3 and sells at 1.
        assertEquals(1, ShopConfig.getSellPrice("minecraft:tnt"));
    }
}
