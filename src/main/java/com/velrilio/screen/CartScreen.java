/*
 * Keeps a client-side shopping cart in a static list that any screen can fill through addToCart,
 * and shows it as a scrollable table with quantity and remove buttons on each row. Widget setup
 * (method_25426) reads the cart, the scroll offset and both balances. Every change to these
 * therefore goes through rebuildWidgets, which clears and re-creates all buttons so that their
 * captured row indices match the list again. The draw method reads the same state each frame to
 * paint the header, coin bar, rows, totals, scrollbar and a fading status message. Either pay
 * button leads to doBuyAll, which buys entry by entry through EconomyManager and removes only the
 * entries that succeeded.
 */
package com.velrilio.screen;

import com.velrilio.config.ShopConfig;
import com.velrilio.economy.EconomyManager;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_746;
import net.minecraft.class_7923;

// ================================================================
// CART SCREEN
//
// Корзина: список {itemId, amount}. Свободно добавлять, убирать,
// менять количество. При выборе оплаты: Наличность / Безнал.
// Повторное добавление того же предмета — суммируется.
//
// Static API:
//   CartScreen.addToCart(itemId, amount)
//   CartScreen.cartSize()
// ================================================================
@Environment(EnvType.CLIENT)
public class CartScreen extends class_437 {

    // ── Клиентская корзина ──
    @Environment(EnvType.CLIENT)
    public static class CartEntry {
        /**
         * Key passed to ShopConfig for price, kind and variant lookups, and to the item registry
         * for the icon.
         */
        public final String itemId;
        /**
         * Mutable because the row buttons edit it in place; the constructor, addToCart and the +/-
         * buttons all keep it within 1..64.
         */
        public int amount;
        CartEntry(String itemId, int amount) {
            this.itemId = itemId;
            // Clamps the starting quantity, so 0 becomes 1 and 100 becomes 64.
            this.amount = Math.max(1, Math.min(64, amount));
        }
    }

    /**
     * Static, so the cart outlives any single CartScreen and is filled from other screens before
     * this one opens.
     */
    private static final List<CartEntry> CART = new ArrayList<>();

    // ── Публичный API — вызывается из других экранов ──
    public static void addToCart(String itemId, int amount) {
        // A repeated item merges into its existing entry instead of adding a second row, capped at
        // 64: an entry of 60 plus 10 becomes 64.
        for (CartEntry e : CART) {
            if (e.itemId.equals(itemId)) { e.amount = Math.min(64, e.amount + amount); return; }
        }
        // New items go to the end, so display order is insertion order.
        CART.add(new CartEntry(itemId, amount));
    }

    public static int cartSize() { return CART.size(); }
    /**
     * Sums unit buy price times quantity over all entries. Prices are re-read from ShopConfig on
     * every call, so price changes show at once; an empty cart gives 0.
     */
    private static long cartTotal() {
        return CART.stream().mapToLong(e -> ShopConfig.getBuyPrice(e.itemId) * e.amount).sum();
    }
    public static void clearCart() { CART.clear(); }

    // ── Геометрия ──
    private static final int GW = 460, GH = 300;
    /**
     * Top-left corner of the centred panel; every widget and drawing position is an offset from
     * these.
     */
    private int GL, GT; // вычисляются при инициализации экрана
    /**
     * Height of one cart row; row y positions are listY plus slot times 22.
     */
    private static final int ROW_H  = 22;
    /**
     * Rows shown at once. This sets the scrollbar track to 8*22 = 176 pixels and the largest
     * scroll offset to size minus 8.
     */
    private static final int VISIBLE = 8;

    // ── Цвета ──
    private static final int C_GOLD   = 0xFFFFD700;
    private static final int C_WHITE  = 0xFFFFFFFF;
    private static final int C_GRAY   = 0xFFAAAAAA;
    private static final int C_GREEN  = 0xFF55FF55;
    private static final int C_RED    = 0xFFFF5555;
    private static final int C_PANEL  = 0x88000020;
    /**
     * Read from ShopConfig on each call rather than cached, so a changed config colour applies on
     * the next frame.
     */
    private static int C_BG()     { return ShopConfig.UI_BG_COLOR; }
    private static int C_HEADER() { return ShopConfig.UI_HEADER_COLOR; }

    // ── Состояние ──
    private int     scrollOffset = 0;
    private String lastMsg     = "";
    /**
     * The status line stays visible while the current time is before this moment; showMsg sets it.
     */
    private long  msgUntil    = 0;
    private boolean msgOk      = true;
    /**
     * Selects which balance the bottom-right line shows and which purchase call doBuyAll makes;
     * each pay button overwrites it and ShopConfig.SPEND_PHYSICAL together.
     */
    private boolean payPhysical = ShopConfig.SPEND_PHYSICAL; // по умолч. из конфига

    // Drag scrollbar
    private boolean dragging = false;
    /**
     * Drag movement is measured from this press position and dragStartScroll rather than summed
     * per event, so rounding does not drift.
     */
    private double  dragStartY = 0;
    private int     dragStartScroll = 0;

    public CartScreen() {
        super(class_2561.method_43470("Cart"));
    }

    @Override
    protected void method_25426() {
        // Centres the 460x300 panel; for example, an 854-pixel-wide window gives GL = 197.
        GL = (field_22789  - GW) / 2;
        GT = (field_22790 - GH) / 2;
        // Clears existing widgets first, because rebuildWidgets calls this method again and
        // buttons would otherwise pile up.
        method_37067();

        // ✕
        method_37063(class_4185.method_46430(class_2561.method_43470("✕"), b -> method_25419())
                .method_46434(GL + GW - 14, GT + 2, 12, 12).method_46431());

        // ── Строки корзины ──
        int listY = GT + 68;
        // Buttons are made only for the visible slice, from scrollOffset up to 8 rows further or
        // the end of the list.
        for (int i = scrollOffset; i < Math.min(CART.size(), scrollOffset + VISIBLE); i++) {
            // Absolute cart index captured by the lambdas; it matches the right entry only because
            // every list or offset change triggers a rebuild.
            final int idx = i;
            int ry = listY + (i - scrollOffset) * ROW_H;

            // [-] 1
            method_37063(class_4185.method_46430(class_2561.method_43470("-"), b -> {
                // Decreasing stops at 1; the red cross removes an entry.
                CART.get(idx).amount = Math.max(1, CART.get(idx).amount - 1);
                rebuildWidgets();
            }).method_46434(GL + 156, ry + 2, 14, 14).method_46431());

            // + 64
            method_37063(class_4185.method_46430(class_2561.method_43470("+"), b -> {
                CART.get(idx).amount = Math.min(64, CART.get(idx).amount + 1);
                rebuildWidgets();
            }).method_46434(GL + 174, ry + 2, 14, 14).method_46431());

            // убрать из корзины
            method_37063(class_4185.method_46430(class_2561.method_43470("§c✕"), b -> {
                // After a removal the offset is pulled back so the last page stays full. With 10
                // items at offset 2, deleting one leaves 9 items and offset 1. With 8 or fewer
                // items, size minus 8 is not positive, so the offset becomes 0.
                CART.remove(idx);
                scrollOffset = Math.max(0, Math.min(scrollOffset, CART.size() - VISIBLE));
                rebuildWidgets();
            }).method_46434(GL + 216, ry + 2, 14, 14).method_46431());
        }

        // ── Кнопки оплаты ──
        if (!CART.isEmpty()) {
            // The pay buttons share the bottom band, one on each side of the horizontal centre,
            // each 100 pixels wide.
            int btnY = GT + GH - 30;
            int halfW = 100;
            int centerX = GL + GW / 2;

            // Both balances are compared with the whole cart total at build time, so a button's
            // enabled look reflects the balance at the last rebuild.
            long physBal = EconomyManager.getPhysicalBalance();
            long grandTot = cartTotal();

            // Наличность
            boolean canPhys = physBal >= grandTot;
            String cashLbl = canPhys
                    ? "§6💰 " + ShopConfig.t("Наличкой","Cash")
                    : "§8💰 " + ShopConfig.t("Нет монет","No coins");
            // When coins cannot cover the total, a grey label with an empty action takes the slot
            // instead, so the reason stays visible.
            if (canPhys) {
                method_37063(class_4185.method_46430(class_2561.method_43470(cashLbl), b -> {
                    payPhysical = true;
                    // Choosing cash also saves it as the config default, which is where
                    // payPhysical starts the next time the screen opens.
                    ShopConfig.SPEND_PHYSICAL = true;
                    ShopConfig.save();
                    doBuyAll();
                }).method_46434(centerX - halfW - 2, btnY, halfW, 18).method_46431());
            } else {
                method_37063(class_4185.method_46430(class_2561.method_43470(cashLbl), b -> {})
                        .method_46434(centerX - halfW - 2, btnY, halfW, 18).method_46431());
            }

            // Безнал
            long virtBal = ShopConfig.VIRTUAL_BALANCE;
            // Same whole-cart check, this time against the virtual balance held in ShopConfig.
            boolean canVirt = virtBal >= grandTot;
            String virtLbl = canVirt
                    ? "§b💳 " + ShopConfig.t("Безнал","Virtual")
                    : "§8💳 " + ShopConfig.t("Нет вирт.","No virtual");
            if (canVirt) {
                method_37063(class_4185.method_46430(class_2561.method_43470(virtLbl), b -> {
                    payPhysical = false;
                    ShopConfig.SPEND_PHYSICAL = false;
                    ShopConfig.save();
                    doBuyAll();
                }).method_46434(centerX + 2, btnY, halfW, 18).method_46431());
            } else {
                method_37063(class_4185.method_46430(class_2561.method_43470(virtLbl), b -> {})
                        .method_46434(centerX + 2, btnY, halfW, 18).method_46431());
            }
        }

        // ── Кнопки навигации внизу ──
        int tw = 65; int tx = GL + 2; int ty = GT + GH + 2;
        // Tab row just below the panel: slots are 65 pixels apart and 64 wide, and each tab opens
        // a fresh screen instance.
        class_4185 shopBtn = class_4185.method_46430(
                class_2561.method_43470("§f🏪 " + ShopConfig.t("Магазин","Shop")),
                b -> class_310.method_1551().method_1507(new ShopScreen()))
                .method_46434(tx + 0*tw, ty, tw-1, 14).method_46431();
        method_37063(shopBtn);

        class_4185 appraiseBtn = class_4185.method_46430(
                class_2561.method_43470("§b🔍 " + ShopConfig.t("Оценка","Appraise")),
                b -> class_310.method_1551().method_1507(new AppraiseScreen()))
                .method_46434(tx + 1*tw, ty, tw-1, 14).method_46431();
        method_37063(appraiseBtn);

        class_4185 bulkBtn = class_4185.method_46430(
                class_2561.method_43470("§6📦 " + ShopConfig.t("Скупка","Bulk")),
                b -> class_310.method_1551().method_1507(new BulkSellScreen()))
                .method_46434(tx + 2*tw, ty, tw-1, 14).method_46431();
        method_37063(bulkBtn);

        class_4185 atmBtn = class_4185.method_46430(
                class_2561.method_43470("§e🏧 " + ShopConfig.t("Крипта","Crypto")),
                b -> class_310.method_1551().method_1507(new ATMScreen()))
                .method_46434(tx + 3*tw, ty, tw-1, 14).method_46431();
        method_37063(atmBtn);

        class_4185 cartBtn = class_4185.method_46430(
                class_2561.method_43470("§e[🛒]"),
                b -> class_310.method_1551().method_1507(new CartScreen()))
                .method_46434(tx + 4*tw, ty, tw-1, 14).method_46431();
        cartBtn.field_22763 = false;
        method_37063(cartBtn);

        class_4185 kitsBtn = class_4185.method_46430(
                class_2561.method_43470("§a🎒 " + ShopConfig.t("Киты","Kits")),
                b -> class_310.method_1551().method_1507(new KitListScreen()))
                .method_46434(tx + 5*tw, ty, tw-1, 14).method_46431();
        method_37063(kitsBtn);

        class_4185 creditBtn = class_4185.method_46430(
                class_2561.method_43470("§d💳 " + ShopConfig.t("Кредит","Credit")),
                b -> class_310.method_1551().method_1507(new CreditScreen()))
                .method_46434(tx + 6*tw, ty, tw-1, 14).method_46431();
        method_37063(creditBtn);

        // ── Очистить корзину ──
        if (!CART.isEmpty()) {
            // Shares its row with the pay buttons at the left edge; clearing empties the static
            // cart that every screen sees.
            method_37063(class_4185.method_46430(
                    class_2561.method_43470("§c🗑 " + ShopConfig.t("Очистить","Clear")),
                    b -> { clearCart(); rebuildWidgets(); })
                    .method_46434(GL + 4, GT + GH - 30, 80, 18).method_46431());
        }
    }

    /**
     * Static and given the panel origin as arguments, so it does not depend on instance fields; it
     * draws nothing while there is no player.
     */
    static void drawCoinBar(class_332 ctx, class_327 textRenderer, int GL, int GT) {
        // Compact wallet bar at top of cart
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return;

        class_1792[] coins = EconomyManager.allCoins();
        int[] counts = new int[coins.length];
        // Tallies each coin type across every inventory slot, adding the slot's stack count
        // whenever its item matches that coin.
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 s = player.method_31548().method_5438(i);
            for (int c = 0; c < coins.length; c++)
                if (s.method_7909() == coins[c]) counts[c] += s.method_7947();
        }

        int x = GL + 4;
        // Walks the coin array from last to first and skips types the player has none of, so each
        // drawn coin takes the next 20-pixel slot.
        for (int c = coins.length - 1; c >= 0; c--) {
            if (counts[c] == 0) continue;
            ctx.method_51427(new class_1799(coins[c]), x, GT + 4);
            // Counts of 1000 or more are shortened to one decimal, so 1500 shows as 1.5k. The
            // label is then centred on x + 9 using its measured width.
            String lbl = counts[c] >= 1000 ? String.format("%.1fk", counts[c]/1000.0) : String.valueOf(counts[c]);
            int lw = textRenderer.method_1727(lbl);
            ctx.method_51433(textRenderer, "§f" + lbl, x + 9 - lw/2, GT + 22, C_WHITE, false);
            x += 20;
        }
        // Balance lines
        long phys = EconomyManager.getPhysicalBalance();
        // Physical balance comes from EconomyManager and virtual from ShopConfig; both are shown
        // whichever payment source is selected.
        long virt  = ShopConfig.VIRTUAL_BALANCE;
        String walletStr = ShopConfig.t(
            "§fКошелёк  §8физ: §e","§fWallet  §8phys: §e") + phys
            + ShopConfig.t(" §8| вирт: §b"," §8| virt: §b") + virt;
        ctx.method_51433(textRenderer, walletStr, GL+4, GT+32, C_WHITE, false);
    }

    /**
     * Single refresh path for cart, offset and payment changes: dropping all widgets and
     * re-running setup rebuilds buttons from current state.
     */
    private void rebuildWidgets() {
        method_37067();
        method_25426();
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        method_25420(ctx, mx, my, delta);

        // Панель
        ctx.method_25294(GL+3, GT+3, GL+GW+3, GT+GH+21, 0x55000000); // shadow
        ctx.method_25294(GL,   GT,   GL+GW,   GT+GH+18, C_BG());
        ctx.method_25294(GL,   GT+GH,GL+GW,   GT+GH+1,  0x44FFD700);

        // Шапка
        ctx.method_25294(GL, GT, GL+GW, GT+50, C_HEADER());
        ctx.method_25294(GL, GT+49, GL+GW, GT+50, C_GOLD);

        // Монеты в шапке
        drawCoinBar(ctx, field_22793, GL, GT);

        // Заголовок
        String title = "§e🛒 " + ShopConfig.t("Корзина", "Shopping Cart");
        // Colour codes are stripped before measuring, so the title is centred by its visible width
        // only.
        int tw = field_22793.method_1727(title.replaceAll("§.",""));
        ctx.method_51433(field_22793, title, GL + GW/2 - tw/2, GT + 38, C_WHITE, true);

        // ── Заголовок таблицы ──
        int listY = GT + 68;
        ctx.method_51433(field_22793, ShopConfig.t("§eПредмет","§eItem"),  GL+26,  listY-10, C_GOLD, false);
        ctx.method_51433(field_22793, ShopConfig.t("§eЦена","§ePrice"),   GL+110, listY-10, C_GOLD, false);
        ctx.method_51433(field_22793, ShopConfig.t("§eКол","§eQty"),      GL+158, listY-10, C_GOLD, false);
        ctx.method_51433(field_22793, ShopConfig.t("§eИтого","§eTotal"),  GL+195, listY-10, C_GOLD, false);
        ctx.method_25294(GL+4, listY-2, GL+234, listY-1, 0x44FFD700);

        // ── Строки ──
        if (CART.isEmpty()) {
            // Drawn instead of rows when the cart is empty; the total below then reads 0.
            ctx.method_51433(field_22793,
                    ShopConfig.t("§7Корзина пуста. Добавьте товары в магазине.",
                            "§7Cart is empty. Add items in the shop."),
                    GL + 20, listY + 40, C_GRAY, false);
        }

        // Computed once per frame before the loop and reused by the total and affordability lines.
        long grandTotal = cartTotal();
        // Same visible slice as the row buttons in widget setup, so each drawn row lines up with
        // its buttons.
        for (int i = scrollOffset; i < Math.min(CART.size(), scrollOffset + VISIBLE); i++) {
            CartEntry e = CART.get(i);
            int ry = listY + (i - scrollOffset) * ROW_H;

            // Фон строки
            boolean even = ((i - scrollOffset) % 2 == 0);
            // Stripes alternate by on-screen slot rather than cart index, so the top visible row
            // is always the lighter one.
            ctx.method_25294(GL+4, ry, GL+234, ry + ROW_H - 1,
                    even ? 0x22FFFFFF : 0x11FFFFFF);

            // Иконка
            class_1792 item = resolveItem(e.itemId);
            // No icon is drawn when resolveItem returns null or class_1802.field_8162.
            if (item != null && item != class_1802.field_8162)
                ctx.method_51427(new class_1799(item), GL + 6, ry + 2);

            // Название
            String name = getDisplayName(e.itemId);
            // Drops one character at a time until the name fits 130 pixels, but never shortens
            // below 4 characters.
            while (field_22793.method_1727(name) > 130 && name.length() > 4)
                name = name.substring(0, name.length()-1);
            ctx.method_51433(field_22793, "§f" + name, GL + 26, ry + 7, C_WHITE, false);

            // Цена единицы
            long buyPrice = ShopConfig.getBuyPrice(e.itemId);
            ctx.method_51433(field_22793, "§e" + buyPrice, GL + 110, ry + 7, C_WHITE, false);

            // Кол-во
            String amtStr = "§b" + e.amount;
            int aw = field_22793.method_1727(amtStr.replaceAll("§.",""));
            // Centres the quantity in a 10-pixel slot that starts right after the minus button; a
            // 6-pixel number is shifted by (10-6)/2 = 2.
            ctx.method_51433(field_22793, amtStr, GL + 156 + 14 + (10-aw)/2, ry + 7, C_WHITE, false);

            // Итого
            long lineTotal = buyPrice * e.amount;
            // Line total is unit price times quantity, so price 25 and quantity 3 shows 75.
            ctx.method_51433(field_22793, "§a" + lineTotal, GL + 195, ry + 7, C_GREEN, false);
        }

        // ── Итог и баланс ──
        ctx.method_25294(GL+4, GT+GH-42, GL+GW-4, GT+GH-41, 0x44FFD700);
        // Uses the grandTotal computed before the loop, which is the same sum doBuyAll checks
        // against the balance.
        String totalStr = ShopConfig.t("§7Итого: §e", "§7Total: §e")
                + grandTotal + ShopConfig.t(" монет", " coins");
        ctx.method_51433(field_22793, totalStr, GL+4, GT+GH-38, C_WHITE, true);

        // Текущий выбранный баланс
        long balance = payPhysical
                ? EconomyManager.getPhysicalBalance()
                : ShopConfig.VIRTUAL_BALANCE;
        // Green when the selected source covers the total and red otherwise; it is right-aligned
        // using its width without colour codes.
        boolean canAfford = balance >= grandTotal;
        String balStr = ShopConfig.t("§7Баланс: ", "§7Balance: ")
                + (canAfford ? "§a" : "§c") + balance;
        int bw = field_22793.method_1727(balStr.replaceAll("§.",""));
        ctx.method_51433(field_22793, balStr, GL+GW-bw-6, GT+GH-38, C_WHITE, false);

        // ── Scrollbar (drag-enabled) ─────────────────────────────────
        if (CART.size() > VISIBLE) {
            // The scrollbar appears only when there are more than 8 rows. With 10 entries, maxOff
            // is 2 and the thumb is 176*8/10 = 140 pixels tall. At offset 1 its top sits
            // (176-140)*1/2 = 18 pixels down the track. The 16-pixel minimum keeps the thumb
            // grabbable in long carts.
            int sbX = GL + 236;
            int sbY = listY, sbH = VISIBLE * ROW_H;
            int maxOff = CART.size() - VISIBLE;
            int thumbH = Math.max(16, sbH * VISIBLE / CART.size());
            int thumbY = sbY + (maxOff > 0 ? (sbH - thumbH) * scrollOffset / maxOff : 0);
            // Полоса трека
            ctx.method_25294(sbX, sbY, sbX+6, sbY+sbH, 0x33FFFFFF);
            // Тень ползунка
            ctx.method_25294(sbX+1, thumbY+1, sbX+6, thumbY+thumbH+1, 0x44000000);
            // Ползунок
            boolean hovThumb = mx >= sbX && mx < sbX+6 && my >= thumbY && my < thumbY+thumbH;
            // The thumb brightens while dragged or hovered.
            int thumbColor = (dragging || hovThumb) ? 0xCCFFD700 : 0x88FFD700;
            ctx.method_25294(sbX, thumbY, sbX+6, thumbY+thumbH, thumbColor);
            ctx.method_25294(sbX+1, thumbY, sbX+5, thumbY+1, 0xAAFFFFAA);
            // 3 точки-grip
            if (thumbH > 12) {
                int midY = thumbY + thumbH/2;
                ctx.method_25294(sbX+2, midY-2, sbX+4, midY-1, 0x55FFFFFF);
                ctx.method_25294(sbX+2, midY,   sbX+4, midY+1, 0x55FFFFFF);
                ctx.method_25294(sbX+2, midY+2, sbX+4, midY+3, 0x55FFFFFF);
            }
        }

        // Widgets are drawn after the panel so they sit on top of it; the status message comes
        // after them and covers both.
        super.method_25394(ctx, mx, my, delta);

        // Сообщение
        long now = System.currentTimeMillis();
        if (now < msgUntil) {
            // Fades over the last second: at 4000 ms left the value is capped at 255, and at 500
            // ms left alpha is 125.
            int alpha = (int) Math.min(255, (msgUntil - now) / 4);
            int col = msgOk ? (0x00FF55 | (alpha << 24)) : (0xFF5555 | (alpha << 24));
            int mw = field_22793.method_1727(lastMsg);
            ctx.method_51433(field_22793, lastMsg, GL+GW/2-mw/2, GT+GH-8, col, true);
        }
    }

    // ── Покупка всего из корзины ──────────────────────────────────────────
    private void doBuyAll() {
        // An empty cart does nothing; in that case the pay buttons are not created either.
        if (CART.isEmpty()) return;
        long totalCost = cartTotal();

        long balance = payPhysical
                ? EconomyManager.getPhysicalBalance()
                : ShopConfig.VIRTUAL_BALANCE;

        // Checks the selected balance against the whole cart up front; if it is short, nothing is
        // bought and the required amount is shown.
        if (balance < totalCost) {
            showMsg(ShopConfig.t("Недостаточно средств! Нужно: ",
                    "Not enough funds! Need: ") + totalCost, false);
            return;
        }

        long spent = 0;
        List<CartEntry> done = new ArrayList<>();
        // Each entry is bought separately at its own cost. A failed entry does not stop later
        // ones, and only successful entries are recorded and added to spent.
        for (CartEntry e : CART) {
            long cost = ShopConfig.getBuyPrice(e.itemId) * e.amount;
            boolean ok = payPhysical
                    ? EconomyManager.buyWithPhysical(e.itemId, e.amount, cost)
                    : EconomyManager.buyWithVirtual(e.itemId, e.amount, cost);
            if (ok) { ShopConfig.recordTransaction(e.itemId); spent += cost; done.add(e); }
        }

        // Partial success counts as success: bought entries leave the cart, failed ones stay for
        // another try, and the message gives the number of entry types and the coins actually
        // spent.
        if (!done.isEmpty()) {
            showMsg(ShopConfig.t("Куплено! ", "Bought! ") + done.size()
                    + ShopConfig.t(" видов на ", " item types for ") + spent, true);
            // Removal happens after the loop so the list is not changed while it is being
            // iterated.
            CART.removeAll(done);
            // Same offset clamp as single-row removal, so the last page stays full after the cart
            // shrinks.
            scrollOffset = Math.max(0, Math.min(scrollOffset, CART.size() - VISIBLE));
            rebuildWidgets();
        } else {
            // Shown only when no entry at all was bought; the cart is then left unchanged.
            showMsg(ShopConfig.t("Ошибка покупки!", "Purchase error!"), false);
        }
    }

    @Override
    public boolean method_25401(double mx, double my, double hAmt, double vAmt) {
        // Moves one row per wheel event using only the sign, with a positive vertical amount
        // scrolling up, then clamps to 0..size-8. With 8 or fewer rows the event goes to the
        // parent class.
        if (CART.size() > VISIBLE) {
            scrollOffset = Math.max(0, Math.min(CART.size() - VISIBLE,
                    scrollOffset + (int) -Math.signum(vAmt)));
            rebuildWidgets();
            return true;
        }
        return super.method_25401(mx, my, hAmt, vAmt);
    }

    // ── Drag scrollbar ────────────────────────────────────────────
    @Override
    public boolean method_25402(double mx, double my, int btn) {
        // Only the left button counts, and only while a scrollbar exists.
        if (btn == 0 && CART.size() > VISIBLE) {
            // Repeats the draw method's scrollbar geometry; the two must change together or clicks
            // stop matching the drawn thumb.
            int sbX = GL + 236;
            int sbY = GT + 68;
            int sbH = VISIBLE * ROW_H;
            int maxOff = CART.size() - VISIBLE;
            int thumbH = Math.max(16, sbH * VISIBLE / CART.size());
            int thumbY = sbY + (maxOff > 0 ? (sbH - thumbH) * scrollOffset / maxOff : 0);
            if (mx >= sbX && mx < sbX + 6 && my >= sbY && my < sbY + sbH) {
                // Pressing on the thumb starts a drag; pressing elsewhere on the track jumps.
                if (my >= thumbY && my < thumbY + thumbH) {
                    dragging = true;
                    dragStartY = my; dragStartScroll = scrollOffset;
                } else {
                    // Клик на трек — прыжок
                    int newOff = (int) Math.round((my - sbY - thumbH/2.0) * maxOff / (sbH - thumbH));
                    scrollOffset = Math.max(0, Math.min(maxOff, newOff));
                    rebuildWidgets();
                }
                return true;
            }
        }
        return super.method_25402(mx, my, btn);
    }

    @Override
    public boolean method_25403(double mx, double my, int btn, double dx, double dy) {
        // Turns mouse movement since the press into rows using the thumb's travel. With a travel
        // of 36 pixels and maxOff 2, moving 18 pixels adds one row to the starting offset.
        if (dragging && btn == 0 && CART.size() > VISIBLE) {
            int sbH = VISIBLE * ROW_H;
            int maxOff = CART.size() - VISIBLE;
            int thumbH = Math.max(16, sbH * VISIBLE / CART.size());
            double delta = my - dragStartY;
            int newOff = (int) Math.round(dragStartScroll + delta * maxOff / (sbH - thumbH));
            int clamped = Math.max(0, Math.min(maxOff, newOff));
            // Rebuilds only when the row actually changes, so small mouse moves do not recreate
            // every widget.
            if (clamped != scrollOffset) { scrollOffset = clamped; rebuildWidgets(); }
            return true;
        }
        return super.method_25403(mx, my, btn, dx, dy);
    }

    @Override
    public boolean method_25406(double mx, double my, int btn) {
        // Release is consumed only if a drag was active; otherwise it passes to the parent class.
        if (dragging && btn == 0) { dragging = false; return true; }
        return super.method_25406(mx, my, btn);
    }

    @Override public boolean method_25421() { return false; }

    /**
     * Replaces any current message and keeps it for 4000 ms from now.
     */
    private void showMsg(String msg, boolean ok) {
        lastMsg = msg; msgOk = ok;
        msgUntil = System.currentTimeMillis() + 4000;
    }

    /**
     * Uses the base id from ShopConfig, so variant ids map to their underlying registry item;
     * returns null when the id does not parse.
     */
    static class_1792 resolveItem(String itemId) {
        String baseId = ShopConfig.getBaseItemId(itemId);
        class_2960 ident = class_2960.method_12829(baseId);
        if (ident == null) return null;
        return class_7923.field_41178.method_10223(ident);
    }

    static String getDisplayName(String itemId) {
        // Вариантные предметы (зачарованные книги и др.)
        ShopConfig.ItemKind kind = ShopConfig.getItemKind(itemId);
        // Names for non-normal kinds come from ShopConfig; enchanted books get a "Book: " prefix
        // before the variant's name.
        if (kind != ShopConfig.ItemKind.NORMAL) {
            String variant = ShopConfig.getItemVariant(itemId);
            if (kind == ShopConfig.ItemKind.ENCHANTED_BOOK) {
                return ShopConfig.t("Книга: ", "Book: ")
                    + ShopConfig.getVariantDisplayName(variant);
            }
            return ShopConfig.getItemDisplayName(variant, kind);
        }
        // Обычный предмет; без перевода — имя из id
        class_2960 ident = class_2960.method_12829(itemId);
        // An unparsable or unregistered id falls back to the raw id string.
        if (ident == null) return itemId;
        class_1792 item = class_7923.field_41178.method_10223(ident);
        if (item == null) return itemId;
        String loc = new class_1799(item).method_7964().getString();
        // A name that still starts with item. or block. has no translation, so one is built from
        // the id path: minecraft:oak_planks becomes "Oak Planks". Empty parts from doubled
        // underscores are skipped.
        if (loc.startsWith("item.") || loc.startsWith("block.")) {
            String[] parts = itemId.split(":");
            String raw = parts.length > 1 ? parts[1] : parts[0];
            StringBuilder sb = new StringBuilder();
            for (String w : raw.split("_")) if (!w.isEmpty()) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
            }
            return sb.toString();
        }
        return loc;
    }
}
