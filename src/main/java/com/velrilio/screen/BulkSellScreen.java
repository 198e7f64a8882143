/*
 * Extends the appraisal screen with two buttons on its bottom row. One flips
 * ShopConfig.RECEIVE_PHYSICAL, saves it and calls method_41843, which relabels the toggle. The
 * other sells everything sellable through EconomyManager.sellAll in the current payout mode and
 * reports the earnings.
 */
package com.velrilio.screen;

import com.velrilio.config.ShopConfig;
import com.velrilio.economy.EconomyManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_4185;

/**
 * Скупка: те же строки, что у оценки, выплата монетами или на виртуальный баланс
 * (ShopConfig.RECEIVE_PHYSICAL) и «Продать всё».
 */
@Environment(EnvType.CLIENT)
public class BulkSellScreen extends AppraiseScreen {

    public BulkSellScreen() {
        super("§6📦 " + ShopConfig.t("Скупка", "Bulk Sell"));
    }

    @Override int tabIndex() { return 2; }

    @Override
    void initContent() {
        // The appraisal rows are added first, and the two buttons sit 30 pixels above the panel's
        // bottom edge.
        super.initContent();
        int btnY = GT + GH - 30;

        // Выплата: монеты / вирт.
        String payLbl = ShopConfig.RECEIVE_PHYSICAL
                ? "§6💰 " + ShopConfig.t("Монеты", "Coins")
                : "§b💳 " + ShopConfig.t("Вирт.", "Virtual");
        method_37063(class_4185.method_46430(class_2561.method_43470(payLbl), b -> {
            ShopConfig.RECEIVE_PHYSICAL = !ShopConfig.RECEIVE_PHYSICAL;
            ShopConfig.save();
            method_41843();
        }).method_46434(GL + GW / 2 - 102, btnY, 100, 18).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("§a" + ShopConfig.t("Продать всё", "Sell all")), b -> {
            // 0 means no item had a positive price, so no command was sent.
            long earned = EconomyManager.sellAll(ShopConfig.RECEIVE_PHYSICAL);
            if (earned == 0) {
                showMsg(ShopConfig.t("Нечего продавать!", "Nothing to sell!"), false);
            } else {
                showMsg(ShopConfig.t("Продано! Получено: ", "Sold! Earned: ") + earned
                        + (ShopConfig.RECEIVE_PHYSICAL ? ShopConfig.t(" (монеты)", " (coins)") : ShopConfig.t(" (вирт.)", " (virt.)")), true);
            }
            method_41843();
        }).method_46434(GL + GW / 2 + 2, btnY, 100, 18).method_46431());
    }
}
