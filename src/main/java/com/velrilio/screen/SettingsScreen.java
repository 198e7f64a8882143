/*
 * Builds a client-only settings panel that flips ShopConfig.CHAT_SPAM_ENABLED and picks one of
 * thirteen background and header color pairs, saving ShopConfig after each change. method_25426
 * centers a 460 by 300 panel and adds a close button, seven buttons that open the other shop
 * screens, the chat toggle and the theme grid. Every label is computed from the ShopConfig values
 * current at that moment. method_25394 paints the panel, header, section texts and a preview from
 * the same colors, relying on guiLeft and guiTop set by method_25426.
 */
package com.velrilio.screen;

import com.velrilio.config.ShopConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Экран настроек: лог операций в чат и цветовая тема интерфейса.
 */
@Environment(EnvType.CLIENT)
public class SettingsScreen extends class_437 {

    /**
     * Panel size in pixels; the navigation row sits below GUI_HEIGHT, and the background fill
     * reaches GUI_HEIGHT plus 18 to cover it.
     */
    private static final int GUI_WIDTH  = 460;
    private static final int GUI_HEIGHT = 300;
    private int guiLeft, guiTop;

    // Цветовые пресеты: {название_ru, название_en, UI_BG_COLOR, UI_HEADER_COLOR}
    private static final Object[][] THEMES = {
        {"Тёмно-синяя",    "Dark Blue",    -284357350, -15066566},
        {"Тёмно-зелёная",  "Dark Green",   -284550646, -15913459},
        {"Тёмно-красная",  "Dark Red",     -283506166, -13759219},
        {"Пурпурная",      "Purple",       -284227046, -14807750},
        {"Тёмно-серая",    "Dark Gray",    -284357363, -15066598},
        {"Бирюзовая",      "Teal",         -284550630, -15913426},
        {"Тёмно-жёлтая",   "Dark Yellow",  -283503350, -13753843},
        {"Чёрная",         "Black",        -284883707, -15724528},
        {"Ярко-красная",   "Bright Red",   -283507965, -13761275},
        {"Ярко-розовая",   "Bright Pink",  -283507694, -13760993},
        {"Насыщ. зелёная", "Rich Green",   -285076988, -16504824},
        {"Голубая",        "Light Blue",   -285012710, -16377816},
        {"Ярко-фиолетовая","Bright Violet",-284556518, -15465158},
    };

    private static final int C_GOLD      = 0xFFFFD700;
    private static final int C_WHITE     = 0xFFFFFFFF;
    private static final int C_GRAY      = 0xFFAAAAAA;
    private static final int C_GREEN     = 0xFF55FF55;
    private static final int C_RED       = 0xFFFF5555;

    /**
     * The title goes through ShopConfig.t with a Russian and an English string, the same pairing
     * used for every label here.
     */
    public SettingsScreen() {
        super(class_2561.method_43470(ShopConfig.t("Настройки", "Settings")));
    }

    @Override
    protected void method_25426() {
        // Centers the panel with integer division; a field_22789 of 1000 gives guiLeft = (1000 -
        // 460) / 2 = 270, and a screen smaller than the panel gives a negative offset.
        guiLeft = (this.field_22789  - GUI_WIDTH)  / 2;
        guiTop  = (this.field_22790 - GUI_HEIGHT) / 2;
        method_37067();

        // ── Кнопка закрыть ────────────────────────────────────
        method_37063(class_4185.method_46430(class_2561.method_43470("✕"),
            b -> method_25419())
            .method_46434(guiLeft + GUI_WIDTH - 14, guiTop + 2, 12, 12).method_46431());

        // ── Навигация ─────────────────────────────────────────
        int tw = 65, tx = guiLeft + 2, ty = guiTop + GUI_HEIGHT + 2;
        // Each slot is tw = 65 wide with a 64-pixel button, so the seventh, at tx + 390, ends at
        // guiLeft + 456, inside the panel; ty = guiTop + 302 puts the row in the strip below
        // GUI_HEIGHT.
        method_37063(class_4185.method_46430(
            class_2561.method_43470("§f🏪 " + ShopConfig.t("Магазин","Shop")),
            b -> class_310.method_1551().method_1507(new ShopScreen()))
            .method_46434(tx, ty, tw-1, 14).method_46431());
        method_37063(class_4185.method_46430(
            class_2561.method_43470("§b🔍 " + ShopConfig.t("Оценка","Appraise")),
            b -> class_310.method_1551().method_1507(new AppraiseScreen()))
            .method_46434(tx + tw, ty, tw-1, 14).method_46431());
        method_37063(class_4185.method_46430(
            class_2561.method_43470("§6📦 " + ShopConfig.t("Скупка","Bulk")),
            b -> class_310.method_1551().method_1507(new BulkSellScreen()))
            .method_46434(tx + tw*2, ty, tw-1, 14).method_46431());
        method_37063(class_4185.method_46430(
            class_2561.method_43470("§e🏧 " + ShopConfig.t("Крипта","Crypto")),
            b -> class_310.method_1551().method_1507(new ATMScreen()))
            .method_46434(tx + tw*3, ty, tw-1, 14).method_46431());
        // The count is appended only when CartScreen.cartSize() is positive, and it is read once,
        // when method_25426 builds the label.
        method_37063(class_4185.method_46430(
            class_2561.method_43470("§e🛒 " + ShopConfig.t("Корзина","Cart") +
                (CartScreen.cartSize()>0?" §a"+CartScreen.cartSize():"")),
            b -> class_310.method_1551().method_1507(new CartScreen()))
            .method_46434(tx + tw*4, ty, tw-1, 14).method_46431());
        method_37063(class_4185.method_46430(
            class_2561.method_43470("§a🎒 " + ShopConfig.t("Киты","Kits")),
            b -> class_310.method_1551().method_1507(new KitListScreen()))
            .method_46434(tx + tw*5, ty, tw-1, 14).method_46431());
        method_37063(class_4185.method_46430(
            class_2561.method_43470("§d💳 " + ShopConfig.t("Кредит","Credit")),
            b -> class_310.method_1551().method_1507(new CreditScreen()))
            .method_46434(tx + tw*6, ty, tw-1, 14).method_46431());

        // ── Переключатель лога в чат ──────────────────────────
        String logLbl = ShopConfig.CHAT_SPAM_ENABLED
            ? ShopConfig.t("§cв чат: ВКЛ", "§cChat: ON")
            : ShopConfig.t("§aв чат: ВЫКЛ", "§aChat: OFF");
        method_37063(class_4185.method_46430(
            class_2561.method_43470(logLbl),
            b -> {
                // The flag is inverted and saved before method_41843 runs; the label shown was
                // chosen from the old value when method_25426 built it.
                ShopConfig.CHAT_SPAM_ENABLED = !ShopConfig.CHAT_SPAM_ENABLED;
                ShopConfig.save();
                method_41843();
            })
            .method_46434(guiLeft + 10, guiTop + 70, 200, 16).method_46431());

        // ── Цветовые пресеты (сетка 4 колонки × 4 строки) ────
        int tbx = guiLeft + 10, tby = guiTop + 110, bw = 108, bh = 18;
        // col = i % 4 and row = i / 4 with 110-pixel column and 22-pixel row steps; index 12 gives
        // col 0, row 3, by = guiTop + 176, so the last row holds one button ending at guiTop +
        // 194, above the preview at guiTop + 200.
        for (int i = 0; i < THEMES.length; i++) {
            final int idx = i;
            int col = i % 4;
            int row = i / 4;
            int bx = tbx + col * (bw + 2);
            int by = tby + row * (bh + 4);
            int bgC = (int)THEMES[i][2], hdrC = (int)THEMES[i][3];
            // A button is marked only when both stored colors equal its pair; a stored pair absent
            // from THEMES marks none.
            boolean active = ShopConfig.UI_BG_COLOR == bgC
                          && ShopConfig.UI_HEADER_COLOR == hdrC;
            String lbl = (active ? "§e§l▶ " : "§7") +
                         ShopConfig.t((String)THEMES[idx][0], (String)THEMES[idx][1]);
            method_37063(class_4185.method_46430(class_2561.method_43470(lbl),
                b -> {
                    // Both colors come from the same row and are saved together, keeping the pair
                    // that the active check compares.
                    ShopConfig.UI_BG_COLOR     = (int)THEMES[idx][2];
                    ShopConfig.UI_HEADER_COLOR = (int)THEMES[idx][3];
                    ShopConfig.save();
                    method_41843();
                })
                .method_46434(bx, by, bw, bh).method_46431());
        }
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        // Drawn first so every panel fill lands over it.
        method_25420(ctx, mx, my, delta);

        // Фон
        ctx.method_25294(guiLeft, guiTop, guiLeft + GUI_WIDTH, guiTop + GUI_HEIGHT + 18,
            ShopConfig.UI_BG_COLOR);
        // A second fill with 0x44FFD700 over the first stops at GUI_HEIGHT + 1, so the navigation
        // strip from GUI_HEIGHT + 2 keeps only UI_BG_COLOR.
        ctx.method_25294(guiLeft, guiTop, guiLeft+GUI_WIDTH, guiTop+GUI_HEIGHT+1, 0x44FFD700);

        // Заголовок
        ctx.method_25294(guiLeft, guiTop, guiLeft+GUI_WIDTH, guiTop+50, ShopConfig.UI_HEADER_COLOR);
        String title = "§e⚙ " + ShopConfig.t("НАСТРОЙКИ", "SETTINGS");
        ctx.method_25300(field_22793, title, guiLeft + GUI_WIDTH/2, guiTop + 18, C_GOLD);

        // ── Секция: Лог в чат ─────────────────────────────────
        ctx.method_51433(field_22793, "§e" + ShopConfig.t("▌ Лог в чат", "▌ Chat Log"),
            guiLeft+10, guiTop+56, C_GOLD, false);
        // Sits at guiTop + 88, just under the 16-pixel toggle spanning guiTop + 70 to 86.
        ctx.method_51433(field_22793,
            "§7" + ShopConfig.t("Отправляет уведомления об операциях в чат.", "Sends operation notifications to chat."),
            guiLeft+10, guiTop+88, C_GRAY, false);

        // ── Секция: Цветовые темы ────────────────────────────
        ctx.method_51433(field_22793,
            "§e" + ShopConfig.t("▌ Цветовая тема интерфейса", "▌ Interface Color Theme"),
            guiLeft+10, guiTop+98, C_GOLD, false);

        // Превью темы
        int prevX = guiLeft + GUI_WIDTH - 80, prevY = guiTop + 200;
        // A 70 by 36 box in UI_BG_COLOR with a 12-pixel UI_HEADER_COLOR strip, read from
        // ShopConfig on every call, so a new theme shows on the next frame.
        ctx.method_25294(prevX, prevY, prevX+70, prevY+36, ShopConfig.UI_BG_COLOR);
        ctx.method_25294(prevX, prevY, prevX+70, prevY+12, ShopConfig.UI_HEADER_COLOR);
        ctx.method_49601(prevX, prevY, 70, 36, 0x88FFD700);
        ctx.method_25300(field_22793, "§7" + ShopConfig.t("Превью","Preview"),
            prevX+35, prevY+14, C_GRAY);

        // Called last, so what it draws lands over the fills and texts.
        super.method_25394(ctx, mx, my, delta);
    }

    @Override
    public boolean method_25421() { return false; }
}
