/*
 * Shows the kits as a scrolling column of cards, with a coin bar above and a row of tabs to the
 * other shop screens below the panel. method_25426 places the 460×300 panel into GL and GT using
 * field_22789/field_22790 and adds the buttons. Drawing and the mouse overrides all rebuild the
 * list bounds from GL, GT, LIST_TOP and LIST_BOTTOM and share scrollOffset, which is clamped after
 * every change. Each card's Contents button is drawn by hand and hit-tested with the same geometry
 * in method_25402, which opens KitDetailScreen for that kit. While ShopConfig.isShopBlocked holds
 * for the world time, only a blocked notice and a CreditScreen button appear.
 */
package com.velrilio.screen;

import com.velrilio.config.ShopConfig;
import com.velrilio.economy.EconomyManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_746;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
public class KitListScreen extends class_437 {

    /**
     * Fixed panel size. The background is drawn 18 px taller than GH so that it sits behind the
     * tab row placed at GT+GH+2.
     */
    private static final int GW = 460, GH = 300;
    /**
     * Panel top-left corner, set in method_25426. Every coordinate in drawing and hit-testing is
     * relative to these, so they stay 0 until init has run.
     */
    private int GL, GT;

    // ── Colours ───────────────────────────────────────────────────────────
    private static final int C_GOLD      = 0xFFFFD700;
    private static final int C_WHITE     = 0xFFFFFFFF;
    private static final int C_GRAY      = 0xFFAAAAAA;

    /**
     * Read from ShopConfig each time they are called rather than copied into a constant, so the
     * current config value is used on every frame.
     */
    private static int C_BG()     { return ShopConfig.UI_BG_COLOR; }
    private static int C_HEADER() { return ShopConfig.UI_HEADER_COLOR; }
    private static final int C_PANEL     = 0x88000020;
    private static final int C_LINE      = 0x44FFD700;

    /**
     * CARD_H is the vertical stride between cards. The drawn card is only CARD_H - 10 = 60 px
     * tall, which leaves a 10 px gap between cards.
     */
    private static final int CARD_H     = 70;
    /**
     * The list runs from GT+56 down to GT+GH-18, giving a 226 px tall window.
     */
    private static final int LIST_TOP   = 56;
    private static final int LIST_BOTTOM = 18; // from bottom

    // ── Scroll & drag state ───────────────────────────────────────────────
    private int scrollOffset = 0;
    /**
     * dragStartY and dragStartScroll hold the cursor y and scrollOffset captured at press time.
     * Drag positions are computed from these values, not from accumulated deltas.
     */
    private boolean draggingScrollbar = false;
    private int dragStartY = 0;
    private int dragStartScroll = 0;

    // ── Kit definitions ───────────────────────────────────────────────────
    @Environment(EnvType.CLIENT)
    record KitInfo(
            String id,
            String nameRu, String nameEn,
            String descRu, String descEn,
            int price,
            String iconItem    // namespaced item id
    ) {}

    /**
     * Array order is card order, and index i places a card at i*CARD_H in the list. iconItem is
     * parsed and looked up in the registry on every draw of the card.
     */
    private static final KitInfo[] KITS = {
            new KitInfo("elite",
                    "Элитный кит", "Elite Kit",
                    "Незеритовая броня и оружие, расходники",
                    "Netherite armor & weapons, consumables",
                    1000, "minecraft:netherite_chestplate"),
            new KitInfo("tools",
                    "Инструментальный кит", "Tools Kit",
                    "Незеритовые инструменты: топор, кирки, лопата, мотыга",
                    "Netherite tools: axe, pickaxes, shovel, hoe",
                    500, "minecraft:netherite_pickaxe"),
            new KitInfo("potions",
                    "Зельевой кит", "Potions Kit",
                    "Зелья исцеления, яда, силы, скорости, черепахи",
                    "Healing, poison, strength, swiftness, turtle master potions",
                    400, "minecraft:splash_potion"),
            new KitInfo("explosive",
                    "Подрывной кит", "Explosive Kit",
                    "Динамит, обсидиан, кристаллы края, якоря, светокамень",
                    "TNT, obsidian, end crystals, respawn anchors, glowstone",
                    600, "minecraft:tnt"),
            new KitInfo("crusher",
                    "Кит крушителя", "Crusher Kit",
                    "Меч удачи, кирка шёлкового касания, зелья силы и разрушения",
                    "Fortune sword, silk touch pickaxe, strength & destruction potions",
                    800, "minecraft:diamond_sword")
    };

    private int hoveredKit = -1;

    /**
     * Title text is fixed in English. The visible labels are drawn separately through
     * ShopConfig.t.
     */
    public KitListScreen() {
        super(class_2561.method_43470("Kits"));
    }

    // ── Scroll helpers ────────────────────────────────────────────────────

    private int totalListHeight() { return KITS.length * CARD_H; }

    /**
     * GT cancels out, so this is always GH - LIST_BOTTOM - LIST_TOP = 300 - 18 - 56 = 226.
     */
    private int visibleListHeight() {
        int listTop = GT + LIST_TOP;
        int listBottom = GT + GH - LIST_BOTTOM;
        return listBottom - listTop;
    }

    /**
     * With 5 kits the total is 350, so maxScroll is 350 - 226 = 124. If the cards fit it becomes 0
     * and no scrollbar is drawn.
     */
    private int maxScroll() { return Math.max(0, totalListHeight() - visibleListHeight()); }
    private boolean needsScrollbar() { return maxScroll() > 0; }

    /**
     * The thumb height is the visible share of the track, with a floor of 16. For example, 226 /
     * 350 * 226 = 145.9, which truncates to 145. The total <= 0 branch only applies when KITS is
     * empty.
     */
    private int scrollbarThumbHeight() {
        int visible = visibleListHeight();
        int total = totalListHeight();
        if (total <= 0) return visible;
        return Math.max(16, (int)((double) visible / total * visible));
    }

    /**
     * The thumb moves over the track minus its own height. With a 145 px thumb the track is 81,
     * and scrollOffset 62 of 124 gives 0.5 * 81 = 40.
     */
    private int scrollbarThumbY() {
        int trackH = visibleListHeight() - scrollbarThumbHeight();
        if (maxScroll() <= 0) return 0;
        return (int)((double) scrollOffset / maxScroll() * trackH);
    }

    /**
     * Keeps scrollOffset in [0, maxScroll]. A negative offset, for example from scrolling the
     * wheel upward at the top, becomes 0.
     */
    private void clampScroll() {
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
    }

    // ── World time ────────────────────────────────────────────────────────
    private long getWorldTime() {
        class_310 mc = class_310.method_1551();
        // Falls back to 0 when there is no field_1687, so the blocked check still receives a
        // value.
        return mc.field_1687 != null ? mc.field_1687.method_8532() : 0L;
    }

    // ── Init ──────────────────────────────────────────────────────────────
    @Override
    protected void method_25426() {
        // Centres the panel. If the window is narrower than 460, GL goes negative and the panel
        // extends past the left edge.
        GL = (this.field_22789 - GW) / 2;
        GT = (this.field_22790 - GH) / 2;
        // Keeps an offset carried over from before re-init inside the valid range.
        clampScroll();
        this.method_37067();

        long worldTime = getWorldTime();

        // In blocked mode only the credit button is added, and the return skips the close button
        // and every tab.
        if (ShopConfig.isShopBlocked(worldTime)) {
            this.method_37063(class_4185.method_46430(class_2561.method_43470("§c" + ShopConfig.t("Перейти в кредитный раздел →", "Go to Credit screen →")), button -> class_310.method_1551().method_1507(new CreditScreen(0)))
                    .method_46434(GL + GW / 2 - 100, GT + GH / 2 + 20, 200, 16).method_46431());
            return;
        }

        // Close button
        this.method_37063(class_4185.method_46430(class_2561.method_43470("✕"), b -> this.method_25419())
                .method_46434(GL + GW - 14, GT + 2, 12, 12).method_46431());

        // Bottom nav tabs
        int tw = GW/7, tx = GL+2, ty = GT+GH+2;
        // tw = 460/7 = 65, so each tab is 64 px wide with a 1 px gap, laid out left to right below
        // the panel.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("§f🏪 " + ShopConfig.t("Магазин", "Shop")), b -> class_310.method_1551().method_1507(new ShopScreen()))
                       .method_46434(tx+0*tw, ty, tw-1, 14).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("§b🔍 " + ShopConfig.t("Оценка", "Appraise")), b -> class_310.method_1551().method_1507(new AppraiseScreen()))
                       .method_46434(tx+1*tw, ty, tw-1, 14).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("§6📦 " + ShopConfig.t("Скупка", "Bulk")), b -> class_310.method_1551().method_1507(new BulkSellScreen()))
                       .method_46434(tx+2*tw, ty, tw-1, 14).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("§e🏧 " + ShopConfig.t("Крипта", "Crypto")), b -> class_310.method_1551().method_1507(new ATMScreen()))
                       .method_46434(tx+3*tw, ty, tw-1, 14).method_46431());
        // The cart count is read only when init runs, so the label shows the size at the moment
        // the screen was built.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("§e🛒 " + ShopConfig.t("Корзина", "Cart") + (CartScreen.cartSize() > 0 ? " §a" + CartScreen.cartSize() : "")), b -> class_310.method_1551().method_1507(new CartScreen()))
                       .method_46434(tx+4*tw, ty, tw-1, 14).method_46431());
        // This screen's own tab is built like the others but has field_22763 set to false before
        // being added. Its action would open a fresh KitListScreen.
        class_4185 kitsTab = class_4185.method_46430(class_2561.method_43470("§e[🎒]"), b -> class_310.method_1551().method_1507(new KitListScreen()))
                       .method_46434(tx+5*tw, ty, tw-1, 14).method_46431(); kitsTab.field_22763 = false; this.method_37063(kitsTab);
        this.method_37063(class_4185.method_46430(class_2561.method_43470("§d💳 " + ShopConfig.t("Кредит", "Credit")), b -> class_310.method_1551().method_1507(new CreditScreen()))
                       .method_46434(tx+6*tw, ty, tw-1, 14).method_46431());

        // Kit cards are rendered manually, no list buttons
    }


    // ── Coin bar ──────────────────────────────────────────────────────────
    private void drawCoinBar(class_332 ctx) {
        // Without a player there is nothing to count, so the whole bar, including the wallet line,
        // is skipped.
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return;
        class_1792[] coins = EconomyManager.allCoins();
        int[] counts = new int[coins.length];
        // Sums stack sizes per coin across every inventory slot. Several stacks of the same coin
        // add up in one counter.
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            for (int c = 0; c < coins.length; c++)
                if (stack.method_7909() == coins[c]) counts[c] += stack.method_7947();
        }
        int x = GL + 4;
        // Coins are walked from the last index to the first. Zero counts are skipped without
        // advancing x, so the shown coins pack together 20 px apart.
        for (int c = coins.length - 1; c >= 0; c--) {
            if (counts[c] == 0) continue;
            ctx.method_51427(new class_1799(coins[c]), x, GT + 4);
            // Counts of 1000 or more are shortened to one decimal with a k suffix, for example
            // 1500 becomes "1.5k". The label is centred at x+9.
            String lbl = counts[c] >= 1000 ? String.format("%.1fk", counts[c]/1000.0) : String.valueOf(counts[c]);
            int lw = field_22793.method_1727(lbl);
            ctx.method_51433(field_22793, "§f" + lbl, x+9-lw/2, GT+22, C_WHITE, false);
            x += 20;
        }
        // Shows the physical balance from EconomyManager next to ShopConfig.VIRTUAL_BALANCE.
        long phys   = EconomyManager.getPhysicalBalance();
        long virt   = ShopConfig.VIRTUAL_BALANCE;
        String walletStr = ShopConfig.t(
                "§fКошелёк  §8физ: §e", "§fWallet  §8phys: §e") + phys
                + ShopConfig.t(" §8| вирт: §b", " §8| virt: §b") + virt;
        ctx.method_51433(field_22793, walletStr, GL + 4, GT + 32, C_WHITE, false);
    }

    // ── Render ────────────────────────────────────────────────────────────
    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        this.method_25420(ctx, mx, my, delta);

        // Panel background
        ctx.method_25294(GL + 3, GT + 3, GL + GW + 3, GT + GH + 21, 0x55000000);
        // The offset dark rectangle drawn before this gives a 3 px shadow. After it come a 1 px
        // rule at GT+GH, separating the list from the tabs, and a 50 px header band with a gold
        // rule on its last row.
        ctx.method_25294(GL, GT, GL + GW, GT + GH + 18, C_BG());
        ctx.method_25294(GL, GT + GH, GL + GW, GT + GH + 1, C_LINE);
        ctx.method_25294(GL, GT, GL + GW, GT + 50, C_HEADER());
        ctx.method_25294(GL, GT + 49, GL + GW, GT + 50, C_GOLD);

        long worldTime = getWorldTime();

        // The blocked notice replaces the coin bar, title and list.
        if (ShopConfig.isShopBlocked(worldTime)) {
            long worstOverdue = 0, worstDebt = 0;
            // Finds the credit with the largest overdue day count, meaning the most negative
            // daysLeft, and shows that credit's debt. Because the comparison is strict, the first
            // credit wins a tie. With nothing overdue, both values stay 0.
            for (ShopConfig.CreditEntry c : ShopConfig.CREDITS) {
                long days = c.daysLeft(worldTime);
                if (days < 0 && -days > worstOverdue) { worstOverdue = -days; worstDebt = c.debt; }
            }
            ctx.method_25294(GL+20, GT+GH/2-70, GL+GW-20, GT+GH/2+65, 0xEF3A0000);
            ctx.method_49601(GL+20, GT+GH/2-70, GW-40, 135, 0xFFFF2222);
            ctx.method_25300(field_22793, "§c🚫 " + ShopConfig.t("МАГАЗИН ЗАБЛОКИРОВАН","SHOP BLOCKED"), GL+GW/2, GT+GH/2-58, 0xFFFF5555);
            ctx.method_25300(field_22793, "§7" + ShopConfig.t("Просрочка " + worstOverdue + " дн. Долг: §c" + worstDebt, "Overdue " + worstOverdue + " d. Debt: §c" + worstDebt), GL+GW/2, GT+GH/2-38, C_WHITE);
            ctx.method_25300(field_22793, "§e" + ShopConfig.t("Погасите все просроченные кредиты!", "Repay all overdue credits!"), GL+GW/2, GT+GH/2-18, 0xFFFFFF55);
            // The super call still runs before returning, so the credit button added in init is
            // drawn.
            super.method_25394(ctx, mx, my, delta);
            return;
        }

        drawCoinBar(ctx);

        // Title
        String title = "§6🎒 " + ShopConfig.t("Киты", "Kits");
        // The title is centred on the panel. replaceAll strips each § and the character after it,
        // so colour codes do not count toward the measured width.
        ctx.method_51433(field_22793, title, GL + (GW - field_22793.method_1727(title.replaceAll("§.", ""))) / 2, GT + 38, C_WHITE, true);

        // Scrollable list area
        int listAreaTop = GT + LIST_TOP;
        int listAreaBottom = GT + GH - LIST_BOTTOM;
        // The bar spans GL+GW-8 to GL+GW-2. When it is shown, listRight stops at GL+GW-10, leaving
        // a 2 px gap.
        int scrollbarX = GL + GW - 8;
        int scrollbarWidth = 6;
        // Reserve space for scrollbar when needed
        int listRight = needsScrollbar() ? (GL + GW - 10) : (GL + GW);

        // Enable scissor for scrollable area
        ctx.method_44379(GL, listAreaTop, listRight, listAreaBottom);

        // Render kit cards
        for (int i = 0; i < KITS.length; i++) {
            // Card i sits at a fixed list position shifted up by scrollOffset. At offset 124, card
            // 0 spans top-124 to top-54 and is culled, while card 1 starts at top-54 and is drawn
            // partly visible.
            int cardAbsY = listAreaTop + i * CARD_H - scrollOffset;
            // Cull off-screen cards
            if (cardAbsY + CARD_H <= listAreaTop || cardAbsY >= listAreaBottom) continue;

            // Cards that pass the cull can still overlap the list edges. The clip region set above
            // trims those parts.
            renderKitCard(ctx, KITS[i], i, cardAbsY, mx, my, listAreaTop, listAreaBottom);
        }

        ctx.method_44380(); // disable scissor

        // Draw scrollbar
        if (needsScrollbar()) {
            int trackTop = listAreaTop;
            int trackBottom = listAreaBottom;
            // Track background
            ctx.method_25294(scrollbarX, trackTop, scrollbarX + scrollbarWidth, trackBottom, 0x44FFFFFF);
            // Thumb
            int thumbH = scrollbarThumbHeight();
            // The thumb offset is relative to the track, so trackTop is added here.
            int thumbY = trackTop + scrollbarThumbY();
            ctx.method_25294(scrollbarX, thumbY, scrollbarX + scrollbarWidth, thumbY + thumbH, 0xCCFFD700);
            // Grip lines on the thumb
            for (int line = thumbH / 4; line < thumbH; line += thumbH / 4) {
                // Lines are drawn at multiples of thumbH/4 below thumbH. The 16 px minimum height
                // keeps the step at 4 or more.
                ctx.method_25294(scrollbarX + 1, thumbY + line, scrollbarX + scrollbarWidth - 1, thumbY + line + 1, 0x88000000);
            }
        }

        // Called last so that the added buttons draw over the panel.
        super.method_25394(ctx, mx, my, delta);
    }

    /**
     * clipTop and clipBottom are passed in but not read. Clipping comes from the region set by the
     * caller.
     */
    private void renderKitCard(class_332 ctx, KitInfo kit, int idx, int cardAbsY, int mx, int my, int clipTop, int clipBottom) {
        int cx = GL + 16;
        // The card narrows by 12 px when the scrollbar is present. Without it, the card spans
        // GL+16 to GL+444.
        int cw = GW - 32 - (needsScrollbar() ? 12 : 0);
        int ch = CARD_H - 10;

        // The hover test covers the 60 px card body only, not the 10 px gap below it.
        boolean hovered = mx >= cx && mx < cx + cw && my >= cardAbsY && my < cardAbsY + ch;

        // Card background
        ctx.method_25294(cx, cardAbsY, cx + cw, cardAbsY + ch, hovered ? 0x88001133 : C_PANEL);
        // Gold border
        ctx.method_25294(cx,          cardAbsY,          cx + cw,  cardAbsY + 1,      C_LINE);
        ctx.method_25294(cx,          cardAbsY + ch - 1, cx + cw,  cardAbsY + ch,     C_LINE);
        ctx.method_25294(cx,          cardAbsY,          cx + 1,   cardAbsY + ch,     C_LINE);
        ctx.method_25294(cx + cw - 1, cardAbsY,          cx + cw,  cardAbsY + ch,     C_LINE);

        // Icon (top-left corner)
        class_1799 iconStack = new class_1799(
                class_7923.field_41178.method_10223(class_2960.method_12829(kit.iconItem())));
        int nameY = cardAbsY + 8;
        // Works out to cardAbsY + 4, four pixels above the name row at cardAbsY + 8.
        int iconY = nameY + 4 - 8;
        ctx.method_51427(iconStack, cx + 8, iconY);

        // Kit name
        String name = "§e§l" + ShopConfig.t(kit.nameRu(), kit.nameEn());
        ctx.method_51433(field_22793, name, cx + 28, nameY, C_WHITE, true);

        // Description
        String desc = ShopConfig.t(kit.descRu(), kit.descEn());
        ctx.method_51433(field_22793, "§7" + desc, cx + 28, cardAbsY + 22, C_GRAY, false);

        // Price
        long dynamicPrice = KitDetailScreen.calcFullKitPrice(kit);
        // The shown price comes from KitDetailScreen.calcFullKitPrice, not from the kit's price
        // field.
        String priceStr = ShopConfig.t("§6Цена: §e", "§6Price: §e") + dynamicPrice + ShopConfig.t(" монет", " coins");
        ctx.method_51433(field_22793, priceStr, cx + 28, cardAbsY + 34, C_GOLD, false);

        // "Contents" button — bottom-left
        int btnX = cx + 4;
        // The button sits 16 px above the card's bottom edge, at cardAbsY + 44, and is 54×12.
        // method_25402 repeats these numbers, so both places must change together.
        int btnY = cardAbsY + ch - 16;
        int btnW = 54, btnH = 12;
        boolean btnHov = mx >= btnX && mx < btnX + btnW && my >= btnY && my < btnY + btnH;
        ctx.method_25294(btnX, btnY, btnX + btnW, btnY + btnH, btnHov ? 0xCCFFD740 : 0xCC443300);
        ctx.method_25294(btnX,            btnY,            btnX + btnW, btnY + 1,      C_GOLD);
        ctx.method_25294(btnX,            btnY + btnH - 1, btnX + btnW, btnY + btnH,  C_GOLD);
        ctx.method_25294(btnX,            btnY,            btnX + 1,   btnY + btnH,   C_GOLD);
        ctx.method_25294(btnX + btnW - 1, btnY,            btnX + btnW, btnY + btnH,  C_GOLD);
        String btnLabel = ShopConfig.t("§e Состав", "§e Contents");
        ctx.method_51433(field_22793, btnLabel, btnX + 4, btnY + 2, C_WHITE, false);
    }

    // ── Mouse interaction ─────────────────────────────────────────────────

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // While blocked, no scrollbar or card hit-testing happens. Clicks go only to the widgets
        // added in init.
        if (ShopConfig.isShopBlocked(getWorldTime())) return super.method_25402(mouseX, mouseY, button);

        int mx = (int) mouseX;
        int my = (int) mouseY;

        int listAreaTop = GT + LIST_TOP;
        int listAreaBottom = GT + GH - LIST_BOTTOM;
        int scrollbarX = GL + GW - 8;
        int scrollbarWidth = 6;

        // Check if clicking on the scrollbar track
        if (needsScrollbar() && mx >= scrollbarX && mx < scrollbarX + scrollbarWidth && my >= listAreaTop && my < listAreaBottom) {
            // A press anywhere on the track starts a drag from the current offset without first
            // jumping the thumb to the cursor.
            draggingScrollbar = true;
            dragStartY = my;
            dragStartScroll = scrollOffset;
            return true;
        }

        // Check kit card buttons
        if (mx >= GL && mx < GL + GW && my >= listAreaTop && my < listAreaBottom) {
            // Cards are not culled here. Requiring my to be inside the list area means only the
            // on-screen part of a partly clipped button can be clicked.
            for (int i = 0; i < KITS.length; i++) {
                int cardAbsY = listAreaTop + i * CARD_H - scrollOffset;
                int ch = CARD_H - 10;
                int cx = GL + 16;

                // "Состав" button
                int btnX = cx + 4;
                int btnY = cardAbsY + ch - 16;
                int btnW = 54, btnH = 12;
                // The same geometry as renderKitCard. The first matching card opens its detail
                // screen and consumes the click.
                if (mx >= btnX && mx < btnX + btnW && my >= btnY && my < btnY + btnH) {
                    class_310.method_1551().method_1507(
                            new KitDetailScreen(KITS[i]));
                    return true;
                }
            }
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Any release ends a drag, whichever button was used, and is then passed on.
        draggingScrollbar = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (draggingScrollbar) {
            int listAreaTop = GT + LIST_TOP;
            int listAreaBottom = GT + GH - LIST_BOTTOM;
            // The same track length used when drawing the thumb, so the thumb follows the cursor.
            int trackH = listAreaBottom - listAreaTop - scrollbarThumbHeight();
            if (trackH > 0) {
                int dy = (int) mouseY - dragStartY;
                // Scales the cursor movement from the press point into scroll space. For example,
                // dy = 81 on an 81 px track gives dragStartScroll + 124 before clamping.
                scrollOffset = dragStartScroll + (int)((double) dy / trackH * maxScroll());
                clampScroll();
            }
            // The drag event is consumed even when trackH is not positive and the offset is left
            // unchanged.
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // One wheel notch of 1.0 moves 15 px, and positive amounts move toward the top of the
        // list. The cast truncates, so 0.5 gives 7.
        int scrollAmount = (int)(verticalAmount * 15);
        scrollOffset -= scrollAmount;
        clampScroll();
        return true;
    }

    @Override public boolean method_25421() { return false; }

    /**
     * Returns the KITS array itself rather than a copy, so callers share its slots.
     */
    public static KitInfo[] getKits() { return KITS; }
}
