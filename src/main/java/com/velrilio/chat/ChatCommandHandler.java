package com.velrilio.chat;

import com.velrilio.config.ShopConfig;
import com.velrilio.economy.EconomyManager;
import com.velrilio.screen.ShopScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Команды магазина в чате: !shop, !balance. Остальное уходит на сервер как обычно.
 */
@Environment(EnvType.CLIENT)
public class ChatCommandHandler {

    /** true — команда обработана, на сервер не отправлять. */
    public static boolean handle(String message) {
        class_310 mc = class_310.method_1551();
        switch (message.trim().toLowerCase()) {
            case "!shop" -> {
                // Чат закрывается сразу после отправки — открываем магазин на следующем проходе задач
                mc.method_16901(() -> mc.method_1507(new ShopScreen()));
                return true;
            }
            case "!balance" -> {
                if (mc.field_1724 != null) {
                    mc.field_1724.method_7353(class_2561.method_43470(
                        ShopConfig.t("§fКошелёк  §8физ: §e", "§fWallet  §8phys: §e") + EconomyManager.getPhysicalBalance()
                        + ShopConfig.t(" §8| вирт: §b", " §8| virt: §b") + ShopConfig.VIRTUAL_BALANCE), false);
                }
                return true;
            }
            default -> { return false; }
        }
    }
}
