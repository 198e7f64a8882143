/*
 * Drives the ATM screen through a GameSession whose config lives in a temporary folder. Deposits
 * that are empty, negative, written as 1e3 or larger than the coins carried are each refused with
 * their own message. A 300 deposit then takes the echo shard and pays change in items, and
 * withdrawals are capped by the virtual balance.
 */
package com.velrilio.screen;

import com.velrilio.GameSession;
import com.velrilio.config.ShopConfig;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ATMScreenTest {

    @TempDir Path dir;

    @Test
    void depositsWithdrawsAndRefusesBadAmounts() throws Exception {
        GameSession s = new GameSession(dir);
        s.run("give minecraft:echo_shard 1", "key z", "click 🏧");

        s.run("click Внести");
        assertTrue(s.screen().contains("Введите сумму!"));
        s.run("click 200 148", "type -5", "click Внести");
        assertTrue(s.screen().contains("Сумма > 0!"));
        // After each refusal the test goes back through the shop (🏪) and reopens the ATM before
        // typing the next amount.
        s.run("click 🏪", "click 🏧", "click 200 148", "type 1e3", "click Внести");
        assertTrue(s.screen().contains("Некорректная сумма!"));
        s.run("click 🏪", "click 🏧", "click 200 148", "type 2000", "click Внести");
        assertTrue(s.screen().contains("Недостаточно монет!"));
        // The refused 2000 deposit leaves the single echo shard where it was.
        assertEquals(1, s.count("minecraft:echo_shard"));

        // Depositing 300 takes the echo shard and gives back change as one heart of the sea and
        // two disc fragments, while the virtual balance becomes 300.
        s.run("click 🏪", "click 🏧", "click 200 148", "type 300", "click Внести");
        assertEquals(300, ShopConfig.VIRTUAL_BALANCE);
        assertEquals(0, s.count("minecraft:echo_shard"));
        assertEquals(1, s.count("minecraft:heart_of_the_sea"));
        assertEquals(2, s.count("minecraft:disc_fragment_5"));

        // Withdrawing 150 of the 300 leaves 150 and pays out one more disc fragment (2 → 3) and
        // one honeycomb.
        s.run("click 200 148", "type 150", "click Снять");
        assertEquals(150, ShopConfig.VIRTUAL_BALANCE);
        assertEquals(3, s.count("minecraft:disc_fragment_5"));
        assertEquals(1, s.count("minecraft:honeycomb"));

        // 151 is one more than the 150 left, so the withdrawal is refused and the balance stays
        // 150.
        s.run("click 200 148", "type 151", "click Снять");
        assertTrue(s.screen().contains("Недостаточно виртуального баланса!"));
        assertEquals(150, ShopConfig.VIRTUAL_BALANCE);
    }
}
