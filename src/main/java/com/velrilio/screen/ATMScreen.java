/*
 * Moves an amount typed into a text field between coins and the virtual balance. Both buttons read
 * the field through parseAmount, which shows its own error and returns 0 when the input is bad.
 * They then call the matching EconomyManager exchange, report the result with showMsg, and call
 * method_41843 after a success.
 */
package com.velrilio.screen;

import com.velrilio.config.ShopConfig;
import com.velrilio.economy.EconomyManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;

/**
 * Банкомат: монеты ↔ виртуальный баланс на сумму из поля.
 */
@Environment(EnvType.CLIENT)
public class ATMScreen extends ShopPanelScreen {

    private class_342 amountField;

    public ATMScreen() {
        super("§e🏧 " + ShopConfig.t("Крипта", "Crypto"));
    }

    /**
     * Index 3 in the shared tab bar, so the Crypto tab is drawn as this screen's own.
     */
    @Override int tabIndex() { return 3; }

    @Override
    void initContent() {
        // Positions are relative to GL and GT, which method_25426 sets before calling initContent.
        amountField = new class_342(field_22793, GL + 80, GT + 110, GW - 160, 18,
                class_2561.method_43470(ShopConfig.t("Сумма", "Amount")));
        amountField.method_1880(12);
        amountField.method_47404(class_2561.method_43470(ShopConfig.t("Введите сумму...", "Enter amount...")));
        method_37063(amountField);

        method_37063(class_4185.method_46430(
                class_2561.method_43470("§6💰→💳 " + ShopConfig.t("Внести", "Deposit")), b -> exchange(true))
                .method_46434(GL + 80, GT + 140, 148, 18).method_46431());
        method_37063(class_4185.method_46430(
                class_2561.method_43470("§b💳→💰 " + ShopConfig.t("Снять", "Withdraw")), b -> exchange(false))
                .method_46434(GL + GW - 228, GT + 140, 148, 18).method_46431());
    }

    /** deposit: монеты → вирт.; иначе вирт. → монеты. */
    private void exchange(boolean deposit) {
        long amount = parseAmount();
        // A result of 0 or less means parseAmount has already shown why, so nothing else is done.
        if (amount <= 0) return;
        boolean ok = deposit
                ? EconomyManager.depositPhysicalToVirtual(amount)
                : EconomyManager.withdrawVirtualToPhysical(amount);
        // False means the balance check failed before any command was sent or any balance changed.
        if (!ok) {
            showMsg(deposit ? ShopConfig.t("Недостаточно монет!", "Not enough coins!")
                    : ShopConfig.t("Недостаточно виртуального баланса!", "Not enough virtual balance!"), false);
            return;
        }
        showMsg((deposit ? ShopConfig.t("Внесено: ", "Deposited: ") : ShopConfig.t("Снято: ", "Withdrawn: ")) + amount, true);
        method_41843();
    }

    /** Сумма из поля; 0 — сумма неверна, сообщение уже показано. */
    private long parseAmount() {
        String text = amountField.method_1882().trim();
        if (text.isEmpty()) {
            showMsg(ShopConfig.t("Введите сумму!", "Enter an amount!"), false);
            return 0;
        }
        try {
            // Long.parseLong accepts a sign, so "-5" parses and is caught below. Letters, spaces
            // inside the text, or values beyond the long range throw NumberFormatException.
            long v = Long.parseLong(text);
            if (v <= 0) showMsg(ShopConfig.t("Сумма > 0!", "Amount > 0!"), false);
            // Negatives become 0, in line with the rule that 0 means the problem was already
            // reported.
            return Math.max(0, v);
        } catch (NumberFormatException e) {
            showMsg(ShopConfig.t("Некорректная сумма!", "Invalid amount!"), false);
            return 0;
        }
    }

    @Override
    void renderContent(class_332 ctx, int mx, int my) {
        ctx.method_51433(field_22793, "§e" + ShopConfig.t("▌ Обмен монет и виртуального баланса", "▌ Coins and virtual balance exchange"),
                GL + 80, GT + 70, C_GOLD, false);
        ctx.method_51433(field_22793, "§7" + ShopConfig.t("Внести: монеты → вирт.  Снять: вирт. → монеты",
                "Deposit: coins → virtual.  Withdraw: virtual → coins"), GL + 80, GT + 84, C_GRAY, false);
        ctx.method_51433(field_22793, "§e" + ShopConfig.t("Сумма:", "Amount:"), GL + 80, GT + 100, C_GOLD, false);
    }
}
