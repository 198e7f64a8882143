/*
 * Keeps the client's settings and economy state in public static fields and moves them to and from
 * config/capital.json through the Data snapshot. Both load and the static initializer go through
 * apply, and save copies the fields back into a fresh Data before Gson writes it. Next to that
 * state sit the fixed buy catalog, helpers that turn compound item ids into kinds, display names
 * and /give arguments, and the credit rules, which measure every term and penalty in world ticks.
 * Only recordOperationVolume and applyOverduePenalties save by themselves, so any other change
 * stays in memory until something calls save.
 */
package com.velrilio.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velrilio.CapitalClient;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * ShopConfig — настройки, цены, id предметов, статистика продаж и кредиты.
 * Всё хранится в config/capital.json.
 */
@Environment(EnvType.CLIENT)
public class ShopConfig {

    /**
     * Pretty printing writes capital.json indented, one field per line.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // ── Сохраняемые значения (умолчания — в Data) ──
    public static String  LANGUAGE;
    /**
     * None of these fields has an initializer of its own; the static block below fills them from a
     * fresh Data, so every default is kept in Data alone.
     */
    public static int     UI_BG_COLOR;
    public static int     UI_HEADER_COLOR;
    public static boolean CHAT_SPAM_ENABLED;
    public static long    VIRTUAL_BALANCE;
    public static boolean SPEND_PHYSICAL;
    public static boolean RECEIVE_PHYSICAL;
    public static long    PURCHASE_VOLUME;
    /**
     * load reassigns these collections to new objects, so a reference taken before a load no
     * longer sees the live state afterwards.
     */
    public static Map<String, Long> SELL_STATS;
    public static List<CreditEntry> CREDITS;
    /**
     * Next id for a new CreditEntry; the tests take it with CREDIT_NEXT_ID++, so it moves from 1
     * to 2 after the first credit.
     */
    public static int     CREDIT_NEXT_ID;
    /**
     * Newest entry first, capped at 20 by addCreditHistory.
     */
    public static List<String> CREDIT_HISTORY;

    static { apply(new Data()); }

    /** Содержимое capital.json; значения полей — умолчания. */
    private static class Data {
        /**
         * Field names double as the JSON keys, so renaming one loses the stored value. Gson builds
         * Data through its no-arg constructor, so a key missing from the file keeps the initial
         * value written here.
         */
        String  language        = "ru";
        int     uiBgColor       = -284357350;
        int     uiHeaderColor   = -15066566;
        boolean chatSpamEnabled = false;
        long    virtualBalance  = 0;
        boolean spendPhysical   = true;
        boolean receivePhysical = true;
        long    purchaseVolume  = 0;
        Map<String, Long> sellStats     = new HashMap<>();
        List<CreditEntry> credits       = new ArrayList<>();
        int     creditNextId    = 1;
        List<String>      creditHistory = new ArrayList<>();
    }

    /**
     * Assigns references rather than copies: the lists and maps of d become the live collections,
     * and save can hand those same objects back to Gson.
     */
    private static void apply(Data d) {
        LANGUAGE          = d.language;
        UI_BG_COLOR       = d.uiBgColor;
        UI_HEADER_COLOR   = d.uiHeaderColor;
        CHAT_SPAM_ENABLED = d.chatSpamEnabled;
        VIRTUAL_BALANCE   = d.virtualBalance;
        SPEND_PHYSICAL    = d.spendPhysical;
        RECEIVE_PHYSICAL  = d.receivePhysical;
        PURCHASE_VOLUME   = d.purchaseVolume;
        SELL_STATS        = d.sellStats;
        CREDITS           = d.credits;
        CREDIT_NEXT_ID    = d.creditNextId;
        CREDIT_HISTORY    = d.creditHistory;
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("capital.json");
    }

    /** Нет файла — все значения по умолчанию; нечитаемый файл — тоже, с записью в лог. */
    public static void load() {
        // Starting from new Data means a missing, empty or unreadable file all end in full
        // defaults; the catch takes any Exception, so malformed JSON such as "{ not json" is
        // logged rather than thrown.
        Data d = new Data();
        Path f = file();
        if (Files.exists(f)) {
            try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                Data read = GSON.fromJson(r, Data.class);
                // Gson returns null for an empty file; keeping d in that case avoids passing null
                // to apply.
                if (read != null) d = read;
            } catch (Exception e) {
                CapitalClient.LOGGER.warn("Capital: не удалось прочитать {}, беру значения по умолчанию: {}", f, e.toString());
            }
        }
        // apply runs on every path, so a failed read also throws away in-memory changes: a
        // VIRTUAL_BALANCE of 1234 falls back to 0.
        apply(d);
    }

    public static void save() {
        // Every save rewrites the whole file from the current statics; nothing already on disk is
        // merged in.
        Data d = new Data();
        d.language        = LANGUAGE;
        d.uiBgColor       = UI_BG_COLOR;
        d.uiHeaderColor   = UI_HEADER_COLOR;
        d.chatSpamEnabled = CHAT_SPAM_ENABLED;
        d.virtualBalance  = VIRTUAL_BALANCE;
        d.spendPhysical   = SPEND_PHYSICAL;
        d.receivePhysical = RECEIVE_PHYSICAL;
        d.purchaseVolume  = PURCHASE_VOLUME;
        d.sellStats       = SELL_STATS;
        d.credits         = CREDITS;
        d.creditNextId    = CREDIT_NEXT_ID;
        d.creditHistory   = CREDIT_HISTORY;
        Path f = file();
        try {
            // Creating the parent directories lets the first save work before the config directory
            // exists.
            Files.createDirectories(f.getParent());
            try (Writer w = Files.newBufferedWriter(f, StandardCharsets.UTF_8)) { GSON.toJson(d, w); }
        } catch (IOException e) {
            // A failed write is only logged; the statics keep their values, so a later save writes
            // them again.
            CapitalClient.LOGGER.error("Capital: не удалось сохранить {}: {}", f, e.toString());
        }
    }

    public static String t(String ru, String en) {
        // Any LANGUAGE other than exactly "ru", null included, selects the English text.
        return "ru".equals(LANGUAGE) ? ru : en;
    }

    // ════════════════════════════════════════════════════════════════════════
    //  КАТАЛОГ МАГАЗИНА: id → цена покупки, в порядке показа
    // ════════════════════════════════════════════════════════════════════════
    public static final Map<String, Long> SHOP_ITEMS = new LinkedHashMap<>();
    static {
        // A flat array of id and price pairs. The int literals box to Integer, which the loop
        // below casts back, so each price has to stay a plain int literal.
        Object[] prices = {
            // Материалы
            "minecraft:diamond", 10, "minecraft:iron_ingot", 2, "minecraft:gold_ingot", 3,
            "minecraft:emerald", 5, "minecraft:netherite_ingot", 100,
            // Незеритовая броня и оружие
            "minecraft:netherite_helmet", 300, "minecraft:netherite_chestplate", 400,
            "minecraft:netherite_leggings", 350, "minecraft:netherite_boots", 350,
            "minecraft:netherite_sword", 250, "minecraft:netherite_axe", 250,
            "minecraft:netherite_pickaxe", 200, "minecraft:netherite_shovel", 150,
            "minecraft:netherite_hoe", 100,
            "minecraft:elytra", 500, "minecraft:totem_of_undying", 200, "minecraft:mace", 200,
            "minecraft:trident", 150, "minecraft:bow", 30, "minecraft:crossbow", 30, "minecraft:shield", 20,
            // Расходники
            "minecraft:golden_apple", 2, "minecraft:golden_carrot", 1, "minecraft:firework_rocket", 1,
            "minecraft:wind_charge", 1, "minecraft:ender_pearl", 3, "minecraft:experience_bottle", 2,
            "minecraft:water_bucket", 1, "minecraft:lava_bucket", 1, "minecraft:milk_bucket", 1,
            "minecraft:chorus_fruit", 1,
            // Взрывное
            "minecraft:tnt", 3, "minecraft:obsidian", 1, "minecraft:end_crystal", 10,
            "minecraft:respawn_anchor", 15, "minecraft:glowstone", 2,
            // Зелья
            "splash_potion:healing", 50, "splash_potion:strong_poison", 50,
            "potion:strong_strength", 50, "potion:strong_swiftness", 50, "potion:turtle_master", 50,
            // Зачарованные книги
            "enchanted_book:sharpness_5", 100, "enchanted_book:protection_4", 100,
            "enchanted_book:efficiency_5", 80, "enchanted_book:unbreaking_3", 60,
            "enchanted_book:mending_1", 150,
        };
        // Steps by two. LinkedHashMap keeps insertion order, and ShopScreen shows the rows in that
        // order.
        for (int i = 0; i < prices.length; i += 2)
            SHOP_ITEMS.put((String) prices[i], ((Integer) prices[i + 1]).longValue());
    }

    /** Цена покупки за штуку; 0 — магазин этим не торгует. */
    public static long getBuyPrice(String id) {
        // An id outside the catalog costs 0.
        return SHOP_ITEMS.getOrDefault(id, 0L);
    }

    /** Магазин скупает за половину цены покупки. */
    public static long getSellPrice(String id) {
        // Integer division floors the result: tnt at 3 sells for 1, golden_carrot at 1 sells for
        // 0, and an unknown id sells for 0.
        return getBuyPrice(id) / 2;
    }

    public static void recordTransaction(String id) {
        // Counts calls per id without saving; the count reaches disk only with the next save.
        SELL_STATS.merge(id, 1L, Long::sum);
    }

    /** Объём покупок растит кредитный лимит. */
    public static void recordOperationVolume(long amount) {
        // Volume 4567 gives a credit limit of 456; the new volume is saved at once.
        PURCHASE_VOLUME += amount;
        save();
    }

    // ════════════════════════════════════════════════════════════════════════
    //  ID ПРЕДМЕТОВ: "minecraft:item" или вариант "<вид>:<вариант>"
    // ════════════════════════════════════════════════════════════════════════
    @Environment(EnvType.CLIENT)
    public enum ItemKind { NORMAL, POTION, SPLASH_POTION, LINGERING_POTION, ENCHANTED_BOOK }

    public static ItemKind getItemKind(String id) {
        int colon = id.indexOf(':');
        // Only the text before the first colon decides the kind, so "minecraft:potion" is NORMAL,
        // and an id with no colon is NORMAL too.
        return switch (colon < 0 ? "" : id.substring(0, colon)) {
            case "potion"           -> ItemKind.POTION;
            case "splash_potion"    -> ItemKind.SPLASH_POTION;
            case "lingering_potion" -> ItemKind.LINGERING_POTION;
            case "enchanted_book"   -> ItemKind.ENCHANTED_BOOK;
            default                 -> ItemKind.NORMAL;
        };
    }

    public static String getItemVariant(String id) {
        // With no colon, indexOf returns -1 and the whole id comes back.
        return id.substring(id.indexOf(':') + 1);
    }

    /** "splash_potion:healing" → "minecraft:splash_potion"; обычный id — как есть. */
    public static String getBaseItemId(String id) {
        if (getItemKind(id) == ItemKind.NORMAL) return id;
        return "minecraft:" + id.substring(0, id.indexOf(':'));
    }

    /** "sharpness_5" → "Sharpness 5". */
    public static String getVariantDisplayName(String variant) {
        StringBuilder sb = new StringBuilder();
        // Consecutive underscores leave empty pieces, which the isEmpty check skips so no double
        // space appears. Only the first letter of each piece is upcased and the rest is kept as
        // written.
        for (String w : variant.split("_")) if (!w.isEmpty()) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }

    public static String getItemDisplayName(String variant, ItemKind kind) {
        String name = getVariantDisplayName(variant);
        // Only the three potion kinds have their own prefix; every other kind, ENCHANTED_BOOK
        // included, gets the book prefix.
        return switch (kind) {
            case POTION           -> t("Зелье: ", "Potion: ") + name;
            case SPLASH_POTION    -> t("Взрывное зелье: ", "Splash Potion: ") + name;
            case LINGERING_POTION -> t("Туманное зелье: ", "Lingering Potion: ") + name;
            default               -> t("Книга: ", "Book: ") + name;
        };
    }

    /** Аргументы команды /give без количества. */
    public static String getGiveArgs(String id) {
        String variant = getItemVariant(id);
        return switch (getItemKind(id)) {
            case NORMAL -> id;
            case ENCHANTED_BOOK -> {
                // The level is the text after the last underscore, so "fire_aspect_2" splits into
                // enchantment "fire_aspect" and level "2". The variant must therefore end in
                // "_<level>".
                int us = variant.lastIndexOf('_');
                yield "minecraft:enchanted_book[stored_enchantments={levels:{\"minecraft:"
                    + variant.substring(0, us) + "\":" + variant.substring(us + 1) + "}}]";
            }
            // Covers all three potion kinds: "lingering_potion:healing" becomes
            // minecraft:lingering_potion[potion_contents={potion:"minecraft:healing"}].
            default -> getBaseItemId(id) + "[potion_contents={potion:\"minecraft:" + variant + "\"}]";
        };
    }

    // ════════════════════════════════════════════════════════════════════════
    //  КРЕДИТЫ: 20% за 30 игровых дней, штраф просрочки +5%/день,
    //  блокировка магазина после 3 дней просрочки, не больше 5 кредитов
    // ════════════════════════════════════════════════════════════════════════
    public static final long TICKS_PER_DAY  = 24000;
    /**
     * 1000 ticks is one twenty-fourth of TICKS_PER_DAY, so hoursLeft counts in-game hours.
     */
    public static final long TICKS_PER_HOUR = 1000;
    /**
     * A term of 30 × 24000 = 720000 ticks, counted from takenAt.
     */
    public static final long TERM_DAYS      = 30;

    /**
     * debt grows as penalties are charged, while originalDebt, amount and takenAt stay as they
     * were created. Gson also writes penaltyDays, so penalties already charged are not charged
     * again after a reload.
     */
    @Environment(EnvType.CLIENT)
    public static class CreditEntry {
        public final int id;
        public long debt;
        public final long originalDebt;
        /**
         * amount is what getTotalCreditTaken sums, and it is independent of debt: an entry can
         * carry debt 1000 with amount 833.
         */
        public final long amount;
        /**
         * World time in ticks when the credit was created; every deadline is derived from it.
         */
        public final long takenAt;
        /** Сколько дней просрочки уже оштрафовано. */
        int penaltyDays = 0;

        public CreditEntry(int id, long debt, long amount, long worldTime) {
            this.id = id;
            this.debt = debt;
            this.originalDebt = debt;
            this.amount = amount;
            this.takenAt = worldTime;
        }

        /**
         * A credit taken at tick 5000 is due at 725000.
         */
        long dueTime() { return takenAt + TERM_DAYS * TICKS_PER_DAY; }

        /**
         * floorDiv rounds toward minus infinity, so one tick past due already gives -1. At half a
         * day after takenAt, 29.5 days remain and 29 is returned.
         */
        public long daysLeft(long t)  { return Math.floorDiv(dueTime() - t, TICKS_PER_DAY); }
        /**
         * Half a day after takenAt: (720000 - 12000) / 1000 = 708 hours.
         */
        public long hoursLeft(long t) { return Math.floorDiv(dueTime() - t, TICKS_PER_HOUR); }

        /** Полных дней просрочки к моменту t. */
        long overdueDays(long t) { return Math.max(0, Math.floorDiv(t - dueTime(), TICKS_PER_DAY)); }

        /** Штраф следующего дня: 5% долга, пока кредит просрочен. */
        public long overduePenalty(long t) {
            // Becomes nonzero one tick after dueTime, when daysLeft is -1; debt 1000 gives 50. It
            // is based on the stored debt, so days not yet applied are not compounded into it.
            return daysLeft(t) < 0 ? Math.round(debt * 0.05) : 0;
        }

        /** Долг с ещё не начисленными штрафами. */
        public long totalOwed(long t) {
            long owed = debt;
            // Starts at penaltyDays so that days already folded into debt are not charged twice.
            // Each day compounds and rounds: 1000 → 1050 → 1050 + round(52.5) = 1103.
            for (long d = penaltyDays; d < overdueDays(t); d++) owed += Math.round(owed * 0.05);
            return owed;
        }
    }

    /** Начисляет 5% за каждый ещё не оштрафованный день просрочки. */
    public static void applyOverduePenalties(long worldTime) {
        // Tracks whether any debt moved, so the file is written only when something changed.
        boolean changed = false;
        for (CreditEntry c : CREDITS) {
            long days = c.overdueDays(worldTime);
            // An entry not yet overdue (overdueDays 0), or one already charged for every overdue
            // day, is left alone, so repeated calls on the same day add nothing.
            if (days > c.penaltyDays) {
                // totalOwed reads the old penaltyDays, so it has to run before penaltyDays is
                // raised; otherwise the new days would be skipped.
                c.debt = c.totalOwed(worldTime);
                c.penaltyDays = (int) days;
                changed = true;
            }
        }
        if (changed) save();
    }

    public static boolean isShopBlocked(long worldTime) {
        // daysLeft <= -4 first holds one tick after three full overdue days: at due + 3 days
        // daysLeft is -3, and one tick later it is -4. A single such credit is enough to block the
        // shop.
        for (CreditEntry c : CREDITS) if (c.daysLeft(worldTime) <= -4) return true;
        return false;
    }

    /** Самые срочные — первыми. */
    public static List<CreditEntry> getSortedCredits(long worldTime) {
        // Sorts a copy so CREDITS keeps its stored order. Ties on due time fall back to id, and a
        // credit taken a day earlier sorts ahead of one taken later.
        List<CreditEntry> sorted = new ArrayList<>(CREDITS);
        sorted.sort(Comparator.comparingLong((CreditEntry c) -> c.dueTime()).thenComparingInt(c -> c.id));
        return sorted;
    }

    public static long getCreditLimit() {
        // Integer division: 4567 → 456, and anything under 10 → 0.
        return PURCHASE_VOLUME / 10;
    }

    public static long getTotalCreditTaken() {
        long sum = 0;
        // Sums amount over every entry still in CREDITS, whatever its debt or penalties.
        for (CreditEntry c : CREDITS) sum += c.amount;
        return sum;
    }

    public static void addCreditHistory(String entry) {
        // The newest entry goes to index 0 and the tail is trimmed, so after 25 adds 20 remain
        // with the last one first; nothing is saved here.
        CREDIT_HISTORY.add(0, entry);
        while (CREDIT_HISTORY.size() > 20) CREDIT_HISTORY.remove(CREDIT_HISTORY.size() - 1);
    }
}
