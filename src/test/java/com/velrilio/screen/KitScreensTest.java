/*
 * Tests the kit list and the kit detail screen. Kit prices are the sums of their items. Items can
 * be selected one by one or all at once, sorted by price and given enchantments or quantities in a
 * per-item menu. Only the selected items are bought, from the virtual balance or with coin items.
 * Purchases are checked by counting /give commands in the output and reading the inventory,
 * ShopConfig.VIRTUAL_BALANCE, PURCHASE_VOLUME and EconomyManager's physical balance.
 */
package com.velrilio.screen;

import com.velrilio.GameSession;
import com.velrilio.config.ShopConfig;
import com.velrilio.economy.EconomyManager;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class KitScreensTest {

    @TempDir Path dir;

    @Test
    void listsFiveKitsPricedByTheirItems() throws Exception {
        GameSession s = new GameSession(dir);
        s.run("key z", "click 🎒");
        String list = s.screen();
        assertTrue(list.contains("Инструментальный кит"), list);
        assertTrue(list.contains("Цена: 900 монет"), list);      // 250 + 200 + 200 + 150 + 100
        assertTrue(list.contains("Цена: 16000 монет"), list);    // 5 зелий × 64 × 50
        // Nine scrolls of −1 bring the last kit, «Кит крушителя», into view.
        for (int i = 0; i < 9; i++) s.run("scroll 300 150 -1");
        assertTrue(s.screen().contains("Кит крушителя"));
    }

    @Test
    void choosesItemsAndBuysExactlyThem() throws Exception {
        GameSession s = new GameSession(dir);
        s.run("key z", "click 🎒", "click 115 205");   // «Состав» инструментального кита
        assertInstanceOf(KitDetailScreen.class, s.current());
        // All five tools start selected, so the detail total equals the kit's list price of 900.
        assertTrue(s.screen().contains("Выбрано: 5/5 Итого: 900 монет"));

        s.run("click 100 170");   // топор в хотбаре
        // Deselecting the axe drops 900 to 650, so the axe is priced at 250.
        assertTrue(s.screen().contains("Выбрано: 4/5 Итого: 650 монет"));
        s.run("click Ни одного");
        assertTrue(s.screen().contains("Выбрано: 0/5 Итого: 0 монет"));
        s.run("click Все");
        assertTrue(s.screen().contains("Выбрано: 5/5 Итого: 900 монет"));

        // The click with a trailing 1 opens the item's menu, where the axe, pickaxe and sword show
        // their enchantments.
        s.run("click 100 170 1");
        String menu = s.screen();
        assertTrue(menu.contains("efficiency 5") && menu.contains("fortune 3") && menu.contains("sharpness 5"), menu);
        s.run("click 100 170 1");

        s.run("click ↓Цена");
        // Sorting by descending price puts the axe before the hoe, and ascending puts it after.
        assertTrue(s.screen().indexOf("Незеритовый топ") < s.screen().indexOf("Незеритовая мот"));
        s.run("click ↑Цена");
        assertTrue(s.screen().indexOf("Незеритовая мот") < s.screen().indexOf("Незеритовый топ"));

        // Виртуально: подтверждение, затем ровно отмеченные предметы
        ShopConfig.VIRTUAL_BALANCE = 1000;
        // The tools at x 120 and 140 are deselected, leaving the axe, shovel and hoe, which
        // together cost 500.
        s.run("click 120 170", "click 140 170", "click 💰 Монеты", "click Купить за вирт.");
        assertTrue(s.screen().contains("Подтвердить покупку кита?"));
        s.output();
        // The click at 270,200 confirms the purchase.
        s.run("click 270 200");
        String out = s.output();
        // Splitting on "/give @s " gives one more piece than there are commands, so 3 pieces after
        // the first means exactly three gives.
        assertEquals(3, out.split("/give @s ").length - 1, out);
        assertTrue(out.contains("/give @s minecraft:netherite_axe[enchantments="), out);
        assertTrue(out.contains("/give @s minecraft:netherite_shovel 1"), out);
        assertTrue(out.contains("/give @s minecraft:netherite_hoe 1"), out);
        assertEquals(500, ShopConfig.VIRTUAL_BALANCE);

        // Монетами: эхо-осколок и сдача
        s.run("give minecraft:echo_shard 1", "click 💳 Вирт.", "click Купить за монеты", "click 270 200");
        assertEquals(0, s.count("minecraft:echo_shard"));
        assertEquals(1, s.count("minecraft:heart_of_the_sea"));
        assertEquals(2, s.count("minecraft:netherite_hoe"));
        assertEquals(500, EconomyManager.getPhysicalBalance());
        // 1000 is the two 500 purchases together, virtual and coin.
        assertEquals(1000, ShopConfig.PURCHASE_VOLUME);
    }

    @Test
    void buysTheQuantityChosenInTheItemMenu() throws Exception {
        GameSession s = new GameSession(dir);
        // Opens the potions kit at 115,275, clears the selection and then selects only the item at
        // 100,95.
        s.run("give minecraft:nether_star 1", "key z", "click 🎒", "click 115 275", "click Ни одного", "click 100 95");
        s.run("click 100 95 1", "click 110 140", "click 110 140", "click 100 95 1");   // исцеление: 64 → 62
        // The row shows 62 potions at 50 each, 3100 in all.
        assertTrue(s.screen().contains("Зелье исцеления 62 50 3100"), s.screen());
        s.output();
        s.run("click Купить за монеты", "click 270 200");
        String out = s.output();
        assertTrue(out.contains("{potion:\"minecraft:healing\"},max_stack_size=64] 62\n"), out);
        // After paying 3100 with the nether star, the coin items left come to 6900.
        assertEquals(6900, EconomyManager.getPhysicalBalance());
    }
}
