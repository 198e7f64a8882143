/*
 * Treats nine vanilla items as coins of fixed value, reads the physical balance from the player's
 * inventory, and moves value only by sending clear and give commands to the server. The virtual
 * balance is the ShopConfig.VIRTUAL_BALANCE field. Each purchase, exchange or sale first checks
 * the relevant balance, then runs its commands inside withFeedback. Unless chat logging is on,
 * withFeedback turns command feedback off and back on around the outermost call. The coin arrays,
 * VALUES and countCoins share one index order, smallest to largest, which spendCoins and giveCoins
 * walk from the top down.
 */
package com.velrilio.economy;

import com.velrilio.config.ShopConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_746;
import net.minecraft.class_7923;

/**
 * EconomyManager — монеты (ванильные предметы), оплата и выдача командами серверу.
 * Физический баланс — монеты в инвентаре, виртуальный — ShopConfig.VIRTUAL_BALANCE.
 */
@Environment(EnvType.CLIENT)
public class EconomyManager {

    /**
     * Each coin is resolved once, at class load. Its position in this list and in allCoins matches
     * its value in VALUES.
     */
    public static final class_1792 COIN_1     = coin("brick");
    public static final class_1792 COIN_5     = coin("rabbit_hide");
    public static final class_1792 COIN_10    = coin("prismarine_shard");
    public static final class_1792 COIN_50    = coin("honeycomb");
    public static final class_1792 COIN_100   = coin("disc_fragment_5");
    public static final class_1792 COIN_500   = coin("heart_of_the_sea");
    public static final class_1792 COIN_1000  = coin("echo_shard");
    public static final class_1792 COIN_5000  = coin("enchanted_golden_apple");
    public static final class_1792 COIN_10000 = coin("nether_star");

    // Номиналы в порядке allCoins()
    private static final long[] VALUES = {1, 5, 10, 50, 100, 500, 1000, 5000, 10000};

    /**
     * Resolves a path in the minecraft namespace through the item registry.
     */
    private static class_1792 coin(String path) {
        return class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", path));
    }

    /** Монеты по возрастанию номинала. */
    public static class_1792[] allCoins() {
        // A new array is built on each call. Index c always lines up with VALUES[c].
        return new class_1792[]{COIN_1, COIN_5, COIN_10, COIN_50, COIN_100, COIN_500, COIN_1000, COIN_5000, COIN_10000};
    }

    /** Сколько монет каждого номинала в инвентаре (порядок allCoins()). */
    private static int[] countCoins() {
        class_1792[] coins = allCoins();
        int[] counts = new int[coins.length];
        class_746 player = class_310.method_1551().field_1724;
        // Without a player every count stays zero, so the physical balance reads as 0.
        if (player == null) return counts;
        // Scans every inventory slot, so stacks of the same coin in several slots add up. Example:
        // 64 bricks in one slot and 10 in another give counts[0] = 74.
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 s = player.method_31548().method_5438(i);
            for (int c = 0; c < coins.length; c++)
                if (s.method_7909() == coins[c]) counts[c] += s.method_7947();
        }
        return counts;
    }

    public static long getPhysicalBalance() {
        int[] counts = countCoins();
        long total = 0;
        // counts[c] is an int and VALUES[c] is a long, so each product is computed in long.
        // Example: 3 prismarine shards and 2 nether stars give 3*10 + 2*10000 = 20030.
        for (int c = 0; c < counts.length; c++) total += counts[c] * VALUES[c];
        return total;
    }

    /**
     * Gives the registry id as namespace:path, in the form the clear and give commands take.
     */
    private static String coinId(int c) {
        return class_7923.field_41178.method_10221(allCoins()[c]).toString();
    }

    // ════════════════════════════════════════════════════════════════════════
    //  КОМАНДЫ СЕРВЕРУ
    // ════════════════════════════════════════════════════════════════════════
    public static void sendCommand(String command) {
        class_634 net = class_310.method_1551().method_1562();
        // With no connection the command is not sent, and nothing reports this to the caller.
        if (net != null) net.method_45730(command);
    }

    /**
     * Nesting depth of withFeedback. Only the call that finds it at 0 sends the gamerule commands,
     * so a withFeedback started inside another's action adds none of its own.
     */
    private static int feedbackDepth = 0;

    /**
     * Ответы сервера на команды действия видны в чате, только если включён лог в чат.
     * Иначе действие обёрнуто в gamerule sendCommandFeedback false/true — один раз, на внешнем вызове.
     */
    public static void withFeedback(Runnable action) {
        // The decision is made before the depth is raised, so inner calls see a depth above 0 and
        // skip wrapping.
        boolean wrap = !ShopConfig.CHAT_SPAM_ENABLED && feedbackDepth == 0;
        if (wrap) sendCommand("gamerule sendCommandFeedback false");
        feedbackDepth++;
        try {
            action.run();
        } finally {
            feedbackDepth--;
            if (wrap) sendCommand("gamerule sendCommandFeedback true");
        }
    }

    /** Списывает монеты на amount, крупные первыми; без точного набора — одна монета крупнее и сдача. Внутри withFeedback. */
    private static void spendCoins(long amount) {
        // The counts are read once. inInv is then kept in step locally as coins are cleared,
        // instead of re-reading the inventory after each command.
        int[] inInv = countCoins();
        long rem = amount;
        for (int c = VALUES.length - 1; c >= 0 && rem > 0; c--) {
            // Working from the largest value down, takes as many of each coin as fit without
            // passing rem. Example: amount 37 with one 50-coin and ten 1-coins. The 50 is skipped
            // (37/50 = 0), then all ten 1-coins are taken, leaving rem 27.
            int take = (int) Math.min(inInv[c], rem / VALUES[c]);
            if (take > 0) { sendCommand("clear @s " + coinId(c) + " " + take); rem -= take * VALUES[c]; inInv[c] -= take; }
        }
        if (rem <= 0) return;
        // The exact coins fell short, so this clears the smallest coin still held that covers rem
        // and gives the difference back as change. In the example, the 50 is cleared and 23 comes
        // back. Callers check the balance first, so such a coin exists: any coin left after its
        // step was worth more than the remainder.
        for (int c = 0; c < VALUES.length; c++)
            if (inInv[c] > 0 && VALUES[c] >= rem) {
                sendCommand("clear @s " + coinId(c) + " 1");
                giveCoins(VALUES[c] - rem);
                return;
            }
    }

    /** Выдаёт монеты на amount, крупные первыми. Внутри withFeedback. */
    private static void giveCoins(long amount) {
        long rem = amount;
        // The same top-down walk, but with unlimited supply. Example: 23 gives two 10-coins and
        // three 1-coins, and 0 sends nothing.
        for (int c = VALUES.length - 1; c >= 0 && rem > 0; c--) {
            long n = rem / VALUES[c];
            if (n > 0) { sendCommand("give @s " + coinId(c) + " " + n); rem -= n * VALUES[c]; }
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    //  ПОКУПКИ И ОБМЕН
    // ════════════════════════════════════════════════════════════════════════
    public static boolean buyWithPhysical(String id, int amount, long cost) {
        // The true result reflects only this client-side check. The commands are sent without
        // waiting for any server reply.
        if (getPhysicalBalance() < cost) return false;
        withFeedback(() -> {
            // Coins are cleared before the goods are given, both under one feedback wrapper.
            spendCoins(cost);
            sendCommand("give @s " + ShopConfig.getGiveArgs(id) + " " + amount);
        });
        ShopConfig.recordOperationVolume(cost);
        return true;
    }

    public static boolean buyWithVirtual(String id, int amount, long cost) {
        if (ShopConfig.VIRTUAL_BALANCE < cost) return false;
        // Here the balance is deducted before the give command is sent.
        ShopConfig.VIRTUAL_BALANCE -= cost;
        withFeedback(() -> sendCommand("give @s " + ShopConfig.getGiveArgs(id) + " " + amount));
        ShopConfig.recordOperationVolume(cost);
        return true;
    }

    /** Монеты → виртуальный баланс. */
    public static boolean depositPhysicalToVirtual(long amount) {
        if (getPhysicalBalance() < amount) return false;
        withFeedback(() -> spendCoins(amount));
        // The credit follows the clear commands and is saved immediately.
        ShopConfig.VIRTUAL_BALANCE += amount;
        ShopConfig.save();
        return true;
    }

    /** Виртуальный баланс → монеты. */
    public static boolean withdrawVirtualToPhysical(long amount) {
        if (ShopConfig.VIRTUAL_BALANCE < amount) return false;
        // Deducted and saved around the give commands, so the balance drops even if no connection
        // sends them.
        ShopConfig.VIRTUAL_BALANCE -= amount;
        withFeedback(() -> giveCoins(amount));
        ShopConfig.save();
        return true;
    }

    // ════════════════════════════════════════════════════════════════════════
    //  СКУПКА
    // ════════════════════════════════════════════════════════════════════════
    /** Предметы инвентаря, которые магазин скупает: id → количество (монеты не в счёт). */
    public static Map<String, Integer> getSellableItems() {
        // A LinkedHashMap keeps ids in the order first met in the inventory, and merge sums counts
        // of the same id across slots.
        Map<String, Integer> result = new LinkedHashMap<>();
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return result;
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 s = player.method_31548().method_5438(i);
            if (s.method_7960()) continue;
            String id = class_7923.field_41178.method_10221(s.method_7909()).toString();
            // Only ids with a positive sell price are kept.
            if (ShopConfig.getSellPrice(id) > 0) result.merge(id, s.method_7947(), Integer::sum);
        }
        return result;
    }

    /** Продаёт всё скупаемое; выплата монетами или на виртуальный баланс. Возвращает выручку. */
    public static long sellAll(boolean toPhysical) {
        Map<String, Integer> items = getSellableItems();
        long earned = 0;
        // Earnings are price times count per id. Example: 20 of an item priced 3 and 5 of one
        // priced 10 give 110.
        for (Map.Entry<String, Integer> e : items.entrySet()) earned += ShopConfig.getSellPrice(e.getKey()) * e.getValue();
        // With nothing to sell, no command is sent and nothing is saved.
        if (earned == 0) return 0;
        // The lambda cannot use earned because earned is reassigned in the loop, so it gets this
        // fixed copy instead.
        long total = earned;
        withFeedback(() -> {
            items.forEach((id, n) -> sendCommand("clear @s " + id + " " + n));
            if (toPhysical) giveCoins(total);
        });
        // A virtual payout is added locally, while a physical payout is the give commands sent
        // above.
        if (!toPhysical) ShopConfig.VIRTUAL_BALANCE += earned;
        ShopConfig.save();
        return earned;
    }
}
