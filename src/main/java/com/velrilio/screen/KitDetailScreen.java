/*
 * Client-side screen that shows one kit's contents, lets the player deselect items or lower their
 * quantities, and buys the selected items with physical coins or the virtual balance. The
 * constructor fills the items list from one of five hard-coded kit builders, and every later step
 * reads that list. The user can change only two things per item: checked and qty. Prices come from
 * getUnitPriceFromShop, which the table, the bottom total, the sort order and the static
 * calcFullKitPrice all share. Input handlers change screen fields such as rightScroll, sortMode,
 * confirming and the context-menu state, then call rebuildWidgets so the buttons are re-created
 * from those fields. A confirmed purchase first clears coins or lowers the virtual balance, then
 * turns each checked item into a give command sent through EconomyManager.
 */
package com.velrilio.screen;

import com.velrilio.config.ShopConfig;
import com.velrilio.economy.EconomyManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

import org.lwjgl.glfw.GLFW;

/**
 * The frame is GW by GH and is positioned on each init through GL and GT. Every draw call and
 * every hit test below adds its offsets to GL and GT, so render code and click code must use the
 * same constants to stay aligned.
 */
@Environment(EnvType.CLIENT)
public class KitDetailScreen extends class_437 {

    // ════════════════════════════════════════════════════════════════════════
    // LAYOUT
    // ════════════════════════════════════════════════════════════════════════
    private static final int GW   = 460;
    /**
     * The navigation row sits below GH: it starts at GT + GH + 2, and the background is drawn down
     * to GT + GH + 18 to cover it.
     */
    private static final int GH   = 300;
    /**
     * The slot pitch is SLOT + GAP = 20 pixels in the inventory grid and the hotbar, and SLOT +
     * GAP + 2 = 22 pixels in the armor row.
     */
    private static final int SLOT = 18;
    private static final int GAP  = 2;

    /**
     * Set in method_25426 to (field_22789 - GW) / 2 and (field_22790 - GH) / 2. Both stay 0 until
     * then, which matters only for the temporary instance in calcFullKitPrice, and that instance
     * never draws.
     */
    private int GL, GT;

    // Цвета
    private static final int C_BG()     { return ShopConfig.UI_BG_COLOR; }
    /**
     * Unlike the constants below, the background and header colors are read from ShopConfig on
     * every call, so a changed config value shows on the next frame.
     */
    private static final int C_HEADER() { return ShopConfig.UI_HEADER_COLOR; }
    private static final int C_GOLD     = 0xFFFFD700;
    private static final int C_WHITE    = 0xFFFFFFFF;
    private static final int C_GRAY     = 0xFFAAAAAA;
    /**
     * Colors are ARGB with alpha in the top byte, the same layout the status message builds with
     * alpha << 24. C_CHECKED fills selected slots, C_SLOT_H fills hovered unselected slots, and
     * C_SLOT_E fills the rest.
     */
    private static final int C_CHECKED  = 0xAA55FF55;
    private static final int C_PANEL    = 0x88000020;
    private static final int C_LINE     = 0x44FFD700;
    private static final int C_LINE2    = 0x22FFFFFF;
    private static final int C_SLOT_E   = 0x33FFFFFF;
    private static final int C_SLOT_H   = 0x66AACCFF;

    // ════════════════════════════════════════════════════════════════════════
    // ITEM SLOT CATEGORY
    // ════════════════════════════════════════════════════════════════════════
    @Environment(EnvType.CLIENT)
    enum SlotCategory { ARMOR, OFF_HAND, HOTBAR, INVENTORY }

    /**
     * One kit entry: its give arguments, display name and icon, where the left panel places it,
     * and an optional price key. giveCommand must end with a space and a count. getQtyFromCommand
     * reads that last token, and giveKitItems replaces everything after the last space with qty.
     */
    @Environment(EnvType.CLIENT)
    static class KitItem {
        final String giveCommand;
        final String displayName;
        final class_1799 displayStack;
        final SlotCategory category;
        final String shopId;
        /**
         * Every item starts selected, so a fresh screen prices and buys the whole kit until the
         * player deselects something.
         */
        boolean checked = true;
        int qty; // выбранное кол-во: не больше, чем в команде give

        /**
         * Both constructors set qty from the command's last token, so qty starts at the full kit
         * amount. After that, the minus and plus buttons and the slider keep it between 1 and that
         * amount.
         */
        KitItem(String give, String name, class_1799 icon, SlotCategory cat) {
            this.giveCommand = give; this.displayName = name;
            this.displayStack = icon; this.category = cat; this.shopId = null;
            this.qty = getQtyFromCommand(give);
        }
        /**
         * Adds a shopId that getUnitPriceFromShop tries before the item id. In this class only
         * addPotion uses this constructor, passing keys such as "splash_potion:healing".
         */
        KitItem(String give, String name, class_1799 icon, SlotCategory cat, String sid) {
            this.giveCommand = give; this.displayName = name;
            this.displayStack = icon; this.category = cat; this.shopId = sid;
            this.qty = getQtyFromCommand(give);
        }
    }

    /**
     * Supplies the id that picks the builder in the constructor and the two localized names for
     * the header title.
     */
    private final KitListScreen.KitInfo kitInfo;
    private final List<KitItem> items = new ArrayList<>();
    /**
     * Starts from ShopConfig.RECEIVE_PHYSICAL. The toggle button writes it back and saves, so the
     * chosen payment mode carries over to the next screen that reads that setting.
     */
    private boolean payPhysical = ShopConfig.RECEIVE_PHYSICAL;

    // ── Публичный расчёт полной цены кита (static — не зависит от состояния экрана) ──
    /** Создаёт временный KitDetailScreen только чтобы перебрать items и посчитать цену. */
    public static long calcFullKitPrice(KitListScreen.KitInfo kit) {
        // Конструктор вызывает buildXxxKit() → items заполнены
        KitDetailScreen tmp = new KitDetailScreen(kit);
        // The sum covers every item whatever its checked flag, each at its starting qty, so it is
        // the price of the full kit as built. The temporary screen is only constructed, never
        // initialised or shown.
        long total = 0L;
        for (KitItem ki : tmp.items) total += getKitItemPrice(ki);
        return total;
    }

    // ── Цены через ShopConfig.getBuyPrice (единый источник истины) ─────────
    private long calcCheckedPrice() {
        // Only selected items count, each at unit price times its current qty. The bottom bar, the
        // confirm overlay and doBuyKit all call this, so the total shown and the amount charged
        // are computed the same way.
        long total = 0;
        for (KitItem ki : items) if (ki.checked) total += getKitItemPrice(ki);
        return total;
    }

    /**
     * Line total: a unit price of 50 with qty 64 gives 3200. Sort modes 2 and 3 compare this
     * total, so a cheap item with a large qty can rank above an expensive single item.
     */
    private static long getKitItemPrice(KitItem ki) {
        long unitPrice = getUnitPriceFromShop(ki);
        return unitPrice * ki.qty;
    }

    /** Цена ЗА ЕДИНИЦУ через ShopConfig.getBuyPrice по extractBaseItemId. */
    private static long getUnitPriceFromShop(KitItem ki) {
        // 1. Если у ki есть явный shopId (напр. эффекты "potion:xxx") — ищем там
        if (ki.shopId != null && !ki.shopId.isEmpty()) {
            // A shopId price of 0 or less counts as missing and falls through to the lookup by
            // item id.
            long p = ShopConfig.getBuyPrice(ki.shopId);
            if (p > 0) return p;
        }
        // 2. Ищем по базовому ID предмета из команды give
        String baseId = extractBaseItemId(ki.giveCommand);
        // extractBaseItemId strips components and count, so
        // "minecraft:water_bucket[max_stack_size=64] 64" is priced under "minecraft:water_bucket".
        // Again, a result of 0 or less falls through.
        long price = (baseId == null || baseId.isEmpty()) ? 0L : ShopConfig.getBuyPrice(baseId);
        if (price > 0) return price;
        // 3. Иконка — последний резерв для базовых ванильных предметов
        class_1792 item = ki.displayStack.method_7909();
        // The final fallback compares the icon's item, not the command, against fixed class_1802
        // constants, and any item not listed costs 1. So this method never returns less than 1.
        // Example: a potion whose two shop lookups both return 0 matches the last three-way branch
        // at 50 per unit, so 64 of them make a line total of 3200.
        if (item == class_1802.field_22027) return 300L;
        else if (item == class_1802.field_22028) return 400L;
        else if (item == class_1802.field_22029) return 350L;
        else if (item == class_1802.field_22030) return 350L;
        else if (item == class_1802.field_22022) return 250L;
        else if (item == class_1802.field_22025) return 250L;
        else if (item == class_1802.field_22024) return 200L;
        else if (item == class_1802.field_22023) return 150L;
        else if (item == class_1802.field_22026) return 100L;
        else if (item == class_1802.field_8833) return 500L;
        else if (item == class_1802.field_8288) return 200L;
        else if (item == class_1802.field_49814) return 200L;
        else if (item == class_1802.field_8547) return 150L;
        else if (item == class_1802.field_8463) return 2L;
        else if (item == class_1802.field_8071) return 1L;
        else if (item == class_1802.field_8639) return 1L;
        else if (item == class_1802.field_49098) return 1L;
        else if (item == class_1802.field_8634) return 3L;
        else if (item == class_1802.field_8287) return 2L;
        else if (item == class_1802.field_8281) return 1L;
        else if (item == class_1802.field_8301) return 10L;
        else if (item == class_1802.field_23141) return 15L;
        else if (item == class_1802.field_8801) return 2L;
        else if (item == class_1802.field_8626) return 3L;
        else if (item == class_1802.field_8255) return 20L;
        else if (item == class_1802.field_8399) return 30L;
        else if (item == class_1802.field_8705) return 1L;
        else if (item == class_1802.field_8187) return 1L;
        else if (item == class_1802.field_8103) return 1L;
        else if (item == class_1802.field_8233) return 1L;
        else if (item == class_1802.field_8574 || item == class_1802.field_8436 || item == class_1802.field_8150) return 50L;
        else return 1L;
    }

    /**
     * Takes the last whitespace-separated token as the count: "minecraft:tnt 64" gives 64, and an
     * enchanted command ending in "] 1" gives 1. A non-numeric last token, a null command, or a
     * count of 0 or below all yield 1, so the result is never below 1.
     */
    private static int getQtyFromCommand(String cmd) {
        try {
            String[] parts = cmd.trim().split("\\s+");
            return Math.max(1, Integer.parseInt(parts[parts.length - 1]));
        } catch (Exception e) { return 1; }
    }

    /** Возвращает базовый item id из строки команды give, например: "minecraft:diamond 64" → "minecraft:diamond". */
    private static String extractBaseItemId(String giveCommand) {
        // For "minecraft:elytra[unbreakable={}] 1" the bracket at index 16 comes before the space,
        // giving "minecraft:elytra". For "minecraft:tnt 64" only the space applies. A bracket or
        // space at index 0 is ignored, and a string with neither is returned whole.
        if (giveCommand == null) return null;
        String s = giveCommand.trim();
        // Строка вида "minecraft:item 64" или "minecraft:item[component=...] 1"
        int bracket = s.indexOf('[');
        int space   = s.indexOf(' ');
        int end = s.length();
        if (bracket > 0 && bracket < end) end = bracket;
        if (space   > 0 && space   < end) end = space;
        return s.substring(0, end);
    }

    // ── Правая панель ─────────────────────────────────────────────────────
    private int rightScroll = 0;
    /**
     * The table shows at most this many rows. rightScroll is the index of the first shown row, and
     * every writer clamps it to 0 through items.size() - RIGHT_VISIBLE.
     */
    private static final int RIGHT_VISIBLE = 8;
    private int sortMode = 0; // 0=ABC, 1=топ, 2=↑цена, 3=↓цена

    // ── Состояния ─────────────────────────────────────────────────────────
    private boolean confirming  = false;
    private String  lastMsg     = "";
    /**
     * msgUntil is an expiry time on the System.currentTimeMillis scale. showMsg sets it 5000 ms
     * ahead, and 0 means no message is shown.
     */
    private long    msgUntil    = 0;
    private boolean msgOk       = true;

    // ── Скроллбар правой панели ───────────────────────────────────────────
    private boolean sbDragging         = false;
    /**
     * The mouse y and rightScroll are captured when the thumb is grabbed. Drag events compute the
     * new offset from these starting values, not from the previous event, so rounding error does
     * not build up over a long drag.
     */
    private double  sbDragStartY       = 0;
    private int     sbDragStartScroll  = 0;

    // ── Контекстное меню (ПКМ) ────────────────────────────────────────────
    private KitItem contextItem      = null;
    /**
     * contextMenuX and contextMenuY hold the raw click point. Drawing and hit testing clamp them
     * with the same formula, so the menu stays inside the frame in both.
     */
    private int     contextMenuX     = 0;
    private int     contextMenuY     = 0;
    private boolean contextVisible   = false;
    private boolean contextSliderDragging = false;
    /**
     * The slider drag keeps its starting x and qty, and method_25403 adds the scaled distance
     * moved to that starting qty.
     */
    private double  contextSliderDragStartX = 0;
    private int     contextSliderDragStartQty = 0;

    /**
     * Items are built here, before any init. This is what lets calcFullKitPrice price a kit
     * without showing the screen. Any id other than the four named cases builds the elite kit.
     */
    public KitDetailScreen(KitListScreen.KitInfo kit) {
        super(class_2561.method_43470("KitDetail"));
        this.kitInfo = kit;
        switch (kit.id()) {
            case "tools"     -> buildToolsKit();
            case "potions"   -> buildPotionsKit();
            case "explosive" -> buildExplosiveKit();
            case "crusher"   -> buildCrusherKit();
            default          -> buildEliteKit();
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    //  КИТ "ELITE"
    // ════════════════════════════════════════════════════════════════════════
    private void buildEliteKit() {
        // Each builder clears the list first, so calling a builder again does not duplicate
        // entries.
        items.clear();
        // addArmorEnchanted takes a bare item name and adds the "minecraft:" prefix itself, while
        // addEnchanted below expects the full id. In both, the trailing arguments are name and
        // level pairs for buildEnchStr.
        addArmorEnchanted("netherite_helmet", class_1802.field_22027.method_7854(),
                ShopConfig.t("Незеритовый шлем",    "Netherite Helmet"),
                "protection",4, "mending",1, "unbreaking",3, "respiration",3, "aqua_affinity",1);
        addArmorEnchanted("netherite_chestplate", class_1802.field_22028.method_7854(),
                ShopConfig.t("Незеритовый нагрудник","Netherite Chestplate"),
                "protection",4, "mending",1, "unbreaking",3);
        addArmorEnchanted("netherite_leggings", class_1802.field_22029.method_7854(),
                ShopConfig.t("Незеритовые поножи",  "Netherite Leggings"),
                "protection",4, "mending",1, "unbreaking",3, "swift_sneak",3);
        addArmorEnchanted("netherite_boots", class_1802.field_22030.method_7854(),
                ShopConfig.t("Незеритовые ботинки", "Netherite Boots"),
                "protection",4, "mending",1, "unbreaking",3, "soul_speed",3,
                "feather_falling",4, "depth_strider",3);

        // addSimple commands already carry their count, which becomes both the starting qty and
        // the upper limit for qty in the context menu.
        addSimple("minecraft:totem_of_undying 1", class_1802.field_8288.method_7854(), ShopConfig.t("Тотем бессмертия", "Totem of Undying"), SlotCategory.HOTBAR);
        addEnchanted("minecraft:netherite_sword", class_1802.field_22022.method_7854(),
                ShopConfig.t("Незеритовый меч", "Netherite Sword"), SlotCategory.HOTBAR,
                "sharpness",5, "fire_aspect",2, "looting",3, "mending",1, "sweeping_edge",3);

        addSimple("minecraft:mace 1", class_1802.field_49814.method_7854(), ShopConfig.t("Булава","Mace"), SlotCategory.HOTBAR);
        addEnchanted("minecraft:elytra", class_1802.field_8833.method_7854(),
                ShopConfig.t("Элитра","Elytra"), SlotCategory.INVENTORY, "unbreaking",3, "mending",1);

        addSimple("minecraft:crossbow 1",  class_1802.field_8399.method_7854(), ShopConfig.t("Арбалет","Crossbow"),  SlotCategory.INVENTORY);
        addSimple("minecraft:trident 1",   class_1802.field_8547.method_7854(), ShopConfig.t("Трезубец","Trident"),  SlotCategory.INVENTORY);
        addSimple("minecraft:shield 1",    class_1802.field_8255.method_7854(), ShopConfig.t("Щит","Shield"),        SlotCategory.INVENTORY);
        // These icons are created with the same count as the command. Later changes to qty alter
        // the price columns but not the icon stack.
        addSimple("minecraft:golden_apple 64", new class_1799(class_1802.field_8463, 64), ShopConfig.t("Золотое яблоко","Golden Apple"), SlotCategory.INVENTORY);
        addSimple("minecraft:golden_carrot 64", new class_1799(class_1802.field_8071, 64), ShopConfig.t("Золотая морковь","Golden Carrot"), SlotCategory.INVENTORY);
        addSimple("minecraft:firework_rocket 64", new class_1799(class_1802.field_8639, 64), ShopConfig.t("Фейерверк","Firework Rocket"), SlotCategory.INVENTORY);
        addSimple("minecraft:wind_charge 64", new class_1799(class_1802.field_49098, 64), ShopConfig.t("Заряд ветра","Wind Charge"), SlotCategory.INVENTORY);
        addSimple("minecraft:water_bucket[max_stack_size=64] 64", new class_1799(class_1802.field_8705, 64), ShopConfig.t("Ведро воды","Water Bucket"), SlotCategory.INVENTORY);
        addSimple("minecraft:lava_bucket[max_stack_size=64] 64", new class_1799(class_1802.field_8187, 64), ShopConfig.t("Ведро лавы","Lava Bucket"), SlotCategory.INVENTORY);
        addSimple("minecraft:milk_bucket[max_stack_size=64] 64", new class_1799(class_1802.field_8103, 64), ShopConfig.t("Ведро молока","Milk Bucket"), SlotCategory.INVENTORY);
        addSimple("minecraft:ender_pearl[max_stack_size=64] 64", new class_1799(class_1802.field_8634, 64), ShopConfig.t("Жемчуг Эндера","Ender Pearl"), SlotCategory.INVENTORY);
        addSimple("minecraft:experience_bottle 64", new class_1799(class_1802.field_8287, 64), ShopConfig.t("Бутылочка опыта","XP Bottle"), SlotCategory.INVENTORY);
        addSimple("minecraft:chorus_fruit 64", new class_1799(class_1802.field_8233, 64), ShopConfig.t("Плод хоруса","Chorus Fruit"), SlotCategory.INVENTORY);
    }

    // ════════════════════════════════════════════════════════════════════════
    //  КИТ "ЭКИПИРОВКА КРУШИТЕЛЯ" (crusher)
    // ════════════════════════════════════════════════════════════════════════
    private void buildCrusherKit() {
        // Every crusher command adds unbreakable={} and has count 1, so qty for these entries
        // cannot change from 1.
        items.clear();
        // Броня
        addCrusherArmor("netherite_helmet", class_1802.field_22027.method_7854(),
                ShopConfig.t("Шлем крушителя","Crusher Helmet"),
                "protection",10,"fire_protection",10,"blast_protection",10,"projectile_protection",10,
                "respiration",10,"aqua_affinity",10,"thorns",10);
        addCrusherArmor("netherite_chestplate", class_1802.field_22028.method_7854(),
                ShopConfig.t("Нагрудник крушителя","Crusher Chestplate"),
                "protection",10,"fire_protection",10,"blast_protection",10,"projectile_protection",10,
                "thorns",10);
        addCrusherArmor("netherite_leggings", class_1802.field_22029.method_7854(),
                ShopConfig.t("Поножи крушителя","Crusher Leggings"),
                "protection",10,"fire_protection",10,"blast_protection",10,"projectile_protection",10,
                "swift_sneak",10,"thorns",10);
        addCrusherArmor("netherite_boots", class_1802.field_22030.method_7854(),
                ShopConfig.t("Ботинки крушителя","Crusher Boots"),
                "protection",10,"fire_protection",10,"blast_protection",10,"projectile_protection",10,
                "depth_strider",10,"frost_walker",10,"feather_falling",10,"soul_speed",10);
        // Оружие
        addCrusherWeapon(class_1802.field_22022.method_7854(),
                ShopConfig.t("Меч крушителя","Crusher Sword"), SlotCategory.HOTBAR, "netherite_sword",
                "sharpness",10,"smite",10,"bane_of_arthropods",10,"fire_aspect",10,"looting",10,"sweeping_edge",10);
        // Bow and crossbow go through addCrusherWeaponNamed because their ids are passed with the
        // namespace. The other weapons pass a bare key, which addCrusherWeapon prefixes.
        addCrusherWeaponNamed("minecraft:bow", class_1802.field_8102.method_7854(),
                ShopConfig.t("Лук крушителя","Crusher Bow"), SlotCategory.HOTBAR,
                "power",10,"infinity",10,"flame",10);
        addCrusherWeapon(class_1802.field_49814.method_7854(),
                ShopConfig.t("Булава крушителя","Crusher Mace"), SlotCategory.HOTBAR, "mace",
                "sharpness",10,"smite",10,"bane_of_arthropods",10,"fire_aspect",10,
                "looting",10,"density",10,"breach",10,"wind_burst",3);
        addCrusherWeapon(class_1802.field_8547.method_7854(),
                ShopConfig.t("Трезубец крушителя","Crusher Trident"), SlotCategory.HOTBAR, "trident",
                "loyalty",10,"riptide",10,"channeling",10,"impaling",10);
        addCrusherWeaponNamed("minecraft:crossbow", class_1802.field_8399.method_7854(),
                ShopConfig.t("Арбалет крушителя","Crusher Crossbow"), SlotCategory.HOTBAR,
                "quick_charge",10,"multishot",3,"piercing",10);
        addCrusherWeapon(class_1802.field_22025.method_7854(),
                ShopConfig.t("Топор крушителя","Crusher Axe"), SlotCategory.HOTBAR, "netherite_axe",
                "sharpness",10,"smite",10,"bane_of_arthropods",10,"efficiency",10,
                "silk_touch",10,"fortune",10);
        // Элитры — бессмертные (unbreakable={})
        class_1799 elytraIcon = class_1802.field_8833.method_7854();
        // The elytra command has no enchantment list, so its context menu shows the
        // no-enchantments line. It is filed under ARMOR, which makes five entries in the armor row
        // for this kit.
        elytraIcon.method_57379(class_9334.field_49641, true);
        String give = "minecraft:elytra[unbreakable={}] 1";
        items.add(new KitItem(give, ShopConfig.t("Элитры крушителя","Crusher Elytra"), elytraIcon, SlotCategory.ARMOR));
    }

    /**
     * Produces commands such as
     * minecraft:netherite_boots[enchantments={levels:{"minecraft:protection":10,...}},unbreakable={}]
     * 1, always in the ARMOR category.
     */
    private void addCrusherArmor(String itemName, class_1799 baseIcon, String name, Object... enchPairs) {
        class_1799 icon = baseIcon.method_7972();
        icon.method_57379(class_9334.field_49641, true);
        StringBuilder enchStr = buildEnchStr(enchPairs);
        String give = "minecraft:" + itemName + "[enchantments={levels:{" + enchStr + "}},unbreakable={}] 1";
        items.add(new KitItem(give, name, icon, SlotCategory.ARMOR));
    }

    /**
     * Same command shape as addCrusherArmor, but the caller chooses the category, and itemKey gets
     * the "minecraft:" prefix.
     */
    private void addCrusherWeapon(class_1799 baseIcon, String name, SlotCategory cat, String itemKey, Object... enchPairs) {
        class_1799 icon = baseIcon.method_7972();
        icon.method_57379(class_9334.field_49641, true);
        StringBuilder sb = buildEnchStr(enchPairs);
        String give = "minecraft:" + itemKey + "[enchantments={levels:{" + sb + "}},unbreakable={}] 1";
        items.add(new KitItem(give, name, icon, cat));
    }

    /** Оружие с уже полным itemId (напр. "minecraft:bow") */
    private void addCrusherWeaponNamed(String itemId, class_1799 baseIcon, String name, SlotCategory cat, Object... enchPairs) {
        class_1799 icon = baseIcon.method_7972();
        icon.method_57379(class_9334.field_49641, true);
        StringBuilder sb = buildEnchStr(enchPairs);
        // itemId is used exactly as given, so it must already include its namespace.
        String give = itemId + "[enchantments={levels:{" + sb + "}},unbreakable={}] 1";
        items.add(new KitItem(give, name, icon, cat));
    }

    /**
     * Writes the component key as "minecraft:enchantments". parseEnchantments still finds the
     * list, because it searches for the substring "enchantments={levels:{".
     */
    private void addEnchantedRaw(class_1799 baseIcon, String name, SlotCategory cat, String itemKey, Object... enchPairs) {
        class_1799 icon = baseIcon.method_7972();
        icon.method_57379(class_9334.field_49641, true);
        StringBuilder sb = buildEnchStr(enchPairs);
        String give = "minecraft:" + itemKey + "[minecraft:enchantments={levels:{" + sb + "}}] 1";
        items.add(new KitItem(give, name, icon, cat));
    }

    // ════════════════════════════════════════════════════════════════════════
    //  КИТ "ИНСТРУМЕНТЫ"
    // ════════════════════════════════════════════════════════════════════════
    private void buildToolsKit() {
        // Both pickaxe entries use the same id and icon but different enchantments. They are
        // separate KitItem objects, so each keeps its own checked flag and qty. Sort mode 1 counts
        // both under the same SELL_STATS key, "minecraft:netherite_pickaxe".
        items.clear();
        addEnchanted("minecraft:netherite_axe", class_1802.field_22025.method_7854(),
                ShopConfig.t("Незеритовый топор","Netherite Axe"), SlotCategory.HOTBAR,
                "unbreaking",3,"mending",1,"efficiency",5,"fortune",3,"sharpness",5);
        addEnchanted("minecraft:netherite_pickaxe", class_1802.field_22024.method_7854(),
                ShopConfig.t("Кирка (удача)","Pickaxe (Fortune)"), SlotCategory.HOTBAR,
                "unbreaking",3,"mending",1,"efficiency",5,"fortune",3);
        addEnchanted("minecraft:netherite_pickaxe", class_1802.field_22024.method_7854(),
                ShopConfig.t("Кирка (шёлк)","Pickaxe (Silk)"), SlotCategory.HOTBAR,
                "efficiency",5,"silk_touch",1,"unbreaking",3,"mending",1);
        addSimple("minecraft:netherite_shovel 1", class_1802.field_22023.method_7854(), ShopConfig.t("Незеритовая лопата","Netherite Shovel"), SlotCategory.HOTBAR);
        addSimple("minecraft:netherite_hoe 1",    class_1802.field_22026.method_7854(), ShopConfig.t("Незеритовая мотыга","Netherite Hoe"),   SlotCategory.HOTBAR);
    }

    // ════════════════════════════════════════════════════════════════════════
    //  КИТ "ЗЕЛЬЯ"
    // ════════════════════════════════════════════════════════════════════════
    private void buildPotionsKit() {
        // Each potion gets a shopId of the form type:variant, for example "potion:turtle_master",
        // which is tried before the base id.
        items.clear();
        addPotion("splash_potion", "healing", 64, ShopConfig.t("Зелье исцеления","Splash Healing Potion"));
        addPotion("splash_potion", "strong_poison", 64, ShopConfig.t("Зелье яда II","Splash Poison II Potion"));
        addPotion("potion", "strong_strength", 64, ShopConfig.t("Зелье силы II","Strength II Potion"));
        addPotion("potion", "strong_swiftness", 64, ShopConfig.t("Зелье скорости II","Swiftness II Potion"));
        addPotion("potion", "turtle_master", 64, ShopConfig.t("Зелье черепахи","Turtle Master Potion"));
    }

    // ════════════════════════════════════════════════════════════════════════
    //  КИТ "ВЗРЫВНОЙ"
    // ════════════════════════════════════════════════════════════════════════
    private void buildExplosiveKit() {
        items.clear();
        // All five entries use count 64 in both the command and the icon, and all go into the
        // inventory grid.
        addSimple("minecraft:tnt 64",             new class_1799(class_1802.field_8626, 64),  ShopConfig.t("Динамит","TNT"),                              SlotCategory.INVENTORY);
        addSimple("minecraft:obsidian 64",         new class_1799(class_1802.field_8281, 64),  ShopConfig.t("Обсидиан","Obsidian"),                        SlotCategory.INVENTORY);
        addSimple("minecraft:end_crystal 64",      new class_1799(class_1802.field_8301, 64),  ShopConfig.t("Кристалл Края","End Crystal"),                SlotCategory.INVENTORY);
        addSimple("minecraft:respawn_anchor 64",   new class_1799(class_1802.field_23141, 64), ShopConfig.t("Якорь возрождения","Respawn Anchor"),        SlotCategory.INVENTORY);
        addSimple("minecraft:glowstone 64",        new class_1799(class_1802.field_8801, 64),  ShopConfig.t("Светокамень","Glowstone"),                    SlotCategory.INVENTORY);
    }

    /**
     * giveArgs is stored unchanged, so it must already contain the namespaced id and the count.
     */
    private void addSimple(String giveArgs, class_1799 icon, String name, SlotCategory cat) {
        items.add(new KitItem(giveArgs, name, icon.method_7972(), cat));
    }

    private void addArmorEnchanted(String itemName, class_1799 baseIcon, String name, Object... enchPairs) {
        class_1799 icon = baseIcon.method_7972();
        icon.method_57379(class_9334.field_49641, true);
        StringBuilder enchStr = buildEnchStr(enchPairs);
        // Armor from this helper always has count 1 and, unlike addCrusherArmor, no unbreakable
        // component.
        String give = "minecraft:" + itemName + "[enchantments={levels:{" + enchStr + "}}] 1";
        items.add(new KitItem(give, name, icon, SlotCategory.ARMOR));
    }

    private void addEnchanted(String itemId, class_1799 baseIcon, String name, SlotCategory cat, Object... enchPairs) {
        class_1799 icon = baseIcon.method_7972();
        icon.method_57379(class_9334.field_49641, true);
        StringBuilder enchStr = buildEnchStr(enchPairs);
        String give = itemId + "[enchantments={levels:{" + enchStr + "}}] 1";
        items.add(new KitItem(give, name, icon, cat));
    }

    /**
     * Expects alternating name and level arguments. ("sharpness", 5, "looting", 3) yields
     * "minecraft:sharpness":5,"minecraft:looting":3 with no spaces. An odd number of arguments
     * throws when enchPairs[i + 1] is read past the end.
     */
    private StringBuilder buildEnchStr(Object... enchPairs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < enchPairs.length; i += 2) {
            if (sb.length() > 0) sb.append(",");
            sb.append("\"minecraft:").append(enchPairs[i]).append("\":").append(enchPairs[i + 1]);
        }
        return sb;
    }

    private void addPotion(String potionType, String variant, int count, String name) {
        // For ("splash_potion", "healing", 64) the command is
        // minecraft:splash_potion[potion_contents={potion:"minecraft:healing"},max_stack_size=64]
        // 64. The shopId built below is "splash_potion:healing".
        String give = "minecraft:" + potionType + "[potion_contents={potion:\"minecraft:" + variant + "\"},max_stack_size=64] " + count;
        // Выбираем базовый предмет для иконки: зелье, взрывное или туманное зелье
        class_1792 baseItem = switch (potionType) {
            case "splash_potion"   -> class_1802.field_8436;
            case "lingering_potion"-> class_1802.field_8150;
            default                -> class_1802.field_8574;
        };
        class_1799 icon = new class_1799(baseItem, count);
        // Задаём содержимое зелья для иконки
        class_2960 potionId = class_2960.method_60655("minecraft", variant);
        // If the lookup finds nothing for the variant, the icon keeps no class_9334.field_49651
        // component. The entry is still added and priced as usual.
        class_7923.field_41179.method_55841(potionId).ifPresent(pe ->
            icon.method_57379(class_9334.field_49651, new class_1844(pe))
        );
        String shopId = potionType + ":" + variant;
        items.add(new KitItem(give, name, icon, SlotCategory.INVENTORY, shopId));
    }

    // ════════════════════════════════════════════════════════════════════════
    //  INIT
    // ════════════════════════════════════════════════════════════════════════
    @Override
    protected void method_25426() {
        // Example: with field_22789 = 960, GL = (960 - 460) / 2 = 250. Because rebuildWidgets
        // re-runs this method, GL and GT are recomputed on every rebuild.
        GL = (this.field_22789 - GW) / 2;
        GT = (this.field_22790 - GH) / 2;
        method_37067();

        // When the shop is blocked, only the one credit-screen button is added and init returns.
        // The close, navigation, buy, selection, toggle and sort buttons are all absent, and
        // method_25394 draws the matching blocked panel.
        long worldTime = getWorldTime();
        if (ShopConfig.isShopBlocked(worldTime)) {
            method_37063(class_4185.method_46430(
                class_2561.method_43470("§c" + ShopConfig.t("Перейти в кредитный раздел →","Go to Credit screen →")),
                b -> class_310.method_1551().method_1507(new CreditScreen(0)))
                .method_46434(GL + GW/2 - 100, GT + GH/2 + 20, 200, 16).method_46431());
            return;
        }

        // Close
        method_37063(class_4185.method_46430(class_2561.method_43470("✕"), b -> this.method_25419())
                .method_46434(GL + GW - 14, GT + 2, 12, 12).method_46431());

        // ── Единая нижняя панель навигации — table стиль ────────────────────
        {
            // Seven buttons at a pitch of tw = 65, starting at GL + 2 and each tw - 1 wide, leave
            // 1-pixel gaps. The last ends at GL + 456, inside GW.
            int th=14,ty=GT+GH+2;
            int tw=65,tx=GL+2;
            method_37063(class_4185.method_46430(class_2561.method_43470("§f🏪 "+ShopConfig.t("Магазин","Shop")),
                b->class_310.method_1551().method_1507(new ShopScreen()))
                .method_46434(tx+0*tw,ty,tw-1,th).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470("§b🔍 "+ShopConfig.t("Оценка","Appraise")),
                b->class_310.method_1551().method_1507(new AppraiseScreen()))
                .method_46434(tx+1*tw,ty,tw-1,th).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470("§6📦 "+ShopConfig.t("Скупка","Bulk")),
                b->class_310.method_1551().method_1507(new BulkSellScreen()))
                .method_46434(tx+2*tw,ty,tw-1,th).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470("§e🏧 "+ShopConfig.t("Крипта","Crypto")),
                b->class_310.method_1551().method_1507(new ATMScreen()))
                .method_46434(tx+3*tw,ty,tw-1,th).method_46431());
            // The cart count is read when the label is built, so it refreshes only on init or
            // rebuildWidgets.
            method_37063(class_4185.method_46430(
                class_2561.method_43470("§e🛒 "+ShopConfig.t("Корзина","Cart")+(CartScreen.cartSize()>0?" §a"+CartScreen.cartSize():"")),
                b->class_310.method_1551().method_1507(new CartScreen()))
                .method_46434(tx+4*tw,ty,tw-1,th).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470("§a🎒 "+ShopConfig.t("Киты","Kits")),
                b->class_310.method_1551().method_1507(new KitListScreen()))
                .method_46434(tx+5*tw,ty,tw-1,th).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470("§d💳 "+ShopConfig.t("Кредит","Credit")),
                b->class_310.method_1551().method_1507(new CreditScreen()))
                .method_46434(tx+6*tw,ty,tw-1,th).method_46431());
        }

        // Кнопка покупки
        int btnY = GT + GH - 52;
        // btnY = GT + 248, between the selection line at GT + 233 and the balance line at GT + 266
        // drawn by renderBottomBar.
        int centerX = GL + GW / 2; // центр окна
        int buyBtnW = 160;
        String buyLabel = payPhysical
            ? "§6💰 " + ShopConfig.t("Купить за монеты", "Buy with coins")
            : "§b💳 " + ShopConfig.t("Купить за вирт.", "Buy virtually");
        // This button only opens the confirmation; payment happens when the overlay's yes area is
        // clicked in method_25402. The current message is cleared first so it does not reappear
        // after the overlay closes.
        method_37063(class_4185.method_46430(class_2561.method_43470(buyLabel), b -> {
            lastMsg=""; msgUntil=0;
            confirming=true;
            rebuildWidgets();
        }).method_46434(centerX - buyBtnW / 2, btnY, buyBtnW, 16).method_46431());

        // Кнопки "Все" / "Ни одного"
        method_37063(class_4185.method_46430(class_2561.method_43470(ShopConfig.t("§7 Все","§7 All")), b -> {
            // Select-all and select-none change every item in the list, including any the left
            // grid cannot show because they are past its 27 or 9 slots.
            items.forEach(i -> i.checked = true);
            rebuildWidgets();
        }).method_46434(GL + 4, GT + GH - 20, 40, 14).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470(ShopConfig.t("§7X Ни одного","§7X None")), b -> {
            items.forEach(i -> i.checked = false);
            rebuildWidgets();
        }).method_46434(GL + 46, GT + GH - 20, 70, 14).method_46431());

        // Toggle выплаты
        String toggleLabel = payPhysical
            ? "§6💰 " + ShopConfig.t("Монеты","Coins")
            : "§b💳 " + ShopConfig.t("Вирт.","Virtual");
        method_37063(class_4185.method_46430(class_2561.method_43470(toggleLabel), b -> {
            // Flips the mode, stores it in ShopConfig and saves, then rebuilds so both this toggle
            // and the buy button show the new mode's label.
            payPhysical = !payPhysical;
            ShopConfig.RECEIVE_PHYSICAL = payPhysical;
            ShopConfig.save();
            rebuildWidgets();
        }).method_46434(GL + 118, GT + GH - 20, 70, 14).method_46431());

        // Кнопки сортировки правой панели
        int rpx = GL + GW - 6 - 172;
        String[] sortLbls = {ShopConfig.t("A-Я","A-Z"), ShopConfig.t("★Топ","★Pop"), ShopConfig.t("↑Цена","↑Price"), ShopConfig.t("↓Цена","↓Price")};
        for (int i = 0; i < 4; i++) {
            final int idx = i;
            // The active mode is shown in yellow brackets. Since sortMode is read here, the
            // highlight moves only after rebuildWidgets.
            boolean active = sortMode == i;
            method_37063(class_4185.method_46430(class_2561.method_43470(active?"§e["+sortLbls[i]+"]":"§7"+sortLbls[i]), b -> {
                sortMode = idx;
                rightScroll = 0;
                rebuildWidgets();
            }).method_46434(rpx + i * 43, GT + GH - 20, 42, 14).method_46431());
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    //  COIN BAR
    // ════════════════════════════════════════════════════════════════════════
    private void drawCoinBar(class_332 ctx) {
        // Counts each coin type across every inventory slot, then draws from the last entry of
        // EconomyManager.allCoins back to the first. Types the player holds none of are skipped,
        // and each drawn type advances x by 20.
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return;

        class_1792[] coins = EconomyManager.allCoins();
        int[] counts = new int[coins.length];
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 s = player.method_31548().method_5438(i);
            for (int c = 0; c < coins.length; c++)
                if (s.method_7909() == coins[c]) counts[c] += s.method_7947();
        }

        int x = GL + 4;
        for (int c = coins.length - 1; c >= 0; c--) {
            if (counts[c] == 0) continue;
            ctx.method_51427(new class_1799(coins[c]), x, GT + 4);
            // Counts of 1000 or more are shortened, so 1500 becomes "1.5k". The label is centered
            // on x + 9 using its measured width.
            String lbl = counts[c] >= 1000 ? String.format("%.1fk", counts[c]/1000.0) : String.valueOf(counts[c]);
            int lw = field_22793.method_1727(lbl);
            ctx.method_51433(field_22793, "§f" + lbl, x + 9 - lw/2, GT + 22, C_WHITE, false);
            x += 20;
        }
        // Кошелёк под иконками
        long phys = EconomyManager.getPhysicalBalance();
        // The wallet line shows both balances whatever the payment mode; only the bottom bar
        // colors the balance for the chosen mode.
        long virt = ShopConfig.VIRTUAL_BALANCE;
        String walletStr = ShopConfig.t("§fКошелёк  §8физ: §e","§fWallet  §8phys: §e")+phys
            + ShopConfig.t(" §8| вирт: §b"," §8| virt: §b")+virt;
        ctx.method_51433(field_22793, walletStr, GL + 4, GT + 32, C_WHITE, false);
    }

    // ════════════════════════════════════════════════════════════════════════
    //  RENDER
    // ════════════════════════════════════════════════════════════════════════
    private void rebuildWidgets() { this.method_37067(); this.method_25426(); }

    /**
     * Draw order matters: frame and header, then the left panel, table and bottom bar, then the
     * overlay or menu, then super, and the status message last, so the message ends up on top of
     * the buttons.
     */
    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        this.method_25420(ctx, mx, my, delta);

        // Тень
        ctx.method_25294(GL+3, GT+3, GL+GW+3, GT+GH+21, 0x55000000);
        // Фон
        ctx.method_25294(GL, GT, GL+GW, GT+GH+18, C_BG());
        ctx.method_25294(GL, GT+GH, GL+GW, GT+GH+1, C_LINE);
        // Заголовок
        ctx.method_25294(GL, GT, GL+GW, GT+50, C_HEADER());
        ctx.method_25294(GL, GT+49, GL+GW, GT+50, C_GOLD);

        // The panel reports the credit with the most overdue days, together with that credit's
        // debt. For example, with daysLeft values -2 and -5, worstOverdue is 5. Credits with
        // daysLeft 0 or more are ignored. super still runs, so the single credit-screen button is
        // drawn.
        long worldTime = getWorldTime();
        if (ShopConfig.isShopBlocked(worldTime)) {
            long worstOverdue = 0; long worstDebt = 0;
            for (ShopConfig.CreditEntry c : ShopConfig.CREDITS) {
                long d = c.daysLeft(worldTime);
                if (d < 0 && (-d) > worstOverdue) { worstOverdue = -d; worstDebt = c.debt; }
            }
            ctx.method_25294(GL+20, GT+GH/2-70, GL+GW-20, GT+GH/2+65, 0xEF3A0000);
            ctx.method_49601(GL+20, GT+GH/2-70, GW-40, 135, 0xFFFF2222);
            ctx.method_25300(field_22793, "§c🚫 " + ShopConfig.t("МАГАЗИН ЗАБЛОКИРОВАН","SHOP BLOCKED"), GL+GW/2, GT+GH/2-58, 0xFFFF5555);
            ctx.method_25300(field_22793, "§7" + ShopConfig.t("Просрочка " + worstOverdue + " дн. Долг: §c" + worstDebt, "Overdue " + worstOverdue + " d. Debt: §c" + worstDebt), GL+GW/2, GT+GH/2-38, C_WHITE);
            ctx.method_25300(field_22793, "§e" + ShopConfig.t("Погасите все просроченные кредиты!","Repay all overdue credits!"), GL+GW/2, GT+GH/2-18, 0xFFFFFF55);
            super.method_25394(ctx, mx, my, delta);
            return;
        }

        // CoinBar сверху слева — иконки + кошелёк
        drawCoinBar(ctx);

        // Название кита по центру заголовка
        String title = "§6 " + ShopConfig.t(kitInfo.nameRu(), kitInfo.nameEn());
        // Color codes, meaning § plus one character, are stripped before measuring, so the
        // centering uses only the width of visible text.
        ctx.method_51433(field_22793, title,
                GL + (GW - field_22793.method_1727(title.replaceAll("§.","")) ) / 2,
                GT + 38, C_WHITE, true);

        // ── Левая панель — инвентарь-сетка ──────────────────────────────────
        renderArmorSection(ctx, mx, my);
        // renderHotbarSection draws nothing; the hotbar row is drawn by renderArmorSection.
        renderHotbarSection(ctx, mx, my);

        // ── Правая панель ────────────────────────────────────────────────────
        renderRightPanel(ctx, mx, my);

        // ── Нижняя панель: выбрано, итог, баланс ─────────────────────────────
        renderBottomBar(ctx);

        // ── Конфирм / контекстное меню поверх панелей ───────────────────────
        if (confirming) renderConfirmOverlay(ctx);
        // The context menu is not drawn while the overlay is up, even if contextVisible is still
        // true.
        if (contextVisible && !confirming) renderContextMenu(ctx, mx, my);

        // super — рисует кнопки
        super.method_25394(ctx, mx, my, delta);

        // Статусное сообщение
        long now = System.currentTimeMillis();
        // Alpha is the remaining time divided by 4, capped at 255. The message stays fully opaque
        // until about 1020 ms remain, then fades; for example, 400 ms left gives alpha 100. The
        // message is hidden while confirming.
        if (now < msgUntil && !confirming) {
            int alpha = (int) Math.min(255, (msgUntil - now) / 4);
            int col = msgOk ? (0x00FF55 | (alpha << 24)) : (0xFF5555 | (alpha << 24));
            int mw = field_22793.method_1727(lastMsg);
            ctx.method_51433(field_22793, lastMsg,
                GL + GW/2 - mw/2, GT + GH - 36, col, true);
        }
    }

    // Слоты инвентаря — раскладка классического инвентаря 9×3 + хотбар + броня
    private static final int ARMOR_X = 8;
    /**
     * Offsets are relative to GT. INV_Y is the top of the first grid row, and its 10-pixel label
     * sits just above it.
     */
    private static final int INV_Y = 62;     // строка 0 начнётся отсюда
    private static final int INV_ROWS = 3;
    private static final int INV_COLS = 9;
    private static final int ARMOR_Y = 30;
    private static final int HOTBAR_Y = 58;
    /**
     * hotbarY() = 62 + 3 * 20 + 14 = 136 and armorY() = 136 + 20 + 12 = 168. method_25402 uses the
     * same helpers, so changing them moves the drawn slots and their click areas together.
     */
    private int hotbarY() { return INV_Y + INV_ROWS * (SLOT + GAP) + 14; }
    private int armorY()  { return hotbarY() + SLOT + GAP + 12; }

    /**
     * Draws three sections: the 9x3 inventory grid, the hotbar row, and the armor row with the
     * off-hand slot. Each section filters items by category in list order, and method_25402
     * repeats the same filters and positions to map clicks back to items.
     */
    private void renderArmorSection(class_332 ctx, int mx, int my) {
        int invX = GL + ARMOR_X;
        int invY = GT + INV_Y;

        // ── Инвентарь 9×3 ───────────────────────────────────────────────────
        ctx.method_51433(field_22793, ShopConfig.t("§7Инвентарь:", "§7Inventory:"),
                invX, invY - 10, C_GRAY, false);

        List<KitItem> invItems = items.stream().filter(i -> i.category == SlotCategory.INVENTORY).toList();
        // At most 27 inventory items are drawn. Index 14, for example, lands in column 5 of row 1,
        // at invX + 100, invY + 20.
        for (int i = 0; i < invItems.size() && i < INV_COLS * INV_ROWS; i++) {
            KitItem item = invItems.get(i);
            int col = i % INV_COLS;
            int row = i / INV_COLS;
            int slotX = invX + col * (SLOT + GAP);
            int slotY = invY + row * (SLOT + GAP);

            boolean hovered = mx >= slotX && mx < slotX + SLOT && my >= slotY && my < slotY + SLOT;
            // Selection takes priority over hover: a checked slot stays C_CHECKED even under the
            // pointer.
            int bg = item.checked ? C_CHECKED : (hovered ? C_SLOT_H : C_SLOT_E);
            ctx.method_25294(slotX - 1, slotY - 1, slotX + SLOT + 1, slotY + SLOT + 1, bg);

            ctx.method_51427(item.displayStack, slotX, slotY);
            ctx.method_51431(field_22793, item.displayStack, slotX, slotY);
            ctx.method_51433(field_22793, item.checked ? "§a+" : "§c-", slotX + 1, slotY + 1, C_WHITE, false);
        }

        // ── Хотбар ────────────────────────────────────────────────────────────
        int hotbarY = GT + hotbarY();
        ctx.method_25294(invX, hotbarY - 12, invX + INV_COLS * (SLOT + GAP), hotbarY - 11, C_LINE);
        ctx.method_51433(field_22793, ShopConfig.t("§8Хотбар", "§8Hotbar"),
                invX, hotbarY - 10, 0xFF555555, false);

        List<KitItem> hotbarItems = items.stream().filter(i -> i.category == SlotCategory.HOTBAR).toList();
        // At most nine hotbar items are drawn, one per column, at the same x pitch as the grid.
        for (int col = 0; col < hotbarItems.size() && col < INV_COLS; col++) {
            KitItem item = hotbarItems.get(col);
            int slotX = invX + col * (SLOT + GAP);
            boolean hovered = mx >= slotX && mx < slotX + SLOT && my >= hotbarY && my < hotbarY + SLOT;
            int bg = item.checked ? C_CHECKED : (hovered ? C_SLOT_H : C_SLOT_E);
            ctx.method_25294(slotX - 1, hotbarY - 1, slotX + SLOT + 1, hotbarY + SLOT + 1, bg);
            ctx.method_51427(item.displayStack, slotX, hotbarY);
            ctx.method_51431(field_22793, item.displayStack, slotX, hotbarY);
            ctx.method_51433(field_22793, item.checked ? "§a+" : "§c-", slotX + 1, hotbarY + 1, C_WHITE, false);
        }

        // ── Броня + offhand ──────────────────────────────────────────────────
        int armorY = GT + armorY();
        ctx.method_51433(field_22793, ShopConfig.t("§8Броня:", "§8Armor:"),
                invX, armorY - 10, 0xFF555555, false);

        List<KitItem> armorItems = items.stream().filter(i -> i.category == SlotCategory.ARMOR).toList();
        // The armor row has no count limit; each extra entry extends the row by 22 pixels.
        for (int i = 0; i < armorItems.size(); i++) {
            KitItem item = armorItems.get(i);
            int slotX = invX + i * (SLOT + GAP + 2);
            boolean hovered = mx >= slotX && mx < slotX + SLOT && my >= armorY && my < armorY + SLOT;
            int bg = item.checked ? C_CHECKED : (hovered ? C_SLOT_H : C_SLOT_E);
            ctx.method_25294(slotX - 1, armorY - 1, slotX + SLOT + 1, armorY + SLOT + 1, bg);
            ctx.method_51427(item.displayStack, slotX, armorY);
            ctx.method_51431(field_22793, item.displayStack, slotX, armorY);
            ctx.method_51433(field_22793, item.checked ? "§a+" : "§c-", slotX + 1, armorY + 1, C_WHITE, false);
        }

        // Off-hand — справа от брони
        int offX = invX + 4 * (SLOT + GAP + 2) + 8;
        ctx.method_51433(field_22793, ShopConfig.t("§8Доп:", "§8Off:"), offX, armorY - 10, 0xFF555555, false);
        List<KitItem> offItems = items.stream().filter(i -> i.category == SlotCategory.OFF_HAND).toList();
        if (!offItems.isEmpty()) {
            KitItem item = offItems.get(0);
            boolean hovered = mx >= offX && mx < offX + SLOT && my >= armorY && my < armorY + SLOT;
            int bg = item.checked ? C_CHECKED : (hovered ? C_SLOT_H : C_SLOT_E);
            ctx.method_25294(offX - 1, armorY - 1, offX + SLOT + 1, armorY + SLOT + 1, bg);
            ctx.method_51427(item.displayStack, offX, armorY);
            ctx.method_51431(field_22793, item.displayStack, offX, armorY);
            ctx.method_51433(field_22793, item.checked ? "§a+" : "§c-", offX + 1, armorY + 1, C_WHITE, false);
        }
    }

    private void renderHotbarSection(class_332 ctx, int mx, int my) {
        // Хотбар рендерится внутри renderArmorSection
    }

    // ── Правая панель ────────────────────────────────────────────────────
    private int rightPanelX() { return GL + ARMOR_X + INV_COLS * (SLOT + GAP) + 10; }

    /** Предметы правой панели в текущем порядке сортировки. */
    private List<KitItem> sortedPanelItems() {
        // Sorts a copy, so items keeps build order for the left grid. Mode 1 orders by SELL_STATS
        // count, highest first, keyed by shopId or the base id, with 0 for unknown keys. Modes 2
        // and 3 order by line total. Any other value sorts by displayName. List.sort is stable, so
        // ties keep build order. The click handler calls this too, so row i maps to the same item
        // in drawing and hit testing.
        List<KitItem> sortedItems = new ArrayList<>(items);
        switch (sortMode) {
            case 1 -> sortedItems.sort((a,b)->Long.compare(ShopConfig.SELL_STATS.getOrDefault(b.shopId!=null?b.shopId:extractBaseItemId(b.giveCommand),0L),ShopConfig.SELL_STATS.getOrDefault(a.shopId!=null?a.shopId:extractBaseItemId(a.giveCommand),0L)));
            case 2 -> sortedItems.sort(Comparator.comparingLong(ki -> getKitItemPrice(ki)));
            case 3 -> sortedItems.sort((a,b)->Long.compare(getKitItemPrice(b),getKitItemPrice(a)));
            default -> sortedItems.sort(Comparator.comparing(ki -> ki.displayName));
        }
        return sortedItems;
    }

    private void renderRightPanel(class_332 ctx, int mx, int my) {
        // px = GL + 198 and pw = 460 - 198 - 6 = 256. The headers at px, +118, +145 and +198 line
        // up with the row values, except qty, which is drawn at +122.
        int px = rightPanelX();
        int py = GT + 56;
        int pw = GW - (px - GL) - 6;
        int rowH = 20;

        ctx.method_25294(px - 4, py - 4, GL + GW - 4, GT + GH - 28, C_PANEL);

        ctx.method_51433(field_22793, ShopConfig.t("§eПредмет","§eItem"), px, py, C_GOLD, false);
        ctx.method_51433(field_22793, ShopConfig.t("§eКол","§eQty"), px + 118, py, C_GOLD, false);
        ctx.method_51433(field_22793, ShopConfig.t("§eЦена","§ePrice"), px + 145, py, C_GOLD, false);
        ctx.method_51433(field_22793, ShopConfig.t("§eИтого","§eTotal"), px + 198, py, C_GOLD, false);
        // py moves 10 past the headers and then 3 past the rule, so the first row starts at GT +
        // 69. method_25402 hard-codes the same GT + 56 + 13.
        py += 10;
        ctx.method_25294(px, py, px + pw - 2, py + 1, C_LINE);
        py += 3;

        List<KitItem> sortedItems = sortedPanelItems();
        // rightScroll is clamped again here. With 5 items, size - 8 is negative, so startIdx is 0
        // and endIdx is 5. With 21 items, startIdx is at most 13.
        int startIdx = Math.max(0, Math.min(rightScroll, Math.max(0, sortedItems.size()-RIGHT_VISIBLE)));
        int endIdx   = Math.min(sortedItems.size(), startIdx + RIGHT_VISIBLE);
        for (int i = startIdx; i < endIdx; i++) {
            KitItem item = sortedItems.get(i);
            // textOff = (20 - 9) / 2 = 5 centers text in a 20-pixel row. iconOff below works the
            // same way and gives 2.
            int textOff = (rowH - 9) / 2;

            if ((i - startIdx) % 2 == 0) ctx.method_25294(px - 2, py - 1, px + pw - 2, py + rowH, 0x11FFFFFF);

            boolean hovCheck = mx >= px - 2 && mx < px + 8 && my >= py - 1 && my < py + rowH;
            ctx.method_25294(px - 2, py - 1, px + 8, py + rowH - 1, hovCheck ? C_SLOT_E : 0x00000000);
            ctx.method_51433(field_22793, item.checked ? "§a+" : "§c-", px - 1, py + textOff, C_WHITE, false);

            int iconOff = (rowH - 16) / 2;
            ctx.method_51427(item.displayStack, px + 10, py + iconOff);
            ctx.method_51431(field_22793, item.displayStack, px + 10, py + iconOff);

            String name = item.displayName;
            String nameColor = item.checked ? "§f" : "§8";
            // Names lose one character at a time until they fit in 90 pixels, but never drop below
            // 4 characters.
            while (field_22793.method_1727(name) > 90 && name.length() > 4)
                name = name.substring(0, name.length() - 1);
            ctx.method_51433(field_22793, nameColor + name, px + 28, py + textOff, C_WHITE, false);

            ctx.method_51433(field_22793, "§7" + item.qty, px + 122, py + textOff, C_WHITE, false);

            // Цена (из ShopConfig)
            long unitPrice = getUnitPriceFromShop(item);
            // The unit price uses the same lookup chain as the totals, so a checked row's total is
            // exactly its share of the bottom total.
            ctx.method_51433(field_22793, "§e" + unitPrice, px + 145, py + textOff, C_WHITE, false);

            // Итого = цена × кол
            long total = unitPrice * item.qty;
            ctx.method_51433(field_22793, (item.checked ? "§a" : "§8") + total, px + 198, py + textOff, C_WHITE, false);

            ctx.method_25294(px, py + rowH - 1, px + pw - 2, py + rowH, C_LINE2);
            py += rowH;
        }
        ctx.method_25294(px, py + 2, px + pw - 2, py + 3, C_LINE);

        // Скроллбар для правого списка
        int totalRows = sortedItems.size();
        // Drawn only when there are more than 8 rows. With 21 items, maxOff = 13 and thumbH =
        // max(16, 240 * 8 / 21) = 91. At rightScroll 13 the thumb top is sbY + 13 * 149 / 13 = sbY
        // + 149, so its bottom meets the end of the track at sbY + 240.
        if (totalRows > RIGHT_VISIBLE) {
            int sbX = GL + GW - 10; int sbY = GT + 56; int sbH = 240; int sbW = 6;
            int maxOff = totalRows - RIGHT_VISIBLE;
            int thumbH = Math.max(16, sbH * RIGHT_VISIBLE / totalRows);
            int thumbY = sbY + (maxOff > 0 ? rightScroll * (sbH - thumbH) / maxOff : 0);
            // Track
            ctx.method_25294(sbX, sbY, sbX+sbW, sbY+sbH, 0x33FFFFFF);
            // Тень thumb'а (drop shadow чтобы было видно на фоне)
            ctx.method_25294(sbX+1, thumbY+1, sbX+sbW, thumbY+thumbH+1, 0x44000000);
            // Thumb
            boolean hoverThumb = mx >= sbX && mx < sbX+sbW && my >= thumbY && my < thumbY+thumbH;
            // The thumb brightens while hovered and also throughout a drag, even after the pointer
            // leaves it.
            int thumbColor = (sbDragging || hoverThumb) ? 0xCCFFD700 : 0x88FFD700;
            ctx.method_25294(sbX, thumbY, sbX+sbW, thumbY+thumbH, thumbColor);
            // Блик сверху
            ctx.method_25294(sbX+1, thumbY, sbX+sbW-1, thumbY+1, 0xAAFFFFAA);
            // Линии-рёбра
            if (thumbH > 12) {
                int midY = thumbY + thumbH/2;
                ctx.method_25294(sbX+2, midY-2, sbX+sbW-2, midY-1, 0x55FFFFFF);
                ctx.method_25294(sbX+2, midY,   sbX+sbW-2, midY+1, 0x55FFFFFF);
                ctx.method_25294(sbX+2, midY+2, sbX+sbW-2, midY+3, 0x55FFFFFF);
            }
        }
    }

    // ── Нижняя панель ────────────────────────────────────────────────────
    private void renderBottomBar(class_332 ctx) {
        // canPhys and canVirt each compare one balance to the checked total. Only the one for the
        // current payment mode colors the balance line green or red.
        int centerX = GL + GW / 2;
        long kitPrice  = calcCheckedPrice();
        long physBal   = EconomyManager.getPhysicalBalance();
        long virtBal   = ShopConfig.VIRTUAL_BALANCE;
        boolean canPhys = physBal >= kitPrice;
        boolean canVirt = virtBal >= kitPrice;
        int checked    = (int) items.stream().filter(i -> i.checked).count();

        // sy = GT + 228, which puts the rule above the buy button at GT + 248 and the balance line
        // at GT + 266.
        int sy = GT + GH - 72;
        // Верхняя граница — одна тонкая линия
        ctx.method_25294(GL + 4, sy, GL + GW - 4, sy + 1, C_LINE);
        sy += 5;

        // ── Статус выбора ────────────────────────────────────────────────
        String selectedStr = ShopConfig.t("§7Выбрано: §e","§7Selected: §e")+checked+"/"+items.size();
        ctx.method_51433(field_22793, selectedStr, GL + 6, sy, C_GRAY, false);

        // ── Итоговая цена ─────────────────────────────────────────────────
        String priceLabel = ShopConfig.t("§7Итого: ","§7Total: ") + "§e§l" + kitPrice
                + ShopConfig.t(" §7монет"," §7coins");
        int pw = field_22793.method_1727(priceLabel.replaceAll("§.",""));
        ctx.method_51433(field_22793, priceLabel, centerX - pw/2, sy, C_WHITE, true);

        // ── Баланс ────────────────────────────────────────────────────────
        int balY = GT + GH - 34;
        String balStr = payPhysical
            ? (canPhys ? "§a" : "§c") + ShopConfig.t("Монеты: ","Coins: ") + physBal
            : (canVirt ? "§a" : "§c") + ShopConfig.t("Вирт.: ","Virtual: ") + virtBal;
        int balW = field_22793.method_1727(balStr.replaceAll("§.",""));
        ctx.method_51433(field_22793, balStr, centerX - balW/2, balY, C_WHITE, false);
    }

    // ════════════════════════════════════════════════════════════════════════
    //  КОНТЕКСТНОЕ МЕНЮ (ПКМ на предмет)
    // ════════════════════════════════════════════════════════════════════════
    private void renderContextMenu(class_332 ctx, int mx, int my) {
        // method_25402 recomputes this layout with the same formulas. Changing menuW, menuH or any
        // row offset in one place needs the same change in the other, or clicks will miss the
        // drawn controls.
        if (contextItem == null) return;
        // Вычисляем размер панели
        List<String> enchLines = parseEnchantments(contextItem.giveCommand);
        int menuW = 200;
        // menuH = 16 + rows * 10 + 46, so 5 enchantment lines give 112. At least one row is always
        // reserved, for the no-enchantments line.
        int menuH = 16 + Math.max(1, enchLines.size()) * 10 + 16 + 16 + 14; // имя + энчанты + кол-во + слайдер+кнопки
        // Clamping only moves the menu up or left. A click at GL + 400 puts the menu at GL + 256,
        // so its 200-pixel width ends 4 pixels inside GW.
        int cx = Math.min(contextMenuX, GL + GW - menuW - 4);
        int cy = Math.min(contextMenuY, GT + GH - menuH - 4);

        // Поверх всего — Z=400
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(0, 0, 400);

        // Тень + фон
        ctx.method_25294(cx - 1, cy - 1, cx + menuW + 1, cy + menuH + 1, 0xFF444466);
        ctx.method_25294(cx,     cy,     cx + menuW,     cy + menuH,     0xEE0D0D1A);
        // Акцент сверху
        ctx.method_25294(cx, cy, cx + menuW, cy + 1, C_GOLD);

        // Имя
        String name = contextItem.displayName;
        ctx.method_51433(field_22793, "§e" + name, cx + 4, cy + 4, C_GOLD, false);
        ctx.method_25294(cx, cy + 13, cx + menuW, cy + 14, C_LINE2);

        // Энчанты
        int ry = cy + 16;
        if (enchLines.isEmpty()) {
            ctx.method_51433(field_22793, ShopConfig.t("§8Нет зачарований","§8No enchantments"), cx + 4, ry, C_GRAY, false);
            ry += 10;
        } else {
            for (String ench : enchLines) {
                ctx.method_51433(field_22793, "§b" + ench, cx + 4, ry, C_WHITE, false);
                ry += 10;
            }
        }

        // Разделитель
        ctx.method_25294(cx, ry, cx + menuW, ry + 1, C_LINE2);
        ry += 4;

        // Кол-во — оригинальное + слайдер
        int origQty = getQtyFromCommand(contextItem.giveCommand);
        // origQty is the count from the command. It is the upper bound enforced by the minus and
        // plus buttons and by the slider.
        ctx.method_51433(field_22793, ShopConfig.t("§7Кол-во в ките: §e","§7Kit qty: §e") + origQty, cx + 4, ry, C_GRAY, false);
        ry += 12;

        // Кнопки −/+ и отображение контекстного кол-ва
        int bx1 = cx + 4, bx2 = cx + menuW - 18;
        // The button rectangles at cx + 4 and cx + menuW - 18, each 14 by 12, are the same areas
        // method_25402 tests for minus and plus.
        ctx.method_25294(bx1, ry, bx1+14, ry+12, 0xFF444444);
        ctx.method_51433(field_22793, "§c-", bx1+3, ry+2, C_WHITE, false);
        ctx.method_51433(field_22793, "§7x§e"+contextItem.qty, cx+22, ry+2, C_WHITE, false);
        ctx.method_25294(bx2, ry, bx2+14, ry+12, 0xFF444444);
        ctx.method_51433(field_22793, "§a+", bx2+4, ry+2, C_WHITE, false);

        // Слайдер диапазона
        int sliderY = ry + 16;
        int sliderX1 = cx + 4, sliderX2 = cx + menuW - 4;
        int sliderW = sliderX2 - sliderX1;
        int maxQty = Math.max(1, origQty);
        ctx.method_25294(sliderX1, sliderY + 3, sliderX2, sliderY + 7, 0xFF555555);
        ctx.method_25294(sliderX1, sliderY + 4, sliderX2, sliderY + 6, 0xFF333333);
        // The knob maps qty 1 through maxQty onto sliderW - 8 pixels. For qty 32 of 64 with
        // sliderW 192, knobX = sliderX1 + 31 * 184 / 63 = sliderX1 + 90. With maxQty 1 the knob
        // stays at the left end.
        int knobX = sliderX1 + (maxQty > 1 ? (contextItem.qty - 1) * (sliderW - 8) / (maxQty - 1) : 0);
        ctx.method_25294(knobX, sliderY, knobX + 8, sliderY + 10, 0xFF888888);
        ctx.method_25294(knobX + 1, sliderY + 1, knobX + 7, sliderY + 9, 0xFFAADDFF);

        ctx.method_51448().method_22909();
    }

    /**
     * Takes the text between the first "enchantments={levels:{" and the next "}}", splits it on
     * commas, and splits each part at its last colon, so "minecraft:unbreaking":3 becomes
     * "unbreaking 3". A command without that marker or without the closing braces gives an empty
     * list, and parts without a colon are skipped.
     */
    private List<String> parseEnchantments(String giveCmd) {
        List<String> result = new ArrayList<>();
        // Паттерн: enchantments={levels:{"minecraft:xxx":N,...}}
        int start = giveCmd.indexOf("enchantments={levels:{");
        if (start < 0) return result;
        start += "enchantments={levels:{".length();
        int end = giveCmd.indexOf("}}", start);
        if (end < 0) return result;
        String inner = giveCmd.substring(start, end);
        for (String part : inner.split(",")) {
            part = part.trim();
            int colon = part.lastIndexOf(':');
            if (colon < 0) continue;
            String enchId = part.substring(0, colon).replace("\"","").trim();
            String lvl = part.substring(colon + 1).replace("\"","").trim();
            String shortName = enchId.contains(":") ? enchId.substring(enchId.indexOf(':') + 1) : enchId;
            result.add(shortName + " " + lvl);
        }
        return result;
    }

    // ════════════════════════════════════════════════════════════════════════
    //  CONFIRM OVERLAY
    // ════════════════════════════════════════════════════════════════════════
    private void renderConfirmOverlay(class_332 ctx) {
        // The yes and no rectangles at cx - 82 and cx + 4, each 78 by 18 with btnY = cy + 52, must
        // match the hit test in method_25402. With cy = GT + 110, both buttons sit at GT + 162.
        ctx.method_25294(GL, GT, GL + GW, GT + GH - 14, 0xDD000020);
        int cx = GL + GW / 2, cy = GT + GH / 2 - 40;
        String q = ShopConfig.t("§eПодтвердить покупку кита?","§eConfirm kit purchase?");
        ctx.method_51433(field_22793, q, cx - field_22793.method_1727(q.replaceAll("§.","")) / 2, cy, C_GOLD, true);
        int cnt = (int) items.stream().filter(i -> i.checked).count();
        ctx.method_51433(field_22793, "§f" + cnt + ShopConfig.t(" предм. будет выдано"," items will be given"), cx - 80, cy + 16, C_WHITE, false);
        String modeStr = payPhysical ? ShopConfig.t("§6 наличными","§6 cash") : ShopConfig.t("§b виртуально","§b virtual");
        // The cost line calls calcCheckedPrice, the same call doBuyKit uses, so the confirmed
        // amount is the amount charged.
        ctx.method_51433(field_22793, ShopConfig.t("§7Стоимость: §a","§7Cost: §a") + calcCheckedPrice() + ShopConfig.t(" монет ("," coins (") + modeStr + "§7)", cx - 80, cy + 30, C_WHITE, false);

        int btnY = cy + 52;
        int yesX = cx - 82, noX = cx + 4, btnW = 78, btnH = 18;
        ctx.method_25294(yesX, btnY, yesX+btnW, btnY+btnH, 0xFF226622);
        ctx.method_25294(yesX, btnY, yesX+btnW, btnY+1,       0xFF55FF55);
        ctx.method_25294(yesX, btnY+btnH-1, yesX+btnW, btnY+btnH, 0xFF55FF55);
        ctx.method_25294(yesX, btnY, yesX+1, btnY+btnH,       0xFF55FF55);
        ctx.method_25294(yesX+btnW-1, btnY, yesX+btnW, btnY+btnH, 0xFF55FF55);
        ctx.method_25294(noX, btnY, noX+btnW, btnY+btnH, 0xFF662222);
        ctx.method_25294(noX, btnY, noX+btnW, btnY+1,       0xFFFF5555);
        ctx.method_25294(noX, btnY+btnH-1, noX+btnW, btnY+btnH, 0xFFFF5555);
        ctx.method_25294(noX, btnY, noX+1, btnY+btnH,       0xFFFF5555);
        ctx.method_25294(noX+btnW-1, btnY, noX+btnW, btnY+btnH, 0xFFFF5555);
        String yesLbl = ShopConfig.t("§a+ ДА, купить!","§a+ YES, buy!");
        String noLbl  = ShopConfig.t("§c- Отмена","§c- Cancel");
        ctx.method_51433(field_22793, yesLbl, yesX + (btnW - field_22793.method_1727(yesLbl.replaceAll("§.",""))) / 2, btnY + 5, C_WHITE, false);
        ctx.method_51433(field_22793, noLbl,  noX  + (btnW - field_22793.method_1727(noLbl.replaceAll("§.",""))) / 2,  btnY + 5, C_WHITE, false);
    }

    // ════════════════════════════════════════════════════════════════════════
    //  ВВОД
    // ════════════════════════════════════════════════════════════════════════
    @Override
    public boolean method_25402(double mx, double my, int btn) {
        // ── Перетаскивание скроллбара правой панели ────────────────────────
        if (btn == 0 && items.size() > RIGHT_VISIBLE) {
            // Handlers run in a fixed order: scrollbar, open context menu, confirm overlay,
            // right-click menu opening, then toggles. Each returns true once it handles a click.
            // The scrollbar comes first, so it still reacts while the menu or the overlay is open.
            int sbX = GL + GW - 10; int sbY = GT + 56; int sbH = 240; int sbW = 6;
            int maxOff = items.size() - RIGHT_VISIBLE;
            int thumbH = Math.max(16, sbH * RIGHT_VISIBLE / items.size());
            int thumbY = sbY + (maxOff > 0 ? rightScroll * (sbH - thumbH) / maxOff : 0);
            if (mx >= sbX && mx < sbX+sbW && my >= sbY && my < sbY+sbH) {
                if (my >= thumbY && my < thumbY+thumbH) {
                    sbDragging = true; sbDragStartY = my; sbDragStartScroll = rightScroll;
                } else {
                    // A click on the track centers the thumb on the pointer. With 21 items, thumbH
                    // is 91, and a click 120 pixels below sbY gives (120 - 45.5) * 13 / 149 = 6.5,
                    // which rounds to 7.
                    int newOff = (int) Math.round((my - sbY - thumbH/2.0) * maxOff / (sbH - thumbH));
                    rightScroll = Math.max(0, Math.min(maxOff, newOff)); rebuildWidgets();
                }
                return true;
            }
        }
        // ── Контекстное меню ────────────────────────────────────────────────
        if (contextVisible) {
            // While the menu is open every click is consumed, so nothing underneath toggles. A
            // right click anywhere closes the menu.
            if (btn == 1) { contextVisible = false; return true; }
            if (btn == 0 && contextItem != null) {
                List<String> enchLines = parseEnchantments(contextItem.giveCommand);
                int menuW = 200, menuH = 16 + Math.max(1, enchLines.size()) * 10 + 16 + 16 + 14;
                int cx = Math.min(contextMenuX, GL+GW-menuW-4), cy = Math.min(contextMenuY, GT+GH-menuH-4);
                // ry retraces the render layout: 16 for the name, the enchantment rows, 4 after
                // the divider and 12 for the kit-qty line, which lands on the minus and plus row.
                int ry = cy + 16 + Math.max(1, enchLines.size()) * 10 + 4 + 12;
                // Кнопки -/+ для выбора кол-ва
                if (mx >= cx+4 && mx < cx+18 && my >= ry && my < ry+12) { if(contextItem.qty>1) contextItem.qty--; return true; }
                // Plus is capped at the command's count and minus stops at 1. Neither rebuilds
                // widgets, because qty appears only in drawn text and totals, not in button
                // labels.
                if (mx >= cx+menuW-18 && mx < cx+menuW-4 && my >= ry && my < ry+12) { contextItem.qty = Math.min(getQtyFromCommand(contextItem.giveCommand), contextItem.qty + 1); return true; }
                // Слайдер
                int sliderY = ry + 16;
                int sliderX1 = cx+4, sliderX2 = cx+menuW-4, sliderW = sliderX2-sliderX1;
                int maxQty = Math.max(1, getQtyFromCommand(contextItem.giveCommand));
                if (mx >= sliderX1 && mx < sliderX2 && my >= sliderY && my < sliderY+10) {
                    // Maps the x offset to 1 through maxQty. With maxQty 64 and a click 96 pixels
                    // in, 96 * 63 / 192 = 31.5 rounds to 32, giving qty 33. The click also starts
                    // a drag from that qty.
                    int newQty = 1 + (int) Math.round((mx - sliderX1) * (maxQty - 1) / sliderW);
                    contextItem.qty = Math.max(1, Math.min(maxQty, newQty));
                    contextSliderDragging = true; contextSliderDragStartX = mx; contextSliderDragStartQty = contextItem.qty;
                    return true;
                }
                // Клик вне меню — закрыть
                if (mx < cx || mx > cx+menuW || my < cy || my > cy+menuH) { contextVisible = false; }
            }
            // A click inside the menu that hits no control leaves the menu open; a click outside
            // closes it. Either way the click goes no further.
            return true;
        }

        // ── Confirm (отменяет клики по заднику, но кнопки обрабатываются) ──
        if (confirming) {
            // Clicks outside yes and no are swallowed. super is never reached here, so the panels
            // and the buy, toggle and sort buttons are also unreachable while confirming.
            int cx = GL + GW / 2, cy = GT + GH / 2 - 40;
            int btnY = cy + 52;
            int yesX = cx - 82, noX = cx + 4, btnW = 78, btnH = 18;
            // doBuyKit rebuilds the widgets itself before confirming is cleared. Cancel clears the
            // flag and then rebuilds.
            if (mx >= yesX && mx < yesX+btnW && my >= btnY && my < btnY+btnH) { doBuyKit(); confirming=false; return true; }
            if (mx >= noX  && mx < noX+btnW  && my >= btnY && my < btnY+btnH)  { confirming=false; rebuildWidgets(); return true; }
            return true;
        }

        // ── ПКМ позиция → контекстное меню (с индексом слота) ───────────────
        if (btn == 1) {
            // Right clicks test the same slot geometry used for drawing and open the context menu
            // for the item hit. A right click that hits nothing continues to the checks below and
            // then to super.
            int invX = GL + ARMOR_X;
            int invY    = GT + INV_Y;
            int hotbarY = GT + hotbarY();
            int armorY  = GT + armorY();
            int offX    = invX + 4*(SLOT+GAP+2) + 8;

            List<KitItem> invItems = items.stream().filter(i->i.category==SlotCategory.INVENTORY).toList();
            for (int i = 0; i < invItems.size() && i < INV_COLS * INV_ROWS; i++) {
                int slotX = invX + (i % INV_COLS) * (SLOT+GAP);
                int slotY = invY + (i / INV_COLS) * (SLOT+GAP);
                if (mx >= slotX && mx < slotX+SLOT && my >= slotY && my < slotY+SLOT) {
                    openContextMenu(invItems.get(i), (int)mx, (int)my); return true;
                }
            }
            List<KitItem> hotbarItems = items.stream().filter(i->i.category==SlotCategory.HOTBAR).toList();
            for (int col = 0; col < hotbarItems.size() && col < INV_COLS; col++) {
                int slotX = invX + col * (SLOT+GAP);
                if (mx >= slotX && mx < slotX+SLOT && my >= hotbarY && my < hotbarY+SLOT) {
                    openContextMenu(hotbarItems.get(col), (int)mx, (int)my); return true;
                }
            }
            List<KitItem> armorItems = items.stream().filter(i->i.category==SlotCategory.ARMOR).toList();
            for (int i = 0; i < armorItems.size(); i++) {
                int slotX = invX + i*(SLOT+GAP+2);
                if (mx >= slotX && mx < slotX+SLOT && my >= armorY && my < armorY+SLOT) {
                    openContextMenu(armorItems.get(i), (int)mx, (int)my); return true;
                }
            }
            List<KitItem> offItems = items.stream().filter(i->i.category==SlotCategory.OFF_HAND).toList();
            if (!offItems.isEmpty() && mx >= offX && mx < offX+SLOT && my >= armorY && my < armorY+SLOT) {
                openContextMenu(offItems.get(0), (int)mx, (int)my); return true;
            }
            // Правая панель (строки начинаются под заголовком, в порядке сортировки)
            List<KitItem> panelItems = sortedPanelItems();
            // Row hit areas cover the full panel width, from px - 4 to GL + GW - 4, starting at GT
            // + 69 like the drawn rows. panelItems comes from sortedPanelItems, so row i is the
            // same item in the table and here.
            int px = rightPanelX(); int py = GT + 56 + 13; int rowH = 20;
            int startIdx = Math.max(0, Math.min(rightScroll, Math.max(0,items.size()-RIGHT_VISIBLE)));
            int endIdx = Math.min(items.size(), startIdx+RIGHT_VISIBLE);
            for (int i = startIdx; i < endIdx; i++) {
                if (mx >= px-4 && mx < GL+GW-4 && my >= py-1 && my < py+rowH) { openContextMenu(panelItems.get(i), (int)mx,(int)my); return true; }
                py += rowH;
            }
        }

        // ── ЛКМ на предмет → toggle checkbox ────────────────────────────────
        int invX = GL + ARMOR_X;
        // Any click not handled above, left or otherwise, flips checked for the slot it hits and
        // then rebuilds, so the slot colors and the totals update.
        int invY    = GT + INV_Y;
        int hotbarY = GT + hotbarY();
        int armorY  = GT + armorY();
        int offX    = invX + 4*(SLOT+GAP+2) + 8;

        List<KitItem> invItems = items.stream().filter(i->i.category==SlotCategory.INVENTORY).toList();
        for (int i = 0; i < invItems.size() && i < INV_COLS * INV_ROWS; i++) {
            int slotX = invX + (i % INV_COLS) * (SLOT+GAP);
            int slotY = invY + (i / INV_COLS) * (SLOT+GAP);
            if (mx >= slotX && mx < slotX+SLOT && my >= slotY && my < slotY+SLOT) {
                invItems.get(i).checked = !invItems.get(i).checked; rebuildWidgets(); return true;
            }
        }
        List<KitItem> hotbarItems = items.stream().filter(i->i.category==SlotCategory.HOTBAR).toList();
        for (int col = 0; col < hotbarItems.size() && col < INV_COLS; col++) {
            int slotX = invX + col * (SLOT+GAP);
            if (mx >= slotX && mx < slotX+SLOT && my >= hotbarY && my < hotbarY+SLOT) {
                hotbarItems.get(col).checked = !hotbarItems.get(col).checked; rebuildWidgets(); return true;
            }
        }
        List<KitItem> armorItems = items.stream().filter(i->i.category==SlotCategory.ARMOR).toList();
        for (int i = 0; i < armorItems.size(); i++) {
            int slotX = invX + i*(SLOT+GAP+2);
            if (mx >= slotX && mx < slotX+SLOT && my >= armorY && my < armorY+SLOT) {
                armorItems.get(i).checked = !armorItems.get(i).checked; rebuildWidgets(); return true;
            }
        }
        List<KitItem> offItems = items.stream().filter(i->i.category==SlotCategory.OFF_HAND).toList();
        if (!offItems.isEmpty() && mx >= offX && mx < offX+SLOT && my >= armorY && my < armorY+SLOT) {
            offItems.get(0).checked = !offItems.get(0).checked; rebuildWidgets(); return true;
        }
        // Правая панель — toggle чекбокса (строки в порядке сортировки)
        List<KitItem> panelItems = sortedPanelItems();
        int px = rightPanelX(); int py = GT + 56 + 13; int rowH = 20;
        int startIdx = Math.max(0, Math.min(rightScroll, Math.max(0,items.size()-RIGHT_VISIBLE)));
        int endIdx = Math.min(items.size(), startIdx+RIGHT_VISIBLE);
        for (int i = startIdx; i < endIdx; i++) {
            // In the table only the narrow checkbox strip, px - 2 to px + 8, toggles; a left click
            // elsewhere on the row does nothing.
            if (mx >= px-2 && mx < px+8 && my >= py-1 && my < py+rowH) {
                panelItems.get(i).checked = !panelItems.get(i).checked; rebuildWidgets(); return true;
            }
            py += rowH;
        }

        // Falling through to super lets the buttons created in method_25426 receive the click.
        return super.method_25402(mx, my, btn);
    }

    /**
     * Stores the raw click point. The menu is clamped only when drawn and when hit-tested, so a
     * rebuild does not move it.
     */
    private void openContextMenu(KitItem item, int x, int y) {
        contextItem  = item;
        contextMenuX = x;
        contextMenuY = y;
        contextVisible = true;
    }

    @Override
    public boolean method_25403(double mx, double my, int btn, double dx, double dy) {
        // Uses menuW - 8 = 192 as the slider width, as the render and click code do. Dragging 96
        // pixels right from qty 10 with maxQty 64 adds round(31.5) = 32, giving 42, which is then
        // clamped to 1 through 64.
        if (contextSliderDragging && btn == 0 && contextItem != null) {
            int menuW = 200; int sliderW = menuW - 8;
            int maxQty = Math.max(1, getQtyFromCommand(contextItem.giveCommand));
            int newQty = contextSliderDragStartQty + (int) Math.round((mx - contextSliderDragStartX) * (maxQty - 1) / sliderW);
            contextItem.qty = Math.max(1, Math.min(maxQty, newQty));
            return true;
        }
        // With 21 items, dragging 46 pixels moves 46 * 13 / 149 ≈ 4.01, so 4 rows. Widgets are
        // rebuilt only when the clamped offset actually changes.
        if (sbDragging && btn == 0 && items.size() > RIGHT_VISIBLE) {
            int sbH = 240;
            int maxOff = items.size() - RIGHT_VISIBLE;
            int thumbH = Math.max(16, sbH * RIGHT_VISIBLE / items.size());
            double delta = my - sbDragStartY;
            int newOff = (int) Math.round(sbDragStartScroll + delta * maxOff / (sbH - thumbH));
            int clamped = Math.max(0, Math.min(maxOff, newOff));
            if (clamped != rightScroll) { rightScroll = clamped; rebuildWidgets(); }
            return true;
        }
        return super.method_25403(mx, my, btn, dx, dy);
    }

    @Override
    public boolean method_25406(double mx, double my, int btn) {
        // The slider drag is checked first. Releasing the button ends whichever drag is active and
        // consumes the event.
        if (contextSliderDragging && btn == 0) { contextSliderDragging = false; return true; }
        if (sbDragging && btn == 0) { sbDragging = false; return true; }
        return super.method_25406(mx, my, btn);
    }

    @Override
    public boolean method_25401(double mx, double my, double hAmt, double vAmt) {
        // Each wheel event moves exactly one row, whatever the size of vAmt: a positive vAmt
        // lowers rightScroll by 1. The wheel only acts when the pointer is over the right panel's
        // x range, and it does nothing while the context menu is open.
        if (contextVisible) return true; // блокируем
        if (mx >= rightPanelX() && mx < GL + GW) {
            rightScroll = Math.max(0, Math.min(Math.max(0, items.size() - RIGHT_VISIBLE),
                    rightScroll + (int) -Math.signum(vAmt)));
            rebuildWidgets();
            return true;
        }
        return super.method_25401(mx, my, hAmt, vAmt);
    }

    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape closes an open context menu without reaching super; otherwise the key goes to
        // super as usual.
        if (contextVisible && keyCode == GLFW.GLFW_KEY_ESCAPE) { contextVisible = false; return true; }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
    @Override public boolean method_25421() { return false; }

    // ════════════════════════════════════════════════════════════════════════
    //  ПОКУПКА
    // ════════════════════════════════════════════════════════════════════════
    private long getWorldTime() {
        // Returns 0 when field_1687 is null. isShopBlocked receives that 0 in place of a world
        // time.
        class_310 mc = class_310.method_1551();
        return mc.field_1687 != null ? mc.field_1687.method_8532() : 0;
    }

    private void doBuyKit() {
        class_310 mc = class_310.method_1551();
        // Checks run in order: connection, shop block, empty selection, then funds. Each failure
        // shows a red message for 5 seconds. The price and the selected list are taken once below,
        // so the amount charged matches the items given.
        if (mc.field_1724 == null || mc.method_1562() == null) {
            showMsg(ShopConfig.t("Ошибка: нет подключения","Error: not connected"), false); return;
        }
        if (ShopConfig.isShopBlocked(getWorldTime())) {
            showMsg(ShopConfig.t("Магазин заблокирован из-за просроченного кредита!","Shop is blocked due to overdue credit!"), false);
            rebuildWidgets(); return;
        }
        long price = calcCheckedPrice();
        List<KitItem> toGive = items.stream().filter(i -> i.checked).toList();
        if (toGive.isEmpty()) {
            showMsg(ShopConfig.t("Не выбрано ни одного предмета!","No items selected!"), false); return;
        }

        boolean paid = false;
        // The physical path compares EconomyManager.getPhysicalBalance with the price, then clears
        // coins and sends the give commands inside one withFeedback call.
        if (payPhysical) {
            if (EconomyManager.getPhysicalBalance() >= price) {
                paid = true;
                EconomyManager.withFeedback(() -> {
                    spendPhysicalCoins(price); giveKitItems(toGive, mc);
                });
            }
        } else {
            // The virtual balance is lowered and saved before the give commands are sent.
            if (ShopConfig.VIRTUAL_BALANCE >= price) {
                paid = true;
                ShopConfig.VIRTUAL_BALANCE -= price;
                ShopConfig.save();
                EconomyManager.withFeedback(() -> giveKitItems(toGive, mc));
            }
        }

        // paid is set whenever the balance check passes, and only then is the price added through
        // recordOperationVolume and the success message shown.
        if (paid) {
            ShopConfig.recordOperationVolume(price);
            showMsg(ShopConfig.t("Кит куплен! Выдано " + toGive.size() + " предм.","Kit purchased! " + toGive.size() + " items given."), true);
        } else {
            showMsg(ShopConfig.t("Недостаточно средств!","Not enough funds!"), false);
        }
        rebuildWidgets();
    }

    private void giveKitItems(List<KitItem> toGive, class_310 mc) {
        // Rebuilds each command with the chosen qty replacing the last token: "minecraft:tnt 64"
        // with qty 10 becomes "give @s minecraft:tnt 10". Nothing is sent when method_1562 returns
        // null.
        if (mc.method_1562() == null) return;
        EconomyManager.withFeedback(() -> {
            for (KitItem ki : toGive) EconomyManager.sendCommand("give @s "
                    + ki.giveCommand.substring(0, ki.giveCommand.lastIndexOf(' ') + 1) + ki.qty);
        });
    }

    /**
     * Maps the stack's item to "armor.head", "armor.chest", "armor.legs" or "armor.feet" by
     * comparing it against four fixed groups of class_1802 constants. Any other item gives null.
     */
    private static String getArmorSlot(class_1799 stack) {
        class_1792 it = stack.method_7909();
        if (it == class_1802.field_22027 || it == class_1802.field_8805 ||
            it == class_1802.field_8743 || it == class_1802.field_8862 ||
            it == class_1802.field_8283 || it == class_1802.field_8267 ||
            it == class_1802.field_8090) return "armor.head";
        if (it == class_1802.field_22028 || it == class_1802.field_8058 ||
            it == class_1802.field_8523 || it == class_1802.field_8678 ||
            it == class_1802.field_8873 || it == class_1802.field_8577 ||
            it == class_1802.field_8833) return "armor.chest";
        if (it == class_1802.field_22029 || it == class_1802.field_8348 ||
            it == class_1802.field_8396 || it == class_1802.field_8416 ||
            it == class_1802.field_8218 || it == class_1802.field_8570) return "armor.legs";
        if (it == class_1802.field_22030 || it == class_1802.field_8285 ||
            it == class_1802.field_8660 || it == class_1802.field_8753 ||
            it == class_1802.field_8313 || it == class_1802.field_8370) return "armor.feet";
        return null;
    }

    /**
     * Coins are listed from 10000 down to 1, each with the item id used in clear commands. The
     * first pass takes as many of each value as fit the remainder and the player holds. If
     * something is still owed, the highest-value coin still held that covers it is cleared and the
     * difference goes to giveChangeBuffered. If no held coin covers it, no further command is
     * sent.
     */
    private void spendPhysicalCoins(long amount) {
        class_746 player = class_310.method_1551().field_1724;
        class_634 net = class_310.method_1551().method_1562();
        if (player == null || net == null) return;
        KitDetailItemEntry[] coins = {
            new KitDetailItemEntry(EconomyManager.COIN_10000, "minecraft:nether_star",                  10000),
            new KitDetailItemEntry(EconomyManager.COIN_5000,  "minecraft:enchanted_golden_apple",       5000),
            new KitDetailItemEntry(EconomyManager.COIN_1000,  "minecraft:echo_shard",                   1000),
            new KitDetailItemEntry(EconomyManager.COIN_500,   "minecraft:heart_of_the_sea",             500),
            new KitDetailItemEntry(EconomyManager.COIN_100,   "minecraft:disc_fragment_5",              100),
            new KitDetailItemEntry(EconomyManager.COIN_50,    "minecraft:honeycomb",                     50),
            new KitDetailItemEntry(EconomyManager.COIN_10,    "minecraft:prismarine_shard",              10),
            new KitDetailItemEntry(EconomyManager.COIN_5,     "minecraft:rabbit_hide",                   5),
            new KitDetailItemEntry(EconomyManager.COIN_1,     "minecraft:brick",                         1),
        };
        // Holdings are counted once, before any command is sent, and the loops below update only
        // these local counts.
        int[] inInv = new int[coins.length];
        for (int ci = 0; ci < coins.length; ci++)
            for (int s = 0; s < player.method_31548().method_5439(); s++) {
                class_1799 st = player.method_31548().method_5438(s);
                if (st.method_7909() == coins[ci].item()) inInv[ci] += st.method_7947();
            }
        long[] rem = {amount};
        // Вся серия clear + give внутри одного withFeedback
        EconomyManager.withFeedback(() -> {
            for (int ci = 0; ci < coins.length && rem[0] > 0; ci++) {
                // Example: paying 1234 while holding two 1000 coins and nothing else. The first
                // pass clears one, leaving 234; the second pass clears the other and gives back
                // 766 as change.
                int take = (int) Math.min(inInv[ci], rem[0] / coins[ci].value());
                if (take > 0) { EconomyManager.sendCommand("clear @s " + coins[ci].id() + " " + take); rem[0] -= take * coins[ci].value(); inInv[ci] -= take; }
            }
            if (rem[0] > 0) {
                for (int ci = 0; ci < coins.length; ci++)
                    if (inInv[ci] > 0 && coins[ci].value() >= rem[0]) {
                        EconomyManager.sendCommand("clear @s " + coins[ci].id() + " 1");
                        long change = coins[ci].value() - rem[0];
                        if (change > 0) giveChangeBuffered(change);
                        return;
                    }
            }
        });
    }

    /**
     * Wraps giveChangeBuffered in its own withFeedback call.
     */
    private void giveChange(long amount, class_634 net) {
        EconomyManager.withFeedback(() -> giveChangeBuffered(amount));
    }

    /** Раздаёт сдачу — вызывать только внутри withFeedback */
    private void giveChangeBuffered(long amount) {
        // Greedy, largest value first: 766 becomes one 500, two 100, one 50, one 10, one 5 and one
        // 1. Because the last value is 1, the loop brings rem to zero for any non-negative amount.
        KitDetailEntry[] coins = {
            new KitDetailEntry("minecraft:nether_star",               10000),
            new KitDetailEntry("minecraft:enchanted_golden_apple",    5000),
            new KitDetailEntry("minecraft:echo_shard",                1000),
            new KitDetailEntry("minecraft:heart_of_the_sea",          500),
            new KitDetailEntry("minecraft:disc_fragment_5",           100),
            new KitDetailEntry("minecraft:honeycomb",                 50),
            new KitDetailEntry("minecraft:prismarine_shard",          10),
            new KitDetailEntry("minecraft:rabbit_hide",               5),
            new KitDetailEntry("minecraft:brick",                     1),
        };
        long rem = amount;
        for (KitDetailEntry c : coins) {
            long n = rem / c.value();
            if (n > 0) { EconomyManager.sendCommand("give @s " + c.id() + " " + n); rem -= n * c.value(); }
        }
        if (rem > 0) EconomyManager.sendCommand("give @s minecraft:brick " + rem);
    }

    /**
     * The message is shown for 5000 ms and fades over roughly its last second; ok picks green or
     * red.
     */
    private void showMsg(String msg, boolean ok) {
        lastMsg  = msg;
        msgOk    = ok;
        msgUntil = System.currentTimeMillis() + 5000;
    }
}
