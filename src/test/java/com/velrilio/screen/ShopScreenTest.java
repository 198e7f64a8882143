/*
 * Covers the main shop screen: adding rows to the cart, scrolling, opening the cart and settings,
 * and the blocked state shown while a credit is overdue. The cart built here is the one the cart
 * screen then shows.
 */
package com.velrilio.screen;

import com.velrilio.GameSession;
import com.velrilio.config.ShopConfig;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ShopScreenTest {

    @TempDir Path dir;

    @Test
    void addsTwoItemsToTheCartAndOpensSettings() throws Exception {
        GameSession s = new GameSession(dir);
        s.run("key z");
        assertTrue(s.screen().contains("Diamond 10 🛒+"));
        // The first add is by the 🛒+ label and the second by a click at 510,128.
        s.run("click 🛒+", "click 510 128");   // строки 0 и 1: алмаз и железо
        assertTrue(s.screen().contains("Добавлено в корзину: Iron Ingot"));
        s.run("scroll 300 150 -1");
        // One scroll of −1 moves the diamond row out of view.
        assertFalse(s.screen().contains("Diamond"));

        // The cart button's label carries the item count, 2 after the two additions.
        s.run("click 🛒 Корзина 2");
        String cart = s.screen();
        assertTrue(cart.contains("Diamond 10 1 10"), cart);
        assertTrue(cart.contains("Iron Ingot 2 1 2"), cart);

        s.run("click 🏪", "click ⚙");
        assertInstanceOf(SettingsScreen.class, s.current());
    }

    @Test
    void blockedShopShowsOnlyTheWayToCredits() throws Exception {
        GameSession s = new GameSession(dir);
        // The credit is put straight into ShopConfig.CREDITS, and moving the clock 34 days makes
        // it block the shop.
        ShopConfig.CREDITS.add(new ShopConfig.CreditEntry(1, 120, 100, 0));
        s.run("time " + (34 * 24000), "key z");
        String screen = s.screen();
        assertTrue(screen.contains("МАГАЗИН ЗАБЛОКИРОВАН"), screen);
        // While blocked, the shop draws no 🛒+ buttons and offers the link to the credit section.
        assertFalse(screen.contains("🛒+"), screen);
        s.run("click Перейти в кредитный раздел");
        assertInstanceOf(CreditScreen.class, s.current());
    }
}
