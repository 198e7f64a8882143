/*
 * Base for the shop screens. It centres a fixed 460x300 panel in the window, adds a close button
 * and a row of seven tab buttons under the panel, then calls initContent for the subclass's
 * widgets. Each frame it draws the panel and header, then calls renderContent. A subclass whose
 * blocked() returns true gets only a button to the credit screen and a red notice built from its
 * longest-overdue credit. Messages set with showMsg appear near the panel bottom for four seconds
 * and fade out over the last part.
 */
package com.velrilio.screen;

import com.velrilio.config.ShopConfig;

import java.util.List;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Общая панель экранов магазина, оценки, скупки и банкомата:
 * панель 460x300 в цветах темы, шапка с монетами и кошельком, ✕, нижняя панель из семи вкладок
 * (своя — неактивная §e[иконка]) и короткие сообщения, которые гаснут через несколько секунд.
 */
@Environment(EnvType.CLIENT)
abstract class ShopPanelScreen extends class_437 {

    static final int GW = 460, GH = 300;
    /**
     * Left and top of the panel. They are recomputed on every method_25426 call from the window
     * size, and subclasses place everything from them.
     */
    int GL, GT;

    static final int C_GOLD  = 0xFFFFD700;
    static final int C_WHITE = 0xFFFFFFFF;
    static final int C_GRAY  = 0xFFAAAAAA;
    static final int C_GREEN = 0xFF55FF55;

    private final String header;
    /**
     * State of the one message shown at a time: its text, its expiry in milliseconds since the
     * epoch, and whether it is green or red.
     */
    private String  lastMsg  = "";
    private long    msgUntil = 0;
    private boolean msgOk    = true;

    /** header — заголовок в шапке, с цветом и иконкой. */
    ShopPanelScreen(String header) {
        // The title given to super has every § code stripped (the § and the character after it),
        // while the coloured header is kept for drawing.
        super(class_2561.method_43470(header.replaceAll("§.", "")));
        this.header = header;
    }

    /** Номер своей вкладки в нижней панели. */
    abstract int tabIndex();

    abstract void initContent();

    abstract void renderContent(class_332 ctx, int mx, int my);

    /** Магазин заблокирован просроченным кредитом: только панель блокировки и кнопка в кредиты. */
    boolean blocked() { return false; }

    static long worldTime() {
        class_310 mc = class_310.method_1551();
        // Returns 0 when no world is loaded.
        return mc.field_1687 != null ? mc.field_1687.method_8532() : 0L;
    }

    @Override
    protected void method_25426() {
        // Centring example: a window 640 wide gives GL = (640 - 460) / 2 = 90.
        GL = (field_22789 - GW) / 2;
        GT = (field_22790 - GH) / 2;
        method_37067();

        // A blocked screen returns before the close button, the tabs and initContent, so only the
        // credit button exists.
        if (blocked()) {
            method_37063(class_4185.method_46430(class_2561.method_43470("§c" + ShopConfig.t("Перейти в кредитный раздел →", "Go to Credit screen →")),
                    b -> class_310.method_1551().method_1507(new CreditScreen(0)))
                    .method_46434(GL + GW / 2 - 100, GT + GH / 2 + 20, 200, 16).method_46431());
            return;
        }

        // ✕
        method_37063(class_4185.method_46430(class_2561.method_43470("✕"), b -> method_25419())
                .method_46434(GL + GW - 14, GT + 2, 12, 12).method_46431());

        // ── Нижняя панель вкладок ──
        String[][] tabs = {
            {"§f", "🏪", ShopConfig.t("Магазин", "Shop")},
            {"§b", "🔍", ShopConfig.t("Оценка", "Appraise")},
            {"§6", "📦", ShopConfig.t("Скупка", "Bulk")},
            {"§e", "🏧", ShopConfig.t("Крипта", "Crypto")},
            {"§e", "🛒", ShopConfig.t("Корзина", "Cart") + (CartScreen.cartSize() > 0 ? " §a" + CartScreen.cartSize() : "")},
            {"§a", "🎒", ShopConfig.t("Киты", "Kits")},
            {"§d", "💳", ShopConfig.t("Кредит", "Credit")},
        };
        // The suppliers follow the order of tabs, so tab i opens screen i. A new screen object is
        // made on each click.
        List<Supplier<class_437>> targets = List.of(
            ShopScreen::new, AppraiseScreen::new, BulkSellScreen::new, ATMScreen::new,
            CartScreen::new, KitListScreen::new, CreditScreen::new);
        // Tabs are 65 pixels apart and 64 wide, starting just below the panel: 7 × 65 = 455 fits
        // in the 460 width.
        int tw = 65, tx = GL + 2, ty = GT + GH + 2;
        for (int i = 0; i < tabs.length; i++) {
            // The screen's own tab shows only its bracketed icon and has field_22763 set to false.
            boolean own = i == tabIndex();
            Supplier<class_437> target = targets.get(i);
            class_4185 tab = class_4185.method_46430(
                    class_2561.method_43470(own ? "§e[" + tabs[i][1] + "]" : tabs[i][0] + tabs[i][1] + " " + tabs[i][2]),
                    b -> class_310.method_1551().method_1507(target.get()))
                    .method_46434(tx + i * tw, ty, tw - 1, 14).method_46431();
            tab.field_22763 = !own;
            method_37063(tab);
        }

        // Called last, so GL and GT are already set for the subclass.
        initContent();
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        method_25420(ctx, mx, my, delta);

        // Панель
        ctx.method_25294(GL + 3, GT + 3, GL + GW + 3, GT + GH + 21, 0x55000000);
        // The panel runs GH + 18 tall so it also backs the tab row under the panel body.
        ctx.method_25294(GL, GT, GL + GW, GT + GH + 18, ShopConfig.UI_BG_COLOR);
        ctx.method_25294(GL, GT + GH, GL + GW, GT + GH + 1, 0x44FFD700);
        ctx.method_25294(GL, GT, GL + GW, GT + 50, ShopConfig.UI_HEADER_COLOR);
        ctx.method_25294(GL, GT + 49, GL + GW, GT + 50, C_GOLD);

        if (blocked()) {
            // Finds the credit overdue the longest, where a negative daysLeft means overdue.
            // Example: credits at -2 and -5 days give worstOverdue 5 and the second one's debt. On
            // a tie, the first credit is kept.
            long t = worldTime(), worstOverdue = 0, worstDebt = 0;
            for (ShopConfig.CreditEntry c : ShopConfig.CREDITS) {
                long days = c.daysLeft(t);
                if (days < 0 && -days > worstOverdue) { worstOverdue = -days; worstDebt = c.debt; }
            }
            ctx.method_25294(GL + 20, GT + GH / 2 - 70, GL + GW - 20, GT + GH / 2 + 65, 0xEF3A0000);
            ctx.method_49601(GL + 20, GT + GH / 2 - 70, GW - 40, 135, 0xFFFF2222);
            ctx.method_25300(field_22793, "§c🚫 " + ShopConfig.t("МАГАЗИН ЗАБЛОКИРОВАН", "SHOP BLOCKED"), GL + GW / 2, GT + GH / 2 - 58, 0xFFFF5555);
            ctx.method_25300(field_22793, "§7" + ShopConfig.t("Просрочка " + worstOverdue + " дн. Долг: §c" + worstDebt, "Overdue " + worstOverdue + " d. Debt: §c" + worstDebt), GL + GW / 2, GT + GH / 2 - 38, C_WHITE);
            ctx.method_25300(field_22793, "§e" + ShopConfig.t("Погасите все просроченные кредиты!", "Repay all overdue credits!"), GL + GW / 2, GT + GH / 2 - 18, 0xFFFFFF55);
            // The base draw still runs so the credit button appears before returning.
            super.method_25394(ctx, mx, my, delta);
            return;
        }

        CartScreen.drawCoinBar(ctx, field_22793, GL, GT);

        // Measured without § codes, so the header centres on its visible text.
        int tw = field_22793.method_1727(header.replaceAll("§.", ""));
        ctx.method_51433(field_22793, header, GL + GW / 2 - tw / 2, GT + 38, C_WHITE, true);

        // Content is drawn before super, so widgets appear over it.
        renderContent(ctx, mx, my);

        super.method_25394(ctx, mx, my, delta);

        // Сообщение
        long now = System.currentTimeMillis();
        if (now < msgUntil) {
            // Alpha is the remaining milliseconds divided by 4, capped at 255, and goes in the
            // colour's top byte. It stays full until about 1020 ms remain. Example: 400 ms left
            // gives alpha 100.
            int alpha = (int) Math.min(255, (msgUntil - now) / 4);
            int col = msgOk ? (0x00FF55 | (alpha << 24)) : (0xFF5555 | (alpha << 24));
            int mw = field_22793.method_1727(lastMsg);
            ctx.method_51433(field_22793, lastMsg, GL + GW / 2 - mw / 2, GT + GH - 8, col, true);
        }
    }

    /** Строка списка: фон через одну, иконка и название товара (как в корзине). */
    void drawItemRow(class_332 ctx, String id, int row, int ry) {
        // Rows alternate between two shades by parity of row.
        ctx.method_25294(GL + 4, ry, GL + GW - 4, ry + 19, row % 2 == 0 ? 0x22FFFFFF : 0x11FFFFFF);
        class_1792 item = CartScreen.resolveItem(id);
        // Empty slots and unresolved ids draw no icon, only the name.
        if (item != null && item != class_1802.field_8162)
            ctx.method_51427(new class_1799(item), GL + 6, ry + 2);
        ctx.method_51433(field_22793, "§f" + CartScreen.getDisplayName(id), GL + 26, ry + 6, C_WHITE, false);
    }

    void showMsg(String msg, boolean ok) {
        lastMsg = msg;
        msgOk = ok;
        // Each new message replaces the previous one and restarts the 4000 ms timer.
        msgUntil = System.currentTimeMillis() + 4000;
    }

    @Override
    public boolean method_25421() { return false; }
}
