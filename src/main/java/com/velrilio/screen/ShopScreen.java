/*
 * Lists the catalog in ShopConfig.SHOP_ITEMS order, ten rows at a time, each with its buy price
 * and a button that adds one unit to the cart. initContent creates the buttons for the rows at the
 * current scrollOffset, and the click and scroll handlers both call method_41843 after changing
 * state. blocked() holds whenever ShopConfig.isShopBlocked is true for the current world time.
 */
package com.velrilio.screen;

import com.velrilio.config.ShopConfig;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;

/**
 * Магазин: каталог ShopConfig, строка на товар — иконка, название, цена и «🛒+» в корзину.
 * Колесо мыши листает строки, «⚙» открывает настройки.
 */
@Environment(EnvType.CLIENT)
public class ShopScreen extends ShopPanelScreen {

    private static final int ROW_H   = 20;
    private static final int VISIBLE = 10;
    private static final int LIST_Y  = 68; // от GT

    /**
     * A snapshot of the catalog keys in insertion order; index i of ids is catalog row i.
     */
    private final List<String> ids = new ArrayList<>(ShopConfig.SHOP_ITEMS.keySet());
    private int scrollOffset = 0;

    public ShopScreen() {
        super("§f🏪 " + ShopConfig.t("Магазин", "Shop"));
    }

    @Override int tabIndex() { return 0; }

    @Override boolean blocked() { return ShopConfig.isShopBlocked(worldTime()); }

    @Override
    void initContent() {
        // ⚙ — настройки
        method_37063(class_4185.method_46430(class_2561.method_43470("⚙"),
                b -> class_310.method_1551().method_1507(new SettingsScreen()))
                .method_46434(GL + GW - 30, GT + 2, 14, 12).method_46431());

        // One button per visible row. id is captured fresh on each iteration, so every button adds
        // its own item.
        for (int i = scrollOffset; i < Math.min(ids.size(), scrollOffset + VISIBLE); i++) {
            String id = ids.get(i);
            int ry = GT + LIST_Y + (i - scrollOffset) * ROW_H;
            method_37063(class_4185.method_46430(class_2561.method_43470("§a🛒+"), b -> {
                CartScreen.addToCart(id, 1);
                showMsg(ShopConfig.t("Добавлено в корзину: ", "Added to cart: ") + CartScreen.getDisplayName(id), true);
                method_41843();
            }).method_46434(GL + GW - 60, ry + 2, 40, 16).method_46431());
        }
    }

    @Override
    void renderContent(class_332 ctx, int mx, int my) {
        int listY = GT + LIST_Y;
        ctx.method_51433(field_22793, ShopConfig.t("§eПредмет", "§eItem"), GL + 26, listY - 10, C_GOLD, false);
        ctx.method_51433(field_22793, ShopConfig.t("§eЦена", "§ePrice"), GL + 300, listY - 10, C_GOLD, false);
        ctx.method_25294(GL + 4, listY - 2, GL + GW - 4, listY - 1, 0x44FFD700);

        for (int i = scrollOffset; i < Math.min(ids.size(), scrollOffset + VISIBLE); i++) {
            String id = ids.get(i);
            int ry = listY + (i - scrollOffset) * ROW_H;
            drawItemRow(ctx, id, i - scrollOffset, ry);
            ctx.method_51433(field_22793, "§e" + ShopConfig.getBuyPrice(id), GL + 300, ry + 6, C_WHITE, false);
        }

        // The footer appears only when not everything fits: with 46 ids it reads "1-10 / 46" at
        // offset 0 and "37-46 / 46" at the last offset, 36.
        if (ids.size() > VISIBLE) {
            String pos = (scrollOffset + 1) + "-" + Math.min(ids.size(), scrollOffset + VISIBLE) + " / " + ids.size();
            ctx.method_51433(field_22793, "§7" + pos, GL + 4, GT + GH - 20, C_GRAY, false);
        }
    }

    @Override
    public boolean method_25401(double mx, double my, double hAmt, double vAmt) {
        // maxOff keeps the last page full; max(0, …) covers a catalog shorter than VISIBLE.
        int maxOff = Math.max(0, ids.size() - VISIBLE);
        scrollOffset = Math.max(0, Math.min(maxOff, scrollOffset + (int) -Math.signum(vAmt)));
        // Follows every offset change, since initContent places its buttons according to
        // scrollOffset.
        method_41843();
        return true;
    }
}
