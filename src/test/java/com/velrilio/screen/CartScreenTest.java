/*
 * Fills the cart from the shop, edits it and pays from the virtual balance, then clears it,
 * checking row totals, the grand total and the /give commands sent. The cart is read through the
 * static CartScreen.cartSize(), so its contents outlive switching between the shop and cart
 * screens.
 */
package com.velrilio.screen;

import com.velrilio.GameSession;
import com.velrilio.config.ShopConfig;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class CartScreenTest {

    @TempDir Path dir;

    @Test
    void editsTheCartAndPaysVirtually() throws Exception {
        GameSession s = new GameSession(dir);
        // Three rows go in: one via the first 🛒+ label and two by clicks at 510,128 and 510,148
        // (diamond, iron, gold).
        s.run("key z", "click 🛒+", "click 510 128", "click 510 148", "click 🛒 Корзина");

        // Вирт. баланса мало: кнопка «Нет вирт.» ничего не делает
        s.run("click Нет вирт.");
        assertEquals(3, CartScreen.cartSize());

        s.run("click +", "click +", "click -", "click 313 151");   // алмаз: 1→3→2; золото убрано
        String cart = s.screen();
        assertTrue(cart.contains("Diamond 10 2 20"), cart);
        assertTrue(cart.contains("Iron Ingot 2 1 2"), cart);
        assertFalse(cart.contains("Gold"), cart);
        // 22 is the diamond row 2 × 10 = 20 plus the iron row 2.
        assertTrue(cart.contains("Итого: 22 монет"), cart);

        // With 100 on the balance the cashless button now pays, and 100 − 22 leaves 78.
        ShopConfig.VIRTUAL_BALANCE = 100;
        s.run("click 🏪", "click 🛒 Корзина");
        // This output is read and set aside, so the read after Безнал is the one checked for the
        // /give lines.
        s.output();
        s.run("click Безнал");
        String out = s.output();
        assertTrue(out.contains("[server] /give @s minecraft:diamond 2\n"), out);
        assertTrue(out.contains("[server] /give @s minecraft:iron_ingot 1\n"), out);
        assertEquals(78, ShopConfig.VIRTUAL_BALANCE);
        assertEquals(2, s.count("minecraft:diamond"));
        // Each paid row adds 1 to SELL_STATS for its item, even though 2 diamonds were bought.
        assertEquals(1L, ShopConfig.SELL_STATS.get("minecraft:diamond"));
        assertEquals(1L, ShopConfig.SELL_STATS.get("minecraft:iron_ingot"));
        assertEquals(0, CartScreen.cartSize());

        s.run("click 🏪", "click 🛒+", "click 🛒 Корзина", "click Очистить");
        assertEquals(0, CartScreen.cartSize());
        assertTrue(s.screen().contains("Корзина пуста"));

        // Десять строк, видно восемь: итог — по всей корзине
        s.run("click 🏪");
        // Clicks at x 510 with y from 108 to 288 in steps of 20 add ten rows.
        for (int y = 108; y <= 288; y += 20) s.run("click 510 " + y);
        s.run("click 🛒 Корзина");
        assertTrue(s.screen().contains("Итого: 1770 монет"), s.screen());
    }
}
