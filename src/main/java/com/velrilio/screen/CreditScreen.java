/*
 * Client-side credit screen that lets the player take loans against a limit from ShopConfig and
 * repay them with physical coins or the virtual balance. Tab, selection, pay mode, history, scroll
 * and pending confirmation live in instance fields, and changes to them are followed by
 * method_41843, which rebuilds the widgets through method_25426. As a result, init and the render
 * methods read the same fields and the same ShopConfig lists. Taking a credit and fully repaying
 * go through two steps: a request method validates and stores pendingConfirm and pendingAmount,
 * the rebuild disables the other widgets and adds Yes and Cancel, and executeConfirmedAction
 * performs the stored action. Repayments and new credits update ShopConfig's static fields and
 * then call ShopConfig.save().
 */
package com.velrilio.screen;

import com.velrilio.config.ShopConfig;
import com.velrilio.economy.EconomyManager;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * ============================================================
 *  CreditScreen — экран кредитов
 * ============================================================
 */
@Environment(EnvType.CLIENT)
public class CreditScreen extends class_437 {

    // ─── Константы ───────────────────────────────────────────────────────────
    private static final int GW = 460, GH = 300;
    /**
     * Left and top edges of the GW by GH panel, recomputed in method_25426 so the panel stays
     * centred on the current screen size; all drawing and hit tests are offsets from them.
     */
    private int GL, GT;

    /**
     * Colours are ARGB ints with alpha in the top byte, so C_PANEL and C_SEL are translucent fills
     * while the 0xFF values are opaque.
     */
    private static final int C_GOLD    = 0xFFFFD700;
    private static final int C_WHITE   = 0xFFFFFFFF;
    private static final int C_GRAY    = 0xFFAAAAAA;
    private static final int C_PANEL   = 0x88000030;
    private static final int C_SEL     = 0x6600AAFF;
    private static final int C_GREEN   = 0xFF55FF55;
    private static final int C_RED     = 0xFFFF5555;
    private static final int C_YELLOW  = 0xFFFFFF55;
    private static final int C_TEAL    = 0xFF55FFFF;

    /**
     * Background and header colours are read from ShopConfig on every call rather than cached, so
     * a change there shows on the next frame.
     */
    private static int C_BG()     { return ShopConfig.UI_BG_COLOR; }
    private static int C_HEADER() { return ShopConfig.UI_HEADER_COLOR; }

    /**
     * Selects which init and render branch runs; kept across rebuilds and set by the constructor,
     * switchTab and takeCredit.
     */
    private int activeTab = 0; // 0 = Мои кредиты, 1 = Взять кредит
    /**
     * Id of the credit the repay panel acts on, or -1 for none. It is matched by id through
     * findCredit, so it survives re-sorting of the card list; if that credit is gone the id stays
     * and findCredit returns null.
     */
    private int selectedCreditId = -1;
    /**
     * Chooses the repayment source in doRepay: physical coins when true, virtual balance when
     * false. Both toggle buttons flip it.
     */
    private boolean payWithCoins = true;
    /**
     * Opens the history box on tab 0; switchTab resets it to false.
     */
    private boolean showHistory   = false;

    /**
     * A new text field is created on each rebuild of either tab, so typed text does not survive a
     * rebuild; parseAmount and the preview in renderTabTakeCredit read whichever field was built
     * last.
     */
    private class_342 amountField;
    /**
     * Transient status line: showMsg sets the text, colour flag and expiry, and render draws it
     * only while the current time is before msgUntil.
     */
    private String lastMsg  = "";
    private long   msgUntil = 0;
    private boolean msgOk   = true;

    // ── Карточки ─────────────────────────────────────────────────────────────
    private static final int CARD_H          = 38;   // высота одной карточки
    /**
     * Card slot pitch is CARD_H + CARD_PAD = 41 pixels; rendering, click tests and the scroll bar
     * all use this same step.
     */
    private static final int CARD_PAD        = 3;    // отступ между карточками
    private static final int CARDS_Y_OFF     = 84;   // смещение первой карточки от GT
    private static final int CARDS_MAX_VISIBLE = 3;  // макс. видимых карточек
    /**
     * Three slots give CARDS_AREA_H = 3 * 41 = 123, which places the repay panel 84 + 123 + 6 =
     * 213 pixels below GT.
     */
    private static final int CARDS_AREA_H    = CARDS_MAX_VISIBLE * (CARD_H + CARD_PAD);
    // панель управления находится ниже области карточек
    private static final int REPAY_PANEL_Y_OFF = CARDS_Y_OFF + CARDS_AREA_H + 6; // ~213

    /**
     * Index of the first visible card in the sorted list. Its valid range is 0 to count - 3;
     * initTabMyCredits clamps it, and the wheel and drag handlers clamp their own updates.
     */
    private int cardScroll        = 0;
    
    // ── Скроллбар — drag state ────────────────────────────────────────────────
    private boolean sbDragging      = false;
    /**
     * Mouse y and cardScroll captured when a drag starts; drag offsets are measured from these
     * rather than from the previous event, so rounding does not accumulate.
     */
    private double  sbDragStartY    = 0;
    private int     sbDragStartScroll = 0;

    // ── Подтверждение действий ────────────────────────────────────────────────
    // 0 = нет, 1 = погасить полностью, 2 = взять кредит (custom), 3 = взять макс
    private int  pendingConfirm = 0;
    /**
     * Amount shown in the confirmation detail and, for take actions, handed to takeCredit; for a
     * full repay doRepay recomputes the owed sum instead.
     */
    private long pendingAmount  = 0;

    public CreditScreen() { super(class_2561.method_43470(ShopConfig.t("Кредит","Credit"))); }

    /**
     * Opens on the given tab: 0 lists credits, and any other value shows the take-credit tab,
     * because init and render test only for 0.
     */
    public CreditScreen(int tab) {
        super(class_2561.method_43470(ShopConfig.t("Кредит","Credit")));
        activeTab = tab;
    }

    /**
     * Runs on first open and again on each method_41843 rebuild. method_37067 drops the previous
     * widgets, then the header buttons, the nav bar, the active tab's widgets and, last, the
     * confirmation buttons are added from the current fields.
     */
    @Override
    protected void method_25426() {
        GL = (this.field_22789 - GW) / 2;
        GT = (this.field_22790 - GH) / 2;
        this.method_37067();

        // One world time is read here and captured by the button lambdas below, so actions use the
        // time of the last rebuild, not of the click. The penalty call runs on every rebuild, not
        // only when the screen first opens.
        long worldTime = getWorldTime();
        // Применяем все накопившиеся штрафы при входе
        ShopConfig.applyOverduePenalties(worldTime);

        // Закрыть
        this.method_37063(class_4185.method_46430(class_2561.method_43470("✕"),
            b -> this.method_25419())
            .method_46434(GL + GW - 14, GT + 2, 12, 12).method_46431());

        // Вкладки
        int tabW = 228;
        // Two tabs of 227 pixels, at GL+2 and GL+230, fill the 460-wide panel; the active one gets
        // a yellow bracketed label but stays clickable.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470(activeTab==0 ? "§e["+ShopConfig.t("МОИ КРЕДИТЫ","MY CREDITS")+"]" : "§7"+ShopConfig.t("Мои кредиты","My Credits")),
                b -> switchTab(0))
            .method_46434(GL+2, GT+53, tabW-1, 14).method_46431());
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470(activeTab==1 ? "§e["+ShopConfig.t("ВЗЯТЬ КРЕДИТ","TAKE CREDIT")+"]" : "§7"+ShopConfig.t("Взять кредит","Take Credit")),
                b -> switchTab(1))
            .method_46434(GL+2+tabW, GT+53, tabW-1, 14).method_46431());

        // Added before the confirmation block, so the loop below also disables the nav buttons
        // while a dialog is open.
        buildNavBar();

        if (activeTab == 0) initTabMyCredits(worldTime);
        else                initTabTakeCredit(worldTime);

        // ── Кнопки подтверждения (поверх вкладки) ────────────────────────────
        if (pendingConfirm != 0) {
            // Перекрываем интерфейс — делаем неактивным всё кроме кнопок подтверждения
            for (var child : this.method_25396()) {
                // Only class_339 widgets carry the field_22763 flag; clearing it stops the tab,
                // nav, close and tab-content widgets from taking input. This loop must run before
                // Yes and Cancel are added, or those would be disabled too.
                if (child instanceof class_339 w)
                    w.field_22763 = false;
            }
            // Dialog centre is 150 pixels below GT; render draws the dialog box from cy-22 to
            // cy+44 around the same centre, and the buttons sit inside it at cy+20.
            int cx = GL + GW / 2;
            int cy = GT + 150;
            // Да
            this.method_37063(class_4185.method_46430(
                    class_2561.method_43470("§a✔ " + ShopConfig.t("Да","Yes")),
                    b -> executeConfirmedAction(worldTime))
                .method_46434(cx - 80, cy + 20, 72, 18).method_46431());
            // Нет
            this.method_37063(class_4185.method_46430(
                    class_2561.method_43470("§c✖ " + ShopConfig.t("Отмена","Cancel")),
                    b -> cancelConfirm())
                .method_46434(cx + 8, cy + 20, 72, 18).method_46431());
        }
    }

    // ─── Вкладка 1: Мои кредиты ──────────────────────────────────────────────

    private void initTabMyCredits(long worldTime) {
        // Render and the mouse handlers call getSortedCredits again with the current world time,
        // and a card index only maps to the same credit when the order matches. The list size also
        // bounds cardScroll: with 5 credits the largest start index is 5 - 3 = 2, and with 3 or
        // fewer it is 0.
        List<ShopConfig.CreditEntry> credits = ShopConfig.getSortedCredits(worldTime);

        // With no credits only a shortcut to tab 1 is added; there is no amount field and no repay
        // button, so doRepay cannot be reached from this tab.
        if (credits.isEmpty()) {
            // Кредитов нет — кнопка взять
            this.method_37063(class_4185.method_46430(
                    class_2561.method_43470("§a→ " + ShopConfig.t("Взять кредит","Take Credit")),
                    b -> switchTab(1))
                .method_46434(GL + GW/2 - 70, GT + 150, 140, 16).method_46431());
            return;
        }

        // Автовыбор первого
        if (selectedCreditId == -1) selectedCreditId = credits.get(0).id;

        // Скролл — clamp к актуальному количеству кредитов
        cardScroll = Math.max(0, Math.min(cardScroll, Math.max(0, credits.size() - CARDS_MAX_VISIBLE)));

        // ── Поле суммы + панель управления (под списком карточек) ─────────────
        int panelY = GT + REPAY_PANEL_Y_OFF;
        // Field sits at the repay panel's top, GT + 213, with the pay-mode toggles to its right.
        // It accepts 12 characters, and the change listener resets the text colour to -1 so the
        // red set by parseAmount clears as soon as the user edits.
        amountField = new class_342(this.field_22793,
            GL + 10, panelY, 320, 18, class_2561.method_43470(ShopConfig.t("Сумма погашения","Repay amount")));
        amountField.method_1880(12);
        amountField.method_47404(class_2561.method_43470(ShopConfig.t("Сумма...","Amount...")));
        amountField.method_1863(s -> amountField.method_1868(-1));
        this.method_37063(amountField);

        // The icon button and the label button both flip payWithCoins and rebuild, so their labels
        // switch together.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470(payWithCoins ? "§e🪙" : "§b💎"),
                b -> { payWithCoins = !payWithCoins; this.method_41843(); })
            .method_46434(GL + GW - 126, panelY, 60, 18).method_46431());
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470(payWithCoins ? "§e"+ShopConfig.t("Монеты","Coins") : "§b"+ShopConfig.t("Вирт.","Virt.")),
                b -> { payWithCoins = !payWithCoins; this.method_41843(); })
            .method_46434(GL + GW - 62, panelY, 56, 18).method_46431());

        // Partial repay runs immediately with the typed amount; only full repay goes through the
        // confirmation dialog.
        int btnY = panelY + 24;
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("§e"+ShopConfig.t("Частично","Partially")),
                b -> doRepay(false, worldTime))
            .method_46434(GL + 10, btnY, 218, 16).method_46431());
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("§c"+ShopConfig.t("Полностью","Fully")),
                b -> requestConfirmRepayFull(worldTime))
            .method_46434(GL + 14 + 218, btnY, 218, 16).method_46431());

        // История + взять ещё
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470(showHistory ? "§7📋 ▲" : "§7📋 "+ShopConfig.t("История","History")),
                b -> { showHistory = !showHistory; this.method_41843(); })
            .method_46434(GL + GW - 90, GT + GH - 30, 84, 14).method_46431());

        // More credit is offered only when the limit leaves something free and fewer than five
        // credits exist; requestConfirmTakeCredit and takeCredit repeat both checks. Example:
        // limit 1000 and taken 1000 give available 0 and no button.
        long limit     = ShopConfig.getCreditLimit();
        long taken     = ShopConfig.getTotalCreditTaken();
        long available = Math.max(0, limit - taken);
        boolean canTakeMore = available > 0 && credits.size() < 5;
        if (canTakeMore) {
            this.method_37063(class_4185.method_46430(
                    class_2561.method_43470("§a+ "+ShopConfig.t("Взять кредит","Take Credit")),
                    b -> switchTab(1))
                .method_46434(GL + 6, GT + GH - 30, 100, 14).method_46431());
        }
    }

    // ─── Вкладка 2: Взять кредит ─────────────────────────────────────────────

    private void initTabTakeCredit(long worldTime) {
        // available is clamped at 0 so a taken total above the limit reads as nothing left rather
        // than a negative number.
        long limit     = ShopConfig.getCreditLimit();
        long taken     = ShopConfig.getTotalCreditTaken();
        long available = Math.max(0, limit - taken);
        int  count     = ShopConfig.CREDITS.size();

        int fieldY = GT + 185;
        amountField = new class_342(this.field_22793,
            GL + 10, fieldY, GW - 20, 18, class_2561.method_43470(ShopConfig.t("Сумма кредита","Credit amount")));
        amountField.method_1880(12);
        amountField.method_47404(class_2561.method_43470(ShopConfig.t("Введите сумму...","Enter amount...")));
        amountField.method_1863(s -> amountField.method_1868(-1));
        this.method_37063(amountField);

        int btnY = fieldY + 28;
        // Both take buttons are disabled when nothing is available or five credits exist; the
        // request method checks these again, along with the shop block.
        boolean canTake = available > 0 && count < 5;

        // -1 tells requestConfirmTakeCredit to read the typed amount instead of a fixed one.
        class_4185 btnCustom = class_4185.method_46430(
                class_2561.method_43470("§e"+ShopConfig.t("Взять на эту сумму","Take this amount")),
                b -> requestConfirmTakeCredit(-1, worldTime))
            .method_46434(GL + 10, btnY, 218, 16).method_46431();
        btnCustom.field_22763 = canTake;
        this.method_37063(btnCustom);

        // The maximum is the available value computed at this rebuild and captured in the lambda.
        class_4185 btnMax = class_4185.method_46430(
                class_2561.method_43470("§a"+ShopConfig.t("Взять максимум","Take maximum")),
                b -> requestConfirmTakeCredit(available, worldTime))
            .method_46434(GL + 14 + 218, btnY, 218, 16).method_46431();
        btnMax.field_22763 = canTake;
        this.method_37063(btnMax);
    }

    // ─── Навбар ──────────────────────────────────────────────────────────────

    private void buildNavBar() {
        // Seven 65-pixel buttons start at GL+2 just below the panel, 7 * 65 = 455 pixels in all. A
        // row whose second entry is "true" marks the current screen, and its button is disabled.
        int tw = 65, tx = GL + 2, ty = GT + GH + 2;
        String[][] tabs = {
            {"§f🏪 "+ShopConfig.t("Магазин","Shop"), "false"},
            {"§b🔍 "+ShopConfig.t("Оценка","Appraise"), "false"},
            {"§6📦 "+ShopConfig.t("Скупка","Bulk"), "false"},
            {"§e🏧 "+ShopConfig.t("Крипта","Crypto"), "false"},
            {"§e🛒 "+ShopConfig.t("Корзина","Cart")+(CartScreen.cartSize()>0?" §a"+CartScreen.cartSize():""), "false"},
            {"§a🎒 "+ShopConfig.t("Киты","Kits"), "false"},
            {"§e[💳]", "true"},
        };
        // Targets are index-aligned with tabs. A new instance of each screen is created on every
        // rebuild, and a click opens the instance created at the last rebuild.
        class_437[] targets = {
            new ShopScreen(), new AppraiseScreen(), new BulkSellScreen(), new ATMScreen(),
            new CartScreen(), new KitListScreen(), new CreditScreen()
        };
        for (int i = 0; i < tabs.length; i++) {
            boolean active = Boolean.parseBoolean(tabs[i][1]);
            // fi copies i because the lambda needs an effectively final index.
            int fi = i;
            var btn = class_4185.method_46430(class_2561.method_43470(tabs[i][0]),
                b -> class_310.method_1551().method_1507(targets[fi]))
                .method_46434(tx + i*tw, ty, tw-1, 14).method_46431();
            btn.field_22763 = !active;
            this.method_37063(btn);
        }
    }

    // ─── Подтверждение: запросить ────────────────────────────────────────────

    private void requestConfirmRepayFull(long worldTime) {
        // Validates the selection, then stores the owed total only for the dialog text; the
        // rebuild then shows Yes and Cancel.
        if (selectedCreditId == -1) { showMsg(ShopConfig.t("Выберите кредит!","Select a credit!"), false); return; }
        var credit = findCredit(selectedCreditId);
        if (credit == null) { showMsg(ShopConfig.t("Кредит не найден!","Credit not found!"), false); return; }
        pendingConfirm = 1;
        pendingAmount  = credit.totalOwed(worldTime);
        this.method_41843();
    }

    /**
     * Runs the shop-block, zero-limit, five-credit and available checks in that order, then stores
     * the amount and dialog kind. forced >= 0 is the maximum button's amount and sets kind 3. -1
     * reads the field, which must be positive and at most available, and sets kind 2. Example:
     * available 800 and typed 900 show "Available: 800" and open no dialog.
     */
    private void requestConfirmTakeCredit(long forced, long worldTime) {
        if (ShopConfig.isShopBlocked(worldTime)) {
            showMsg(ShopConfig.t("Магазин заблокирован из-за просроченного кредита!","Shop is blocked due to overdue credit!"), false);
            // Only this rejection rebuilds; the others leave the widgets unchanged, and render
            // still picks up lastMsg.
            this.method_41843(); return;
        }
        long limit     = ShopConfig.getCreditLimit();
        long taken     = ShopConfig.getTotalCreditTaken();
        long available = Math.max(0, limit - taken);

        if (limit == 0) { showMsg(ShopConfig.t("Лимит = 0. Совершайте покупки для его роста.","Limit = 0. Make purchases to grow it."), false); return; }
        if (ShopConfig.CREDITS.size() >= 5) { showMsg(ShopConfig.t("Достигнут лимит в 5 кредитов!","5-credit limit reached!"), false); return; }
        if (available <= 0) { showMsg(ShopConfig.t("Кредитный лимит исчерпан!","Credit limit exhausted!"), false); return; }

        long amount;
        if (forced >= 0) {
            amount = forced;
            pendingConfirm = 3; // взять максимум
        } else {
            amount = parseAmount();
            // A non-positive result means parseAmount has already shown its own error.
            if (amount <= 0) return;
            if (amount > available) {
                showMsg(ShopConfig.t("Доступно: "+available, "Available: "+available), false); return;
            }
            pendingConfirm = 2; // custom
        }
        pendingAmount = amount;
        this.method_41843();
    }

    // ─── Подтверждение: выполнить / отменить ─────────────────────────────────

    private void executeConfirmedAction(long worldTime) {
        // Pending state is copied and cleared before the action, so the rebuild that doRepay or
        // takeCredit performs on success builds no dialog. Kind 1 ignores the stored amount,
        // because doRepay(true) recomputes the owed sum. Kinds 2 and 3 pass the stored amount as
        // forced, so takeCredit does not read the field again but does recheck the limits.
        int  confirm = pendingConfirm;
        long amount  = pendingAmount;
        pendingConfirm = 0;
        pendingAmount  = 0;
        switch (confirm) {
            case 1 -> doRepay(true, worldTime);
            case 2 -> takeCredit(amount, worldTime);
            case 3 -> takeCredit(amount, worldTime);
        }
    }

    /**
     * Drops the pending action and rebuilds; the disabling loop runs only while pendingConfirm is
     * non-zero, so the widgets come back enabled.
     */
    private void cancelConfirm() {
        pendingConfirm = 0;
        pendingAmount  = 0;
        this.method_41843();
    }

    // ─── Текст подтверждения ─────────────────────────────────────────────────

    private String getConfirmQuestion() {
        // Heading line for the dialog by pending kind; 0 or an unknown kind gives an empty string.
        return switch (pendingConfirm) {
            case 1 -> "§c" + ShopConfig.t("Погасить кредит полностью?","Fully repay the credit?");
            case 2 -> "§e" + ShopConfig.t("Взять кредит на эту сумму?","Take credit for this amount?");
            case 3 -> "§a" + ShopConfig.t("Взять максимальный кредит?","Take maximum credit?");
            default -> "";
        };
    }

    /**
     * No detail line when pendingAmount is not positive. For takes it shows the received amount
     * and the debt takeCredit will record, amount * 1.2 rounded: 1000 gives 1200, and 7 gives 8.4,
     * which rounds to 8.
     */
    private String getConfirmDetail(long worldTime) {
        if (pendingAmount <= 0) return "";
        return switch (pendingConfirm) {
            case 1 -> ShopConfig.t("Спишется: §c","Will deduct: §c") + pendingAmount
                + (payWithCoins ? " §7("+ShopConfig.t("монеты","coins")+")" : " §7("+ShopConfig.t("вирт.","virt.")+")");
            case 2, 3 -> {
                long debt = Math.round(pendingAmount * 1.2);
                yield ShopConfig.t("Получите: §a","Receive: §a") + pendingAmount
                    + "  §7→  " + ShopConfig.t("Вернуть: §c","Repay: §c") + debt;
            }
            default -> "";
        };
    }

    // ─── Операции ────────────────────────────────────────────────────────────

    private void doRepay(boolean full, long worldTime) {
        // Repays the selected credit. Full uses the whole owed total; partial takes the typed
        // value capped at that total, so owed 500 and typed 800 pays 500. The balance check runs
        // before any deduction, and each failure returns with a message before the credit is
        // touched.
        if (selectedCreditId == -1) { showMsg(ShopConfig.t("Выберите кредит!","Select a credit!"), false); return; }
        var credit = findCredit(selectedCreditId);
        if (credit == null) { showMsg(ShopConfig.t("Кредит не найден!","Credit not found!"), false); return; }

        long totalOwed = credit.totalOwed(worldTime);
        long amount;
        if (full) {
            amount = totalOwed;
        } else {
            amount = parseAmount();
            if (amount <= 0) return;
            amount = Math.min(amount, totalOwed);
        }

        // For coins, the physical balance is checked, depositPhysicalToVirtual is called with the
        // amount, and the same amount is then subtracted from VIRTUAL_BALANCE; if the deposit call
        // returns false, nothing is subtracted.
        if (payWithCoins) {
            if (EconomyManager.getPhysicalBalance() < amount) {
                showMsg(ShopConfig.t("Недостаточно монет!","Not enough coins!"), false); return;
            }
            if (!EconomyManager.depositPhysicalToVirtual(amount)) {
                showMsg(ShopConfig.t("Ошибка списания монет!","Coin deduction error!"), false); return;
            }
            ShopConfig.VIRTUAL_BALANCE -= amount;
        } else {
            if (ShopConfig.VIRTUAL_BALANCE < amount) {
                showMsg(ShopConfig.t("Недостаточно виртуального баланса!","Not enough virtual balance!"), false); return;
            }
            ShopConfig.VIRTUAL_BALANCE -= amount;
        }

        // A debt of zero or below closes the credit: it is removed from CREDITS, the selection is
        // cleared so init selects the first remaining card, and a closing entry goes to history.
        // Otherwise a partial entry is logged and the remaining debt is shown.
        credit.debt -= amount;
        String mode = payWithCoins ? ShopConfig.t("монетами","coins") : ShopConfig.t("вирт.","virt.");
        if (credit.debt <= 0) {
            ShopConfig.CREDITS.remove(credit);
            selectedCreditId = -1;
            ShopConfig.addCreditHistory(ShopConfig.t("Кредит #"+credit.id+" закрыт ("+mode+")","Credit #"+credit.id+" closed ("+mode+")"));
            showMsg(ShopConfig.t("Кредит #"+credit.id+" полностью погашен!","Credit #"+credit.id+" fully repaid!"), true);
        } else {
            ShopConfig.addCreditHistory(ShopConfig.t("Кредит #"+credit.id+" -"+amount+" ("+mode+")","Credit #"+credit.id+" -"+amount+" ("+mode+")"));
            showMsg(ShopConfig.t("Погашено: "+amount+". Остаток: "+credit.debt, "Repaid: "+amount+". Remaining: "+credit.debt), true);
        }
        // Saved after the ledger change and before the rebuild.
        ShopConfig.save();
        this.method_41843();
    }

    /**
     * forced >= 0 is used as is, and -1 reads the field. Limit, count and available are checked
     * again at confirmation time, so the values used are current ones, not those from the request.
     */
    private void takeCredit(long forced, long worldTime) {
        long limit     = ShopConfig.getCreditLimit();
        long taken     = ShopConfig.getTotalCreditTaken();
        long available = Math.max(0, limit - taken);
        if (limit == 0) { showMsg(ShopConfig.t("Лимит = 0. Совершайте покупки для его роста.","Limit = 0. Make purchases to grow it."), false); return; }
        if (ShopConfig.CREDITS.size() >= 5) { showMsg(ShopConfig.t("Достигнут лимит в 5 кредитов!","5-credit limit reached!"), false); return; }
        if (available <= 0) { showMsg(ShopConfig.t("Кредитный лимит исчерпан!","Credit limit exhausted!"), false); return; }

        long amount = forced >= 0 ? forced : parseAmount();
        if (amount <= 0) return;
        if (amount > available) {
            showMsg(ShopConfig.t("Доступно: "+available,"Available: "+available), false); return;
        }
        // The recorded debt is the amount plus 20 percent, rounded: 500 becomes 600. The entry
        // takes the current CREDIT_NEXT_ID and the counter advances for the next credit; the full
        // amount is added to VIRTUAL_BALANCE.
        long debt = Math.round(amount * 1.2);
        var c = new ShopConfig.CreditEntry(ShopConfig.CREDIT_NEXT_ID++, debt, amount, worldTime);
        ShopConfig.CREDITS.add(c);
        ShopConfig.VIRTUAL_BALANCE += amount;
        ShopConfig.addCreditHistory(ShopConfig.t("Кредит #"+c.id+" выдан: "+amount+" (долг: "+debt+")","Credit #"+c.id+" issued: "+amount+" (debt: "+debt+")"));
        ShopConfig.save();
        showMsg(ShopConfig.t("Кредит "+amount+" выдан! Долг: "+debt, "Credit "+amount+" issued! Debt: "+debt), true);
        // Switches to tab 0 with the new credit selected before rebuilding, so its card is
        // highlighted and the repay panel refers to it.
        activeTab = 0;
        selectedCreditId = c.id;
        this.method_41843();
    }

    /**
     * Linear search by id over CREDITS; null when no entry has that id.
     */
    private ShopConfig.CreditEntry findCredit(int id) {
        for (var c : ShopConfig.CREDITS) if (c.id == id) return c;
        return null;
    }

    // ─── Утилиты ─────────────────────────────────────────────────────────────

    private long parseAmount() {
        // Returns the typed positive amount, or 0 after showing an error, focusing the field and
        // turning its text red; callers treat 0 as abort. A missing or blank field, a value of
        // zero or below, and text that Long.parseLong rejects all end in 0.
        if (amountField == null || amountField.method_1882().trim().isEmpty()) {
            showMsg(ShopConfig.t("Введите сумму!","Enter an amount!"), false);
            if (amountField != null) { this.method_25395(amountField); amountField.method_1868(C_RED); }
            return 0;
        }
        try {
            long v = Long.parseLong(amountField.method_1882().trim());
            if (v <= 0) {
                showMsg(ShopConfig.t("Сумма > 0!","Amount > 0!"), false);
                this.method_25395(amountField); amountField.method_1868(C_RED);
                return 0;
            }
            // -1 restores the normal text colour after an earlier red error.
            amountField.method_1868(-1);
            return v;
        } catch (NumberFormatException e) {
            showMsg(ShopConfig.t("Некорректная сумма!","Invalid amount!"), false);
            this.method_25395(amountField); amountField.method_1868(C_RED);
            return 0;
        }
    }

    /**
     * Falls back to 0 when no world is loaded.
     */
    private long getWorldTime() {
        class_310 mc = class_310.method_1551();
        return mc.field_1687 != null ? mc.field_1687.method_8532() : 0;
    }

    /**
     * Messages last 3.5 seconds of wall-clock time, and a newer call replaces the older one.
     */
    private void showMsg(String text, boolean ok) {
        lastMsg  = text;
        msgOk    = ok;
        msgUntil = System.currentTimeMillis() + 3500;
    }

    /**
     * Changing tab drops any pending confirmation and closes history before rebuilding; selection
     * and scroll are kept.
     */
    private void switchTab(int tab) {
        activeTab   = tab;
        showHistory = false;
        pendingConfirm = 0;
        pendingAmount  = 0;
        this.method_41843();
    }

    // ─── Рендер ──────────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Draw order matters: background and header first, then tab content, then the dimming
        // overlay over it, then the message. super draws the widgets last, so Yes and Cancel
        // appear above the dim layer.
        long worldTime = getWorldTime();

        // Background extends 18 pixels below the panel to cover the nav bar row at GT+GH+2, and a
        // thin gold line at GT+GH separates the two.
        ctx.method_25294(GL, GT, GL+GW, GT+GH+18, C_BG());
        ctx.method_25294(GL, GT+GH, GL+GW, GT+GH+1, 0x44FFD700);
        ctx.method_25294(GL, GT, GL+GW, GT+50, C_HEADER());

        drawCoinBar(ctx);

        String title = "§e💳 " + ShopConfig.t("КРЕДИТ","CREDIT");
        ctx.method_25300(this.field_22793, title, GL + GW/2, GT + 38, C_GOLD);
        ctx.method_25294(GL, GT+67, GL+GW, GT+68, 0x44FFFFFF);

        if (activeTab == 0) renderTabMyCredits(ctx, worldTime);
        else                renderTabTakeCredit(ctx, worldTime);

        // ── Оверлей подтверждения — рисуем самым последним, поверх всего ─────
        if (pendingConfirm != 0) {
            int cx = GL + GW / 2;
            int cy = GT + 150;
            // Полупрозрачная подложка на весь экран
            ctx.method_25294(GL, GT, GL + GW, GT + GH, 0xBB000020);
            // Карточка диалога
            ctx.method_25294(cx - 90, cy - 22, cx + 90, cy + 44, 0xFF102040);
            ctx.method_25294(cx - 89, cy - 21, cx + 89, cy + 43, 0xFF1A3060);
            String question = getConfirmQuestion();
            ctx.method_25300(this.field_22793, question, cx, cy - 14, C_YELLOW);
            String detail = getConfirmDetail(worldTime);
            if (!detail.isEmpty())
                ctx.method_25300(this.field_22793, detail, cx, cy, C_WHITE);
        }

        if (System.currentTimeMillis() < msgUntil)
            ctx.method_25300(this.field_22793, lastMsg, GL + GW/2, GT + GH - 10,
                msgOk ? C_GREEN : C_RED);

        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    // ─── Вкладка 1 рендер ────────────────────────────────────────────────────

    private void renderTabMyCredits(class_332 ctx, long worldTime) {
        // Header shows the credit count out of five on the left and, right-aligned, the total owed
        // across all credits.
        List<ShopConfig.CreditEntry> credits = ShopConfig.getSortedCredits(worldTime);
        int headerY = GT + 72;

        ctx.method_51433(this.field_22793,
                "§7" + ShopConfig.t("Мои кредиты: §e","My credits: §e") + credits.size() + "§7/§e5",
                GL + 10, headerY, C_WHITE, false);

        long totalAllDebt = 0;
        for (var cc : credits) totalAllDebt += cc.totalOwed(worldTime);
        String totalStr = ShopConfig.t("§7Итого долг: §c","§7Total debt: §c") + totalAllDebt;
        // Width is measured with each § and the character after it stripped, so the right
        // alignment matches the visible text.
        int totalStrW = this.field_22793.method_1727(totalStr.replaceAll("§.",""));
        ctx.method_51433(this.field_22793, totalStr, GL + GW - 10 - totalStrW, headerY, C_WHITE, false);

        if (credits.isEmpty()) {
            ctx.method_25300(this.field_22793,
                "§a✔ " + ShopConfig.t("Нет активных кредитов","No active credits"),
                GL + GW/2, GT + 150 - 10, C_GREEN);
            return;
        }

        // ── Карточки ─────────────────────────────────────────────────────────
        int end = Math.min(credits.size(), cardScroll + CARDS_MAX_VISIBLE);
        // Only cards from cardScroll to cardScroll+2 are drawn. Visible slot k sits at GT + 84 +
        // 41k, so the second visible card starts at GT + 125.
        for (int i = cardScroll; i < end; i++) {
            int cy = GT + CARDS_Y_OFF + (i - cardScroll) * (CARD_H + CARD_PAD);
            renderCreditCard(ctx, credits.get(i), cy, worldTime);
        }

        // ── Полоса прокрутки ─────────────────────────────────────────────────
        if (credits.size() > CARDS_MAX_VISIBLE) {
            // Bar sits at GL+GW-14, in the gap to the right of the cards, which end at GL+GW-16.
            int sbX       = GL + GW - 14;
            int sbY       = GT + CARDS_Y_OFF;
            int sbH       = CARDS_AREA_H;
            int maxScroll = credits.size() - CARDS_MAX_VISIBLE;
            // Трек
            ctx.method_25294(sbX, sbY, sbX + 6, sbY + sbH, 0x33FFFFFF);
            // Ползунок
            int thumbH   = Math.max(12, sbH * CARDS_MAX_VISIBLE / credits.size());
            // Thumb height is 123 * 3 / count, at least 12, and its offset maps cardScroll
            // linearly over the free track. Example with 5 credits: height 73, maxScroll 2, and
            // cardScroll 1 puts the thumb (123 - 73) * 1 / 2 = 25 pixels down.
            int thumbY   = sbY + (sbH - thumbH) * cardScroll / Math.max(1, maxScroll);
            int thumbColor = sbDragging ? C_GOLD : 0xCCFFFFFF;
            ctx.method_25294(sbX, thumbY, sbX + 6, thumbY + thumbH, thumbColor);
        }

        // ── Панель управления ────────────────────────────────────────────────
        // Фоновая плашка — чтобы явно отделить от карточек
        int panelY = GT + REPAY_PANEL_Y_OFF;
        // Backing plate spans panelY-4 to panelY+50, around the field, the toggles and both repay
        // buttons.
        ctx.method_25294(GL + 6, panelY - 4, GL + GW - 6, panelY + 50, 0x55001830);
        ctx.method_49601(GL + 6, panelY - 4, GW - 12, 54, 0xFF334466);

        // A -1 or stale selection gives null, and the panel then asks for a selection instead of
        // showing the amount due.
        var sel = findCredit(selectedCreditId);
        String selLabel = sel != null
            ? ShopConfig.t("Погашение кредита #","Repaying credit #") + sel.id
            : ShopConfig.t("Выберите кредит выше","Select a credit above");
        ctx.method_51433(this.field_22793, "§7" + selLabel, GL + 12, panelY, C_GRAY, false);
        ctx.method_51433(this.field_22793, "§e" + ShopConfig.t("Сумма:","Amount:"), GL + 10, panelY + 12, C_GOLD, false);
        if (sel != null) {
            long owed = sel.totalOwed(worldTime);
            // The penalty is shown beside the owed total only when it is positive.
            long pen  = sel.overduePenalty(worldTime);
            String owedStr = pen > 0
                ? ShopConfig.t("§7К оплате: §c","§7Due: §c") + owed + " §c(+§4"+pen+"§c "+ShopConfig.t("штраф","penalty")+")"
                : ShopConfig.t("§7К оплате: §c","§7Due: §c") + owed;
            ctx.method_51433(this.field_22793, owedStr, GL + 60, panelY + 12, C_WHITE, false);
        }

        String toggleLabel = payWithCoins
            ? "§e🪙 " + ShopConfig.t("Монеты","Coins")
            : "§b💎 " + ShopConfig.t("Виртуальный","Virtual");
        ctx.method_51433(this.field_22793, toggleLabel, GL + GW - 124, panelY + 12, C_WHITE, false);

        // ── История ──────────────────────────────────────────────────────────
        if (showHistory) {
            // Box is 60 pixels tall and ends 4 pixels above the bottom buttons at GT+GH-30. It
            // holds at most five entries at 9-pixel spacing, taken in CREDIT_HISTORY's iteration
            // order.
            int hy = GT + GH - 30 - 64;
            ctx.method_25294(GL + 6, hy, GL + GW - 6, hy + 60, 0x88000020);
            ctx.method_49601(GL + 6, hy, GW - 12, 60, 0xFF334466);
            ctx.method_51433(this.field_22793, "§7📋 " + ShopConfig.t("История кредитов","Credit History"), GL + 10, hy + 3, C_GRAY, false);
            int i = 0;
            for (String entry : ShopConfig.CREDIT_HISTORY) {
                if (i >= 5) break;
                ctx.method_51433(this.field_22793, "§7• §f" + entry, GL + 12, hy + 14 + i*9, C_WHITE, false);
                i++;
            }
            // i is still 0 only when the history is empty.
            if (i == 0) ctx.method_51433(this.field_22793, "§7" + ShopConfig.t("Нет записей","No records"), GL + 12, hy + 14, C_GRAY, false);
        }
    }

    /**
     * Draws one card: title and deadline on the first line, remaining debt and penalty on the
     * second, and a repayment bar along the bottom.
     */
    private void renderCreditCard(class_332 ctx, ShopConfig.CreditEntry c, int cy, long worldTime) {
        boolean selected = c.id == selectedCreditId;
        long daysLeft = c.daysLeft(worldTime);
        long hours    = c.hoursLeft(worldTime);
        long penalty  = c.overduePenalty(worldTime);

        // Negative days left means overdue; four or more days past adds the BLOCK tag.
        boolean overdue      = daysLeft < 0;
        boolean causesBlock  = daysLeft <= -4;

        // Border colour takes the first matching state: blocked, overdue, due in two days or less,
        // selected, default. A selected overdue card therefore keeps its red border and shows
        // selection only through its fill.
        int borderColor = causesBlock ? 0xFFFF0000
            : overdue          ? 0xFFFF3333
            : daysLeft <= 2    ? 0xFFFFAA00
            : selected         ? 0xFF4499FF
            : 0xFF334466;

        ctx.method_25294(GL + 6, cy, GL + GW - 16, cy + CARD_H,
                 selected ? C_SEL : C_PANEL);
        ctx.method_49601(GL + 6, cy, GW - 22, CARD_H, borderColor);

        // Строка 1 — заголовок и дедлайн
        String cTitle = (overdue ? "§c⚠ " : "§e") + ShopConfig.t("Кредит #","Credit #") + c.id;
        ctx.method_51433(this.field_22793, cTitle, GL + 12, cy + 3, C_WHITE, false);
        if (causesBlock) {
            String blockLabel = "§4["+ShopConfig.t("БЛОК","BLOCK")+"]";
            int titleW = this.field_22793.method_1727(cTitle.replaceAll("§.",""));
            ctx.method_51433(this.field_22793, blockLabel, GL + 12 + titleW + 4, cy + 3, C_WHITE, false);
        }

        String deadlineStr;
        if (overdue) {
            // Overdue time is shown from the negated counts, with hours reduced mod 24: a
            // hoursLeft of -50 shows 2 h.
            long overdueDays = -daysLeft;
            long overdueHours = (-hours) % 24;
            deadlineStr = "§c⚠ " + ShopConfig.t(
                "Просрочен "+overdueDays+" дн. "+overdueHours+" ч.",
                "Overdue "+overdueDays+" d. "+overdueHours+" h.");
        } else if (daysLeft == 0) {
            // On the last day the raw hour count is shown without a day count.
            deadlineStr = "§c" + ShopConfig.t("Осталось "+hours+" ч.", hours+" h. left");
        } else {
            // Otherwise hours are reduced mod 24 beside the day count, so 53 hours shows 5 h;
            // yellow for two days or less, green above.
            String col = daysLeft <= 2 ? "§e" : "§a";
            deadlineStr = col + ShopConfig.t("⏳ "+daysLeft+" дн. "+(hours%24)+" ч.","⏳ "+daysLeft+" d. "+(hours%24)+" h.");
        }
        int deadW = this.field_22793.method_1727(deadlineStr.replaceAll("§.",""));
        ctx.method_51433(this.field_22793, deadlineStr, GL + GW - 18 - deadW, cy + 3, C_WHITE, false);

        // Строка 2 — остаток и штраф
        String debtLine = ShopConfig.t("§7Остаток: §c","§7Remaining: §c") + c.debt;
        ctx.method_51433(this.field_22793, debtLine, GL + 12, cy + 14, C_WHITE, false);

        // Penalty line only appears on overdue cards with a positive penalty, right-aligned like
        // the deadline.
        if (overdue && penalty > 0) {
            String penStr = "§c+" + penalty + " §7(" + ShopConfig.t("след. штраф/день","next penalty/day") + ")";
            int penW = this.field_22793.method_1727(penStr.replaceAll("§.",""));
            ctx.method_51433(this.field_22793, penStr, GL + GW - 18 - penW, cy + 14, C_WHITE, false);
        }

        // Мини-прогресс
        int barX = GL + 12, barY = cy + CARD_H - 10, barW = GW - 40;
        ctx.method_25294(barX, barY, barX + barW, barY + 5, 0x44FFFFFF);
        // Share repaid is 1 - debt / originalDebt, clamped to 0..1, and 0 when originalDebt is not
        // positive. Example: original 1200 and debt 300 give 0.75, filling 315 of the 420-pixel
        // bar and labelled 75%.
        double pct = c.originalDebt > 0 ? 1.0 - (double)c.debt / c.originalDebt : 0;
        pct = Math.max(0, Math.min(1, pct));
        int filled = (int)(barW * pct);
        if (filled > 0) ctx.method_25294(barX, barY, barX + filled, barY + 5, C_GREEN);
        int pctInt = (int)(pct * 100);
        String pctStr = ShopConfig.t("погашено "+pctInt+"%","" + pctInt + "% repaid");
        int pctW = this.field_22793.method_1727("§7" + pctStr);
        ctx.method_51433(this.field_22793, "§7" + pctStr, barX + barW - pctW, barY - 9, C_GRAY, false);
    }

    // ─── Вкладка 2 рендер ────────────────────────────────────────────────────

    private void renderTabTakeCredit(class_332 ctx, long worldTime) {
        // Limit figures are recomputed every frame, so they follow changes made while the screen
        // is open.
        long limit     = ShopConfig.getCreditLimit();
        long taken     = ShopConfig.getTotalCreditTaken();
        long available = Math.max(0, limit - taken);
        int  count     = ShopConfig.CREDITS.size();

        int y = GT + 75;
        ctx.method_25294(GL + 6, y - 3, GL + GW - 6, y + 45, C_PANEL);
        ctx.method_49601(GL + 6, y - 3, GW - 12, 48, 0xFF334466);
        // Rate and penalty lines are fixed text; the 20 percent matches the 1.2 multiplier used in
        // takeCredit and in the previews.
        ctx.method_51433(this.field_22793, "§7"+ShopConfig.t("Ставка: §e20% §7за 30 игровых дней","Rate: §e20% §7per 30 game days"),     GL + 12, y + 2,  C_WHITE, false);
        ctx.method_51433(this.field_22793, "§7"+ShopConfig.t("Штраф просрочки: §c+5%/день","Overdue penalty: §c+5%/day"),                  GL + 12, y + 13, C_WHITE, false);
        ctx.method_51433(this.field_22793, "§7"+ShopConfig.t("Блокировка магазина: §cчерез 3 дня просрочки","Shop blocked: §cafter 3 overdue days"), GL + 12, y + 24, C_WHITE, false);
        ctx.method_51433(this.field_22793, "§7"+ShopConfig.t("Макс. кредитов: §e5","Max credits: §e5"),                                      GL + 12, y + 35, C_WHITE, false);

        y += 55;
        ctx.method_25294(GL + 6, y - 3, GL + GW - 6, y + 38, C_PANEL);
        ctx.method_49601(GL + 6, y - 3, GW - 12, 41, 0xFF334466);
        ctx.method_51433(this.field_22793, ShopConfig.t("§7Кредитный лимит:  §e","§7Credit limit:  §e") + limit,                                            GL + 12, y + 2,  C_WHITE, false);
        ctx.method_51433(this.field_22793, ShopConfig.t("§7Уже взято:        §c","§7Already taken:  §c") + taken + " §7("+ShopConfig.t("кредитов: §e","credits: §e")+count+"§7/§e5§7)", GL + 12, y + 13, C_WHITE, false);
        String availColor = available > 0 ? "§a" : "§c";
        ctx.method_51433(this.field_22793, ShopConfig.t("§7Доступно:         ","§7Available:       ") + availColor + available,                                            GL + 12, y + 24, C_WHITE, false);

        y += 48;
        ctx.method_51433(this.field_22793, "§e"+ShopConfig.t("Введите сумму кредита:","Enter credit amount:"), GL + 10, y, C_GOLD, false);

        // Предпросмотр штрафа
        long nextDayPenalty = 0;
        // Sums overduePenalty over all credits and records whether any is positive, for the
        // warning lines below.
        boolean hasOverdue  = false;
        for (var cc : ShopConfig.CREDITS) {
            long pen = cc.overduePenalty(worldTime);
            if (pen > 0) { nextDayPenalty += pen; hasOverdue = true; }
        }

        // Preview reparses the field every frame and ignores any parse failure, leaving 0, so
        // invalid text shows the dash line instead of an error.
        long preview = 0;
        if (amountField != null) {
            try { preview = Long.parseLong(amountField.method_1882().trim()); } catch (Exception ignored) {}
        }
        if (preview > 0) {
            // Same 1.2 rounding as takeCredit, so the preview matches the debt that would be
            // recorded.
            long previewDebt = Math.round(preview * 1.2);
            ctx.method_51433(this.field_22793,
                "§7↳ " + ShopConfig.t("Новый долг: §c","New debt: §c") + previewDebt + " §7("+ShopConfig.t("+20% ставка","+20% rate")+")",
                GL + 10, y + 12, C_WHITE, false);
            if (hasOverdue) {
                ctx.method_51433(this.field_22793,
                    "§c⚠ "+ShopConfig.t("Есть просрочка! Завтра +§4","Overdue! Tomorrow +§4")+nextDayPenalty+" §c"+ShopConfig.t("штраф","penalty"),
                    GL + 10, y + 23, C_WHITE, false);
                // Grand total adds the current debts, without their penalties, to the previewed
                // new debt.
                long allCurrentDebt = 0;
                for (var cc : ShopConfig.CREDITS) allCurrentDebt += cc.debt;
                long grandTotal = allCurrentDebt + previewDebt;
                ctx.method_51433(this.field_22793,
                    "§7"+ShopConfig.t("Всего должны будете: §c","Total you'd owe: §c") + grandTotal,
                    GL + 10, y + 34, C_WHITE, false);
            }
        } else {
            ctx.method_51433(this.field_22793,
                "§7↳ "+ShopConfig.t("Вернуть: §8—","Repay: §8—"),
                GL + 10, y + 12, C_GRAY, false);
            if (hasOverdue) {
                ctx.method_51433(this.field_22793,
                    "§c⚠ "+ShopConfig.t("Внимание: просроченные кредиты! Завтра штраф: §4+","Warning: overdue credits! Tomorrow penalty: §4+")+nextDayPenalty,
                    GL + 10, y + 23, C_WHITE, false);
            }
        }
    }

    // ─── CoinBar ─────────────────────────────────────────────────────────────

    private void drawCoinBar(class_332 ctx) {
        // Nothing is drawn when there is no player.
        var player = class_310.method_1551().field_1724;
        if (player == null) return;
        var coins = EconomyManager.allCoins();
        int[] counts = new int[coins.length];
        // Walks every inventory slot and adds its stack count to each coin type whose item
        // matches.
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            var s = player.method_31548().method_5438(i);
            for (int c = 0; c < coins.length; c++)
                if (s.method_7909() == coins[c]) counts[c] += s.method_7947();
        }
        int x = GL + 4;
        // Coin types are drawn from the last to the first, 20 pixels apart, skipping types the
        // player holds none of. Counts of 1000 or more are divided by 1000 and printed with one
        // decimal and a k, so 1536 becomes 1.536 shown to one place.
        for (int c = coins.length-1; c >= 0; c--) {
            if (counts[c] == 0) continue;
            ctx.method_51427(new class_1799(coins[c]), x, GT+4);
            String lbl = counts[c]>=1000 ? String.format("%.1fk",counts[c]/1000.0) : String.valueOf(counts[c]);
            int lw = this.field_22793.method_1727(lbl);
            // Label is centred on x+9, near the middle of the icon drawn at x.
            ctx.method_51433(this.field_22793, "§f"+lbl, x+9-lw/2, GT+22, C_WHITE, false);
            x += 20;
        }
        long phys = EconomyManager.getPhysicalBalance();
        long virt = ShopConfig.VIRTUAL_BALANCE;
        String wallet = ShopConfig.t("§fКошелёк  §8физ: §e","§fWallet  §8phys: §e")+phys
            + ShopConfig.t(" §8| вирт: §b"," §8| virt: §b")+virt;
        ctx.method_51433(this.field_22793, wallet, GL+4, GT+32, C_WHITE, false);
    }

    // ─── Ввод мыши ───────────────────────────────────────────────────────────

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Блокируем клики по списку карточек пока открыт диалог подтверждения
        if (pendingConfirm != 0) return super.method_25402(mouseX, mouseY, button);
        // Card clicks and scroll bar drags are handled only on tab 0 with no dialog open; other
        // clicks go to super so the widgets receive them.
        if (activeTab == 0) {
            long worldTime = getWorldTime();
            var credits = ShopConfig.getSortedCredits(worldTime);

            // ── Перетаскивание ползунка скролла ───────────────────────────────
            if (button == 0 && credits.size() > CARDS_MAX_VISIBLE) {
                // Hit box matches the drawn track, 6 pixels wide and 123 tall. Pressing anywhere
                // on it starts a drag from the current scroll position without moving the thumb to
                // the pointer.
                int sbX = GL + GW - 14;
                int sbY = GT + CARDS_Y_OFF, sbH = CARDS_AREA_H;
                if (mouseX >= sbX && mouseX <= sbX + 6 && mouseY >= sbY && mouseY <= sbY + sbH) {
                    sbDragging        = true;
                    sbDragStartY      = mouseY;
                    sbDragStartScroll = cardScroll;
                    return true;
                }
            }

            // ── Клик по карточке ──────────────────────────────────────────────
            int end = Math.min(credits.size(), cardScroll + CARDS_MAX_VISIBLE);
            // Hit test repeats the render geometry, so a click maps to the card drawn in that
            // slot; selecting rebuilds so the repay panel follows.
            for (int i = cardScroll; i < end; i++) {
                int cy = GT + CARDS_Y_OFF + (i - cardScroll) * (CARD_H + CARD_PAD);
                if (mouseX >= GL + 6 && mouseX <= GL + GW - 16
                        && mouseY >= cy && mouseY <= cy + CARD_H) {
                    selectedCreditId = credits.get(i).id;
                    this.method_41843();
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Moving the pointer a full track height scrolls by maxScroll cards. Example with 5 credits:
     * maxScroll 2, and a 62-pixel drag gives 62 * 2 / 123, about 1.01, which rounds to one card
     * past the start position.
     */
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // ── Перетаскивание ползунка плавно ────────────────────────────────────
        if (sbDragging && button == 0 && activeTab == 0) {
            long worldTime  = getWorldTime();
            int  total      = ShopConfig.getSortedCredits(worldTime).size();
            int  maxScroll  = Math.max(1, total - CARDS_MAX_VISIBLE);
            int  sbH        = CARDS_AREA_H;
            double delta    = (mouseY - sbDragStartY) * maxScroll / sbH;
            cardScroll      = Math.max(0, Math.min(maxScroll, sbDragStartScroll + (int) Math.round(delta)));
            this.method_41843();
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Ends the drag on a left-button release, whatever the active tab.
     */
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (sbDragging && button == 0) { sbDragging = false; return true; }
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * Each wheel event moves one card by the sign of the vertical amount, with a positive amount
     * moving toward the first card. The result is clamped to 0..count-3, and the event falls
     * through to super when all cards fit.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (activeTab == 0) {
            long worldTime = getWorldTime();
            int total = ShopConfig.getSortedCredits(worldTime).size();
            if (total > CARDS_MAX_VISIBLE) {
                int maxScroll = total - CARDS_MAX_VISIBLE;
                cardScroll = Math.max(0, Math.min(maxScroll, cardScroll + (int) -Math.signum(verticalAmount)));
                this.method_41843();
                return true;
            }
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    @Override
    public boolean method_25421() { return false; }
}
