/*
 * Shows what the inventory would fetch at the shop's sell price. initContent copies
 * EconomyManager.getSellableItems into rows, and renderContent draws up to eight of them starting
 * at scrollOffset, followed by a grand total over every row. Scrolling only moves scrollOffset,
 * and each frame reads it directly, so no widgets depend on it.
 */
package com.velrilio.screen;

import com.velrilio.config.ShopConfig;
import com.velrilio.economy.EconomyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Оценка: инвентарь по цене скупки магазина — строка на предмет
 * (название, количество, цена за штуку, итого) и общий итог.
 */
@Environment(EnvType.CLIENT)
public class AppraiseScreen extends ShopPanelScreen {

    /**
     * Row height, rows shown at once, and the list's vertical offset.
     */
    private static final int ROW_H   = 20;
    private static final int VISIBLE = 8;
    private static final int LIST_Y  = 68; // от GT

    /** Строки оценки: id → количество в инвентаре. */
    private List<Map.Entry<String, Integer>> rows = new ArrayList<>();
    /**
     * Survives initContent calls and is clamped again in each one.
     */
    private int scrollOffset = 0;

    public AppraiseScreen() {
        this("§b🔍 " + ShopConfig.t("Оценка", "Appraise"));
    }

    /**
     * The caller supplies the header; the public constructor passes the appraise title.
     */
    AppraiseScreen(String header) {
        super(header);
    }

    /**
     * Appraise is tab 1, next to the shop at 0.
     */
    @Override int tabIndex() { return 1; }

    @Override
    void initContent() {
        // Rebuilt on every initContent, so the list matches the inventory at that moment.
        rows = new ArrayList<>(EconomyManager.getSellableItems().entrySet());
        // Clamps the old offset to the new row count. With fewer than eight rows, size - 8 is
        // negative and the max pins the offset to 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, rows.size() - VISIBLE));
    }

    private long grandTotal() {
        long total = 0;
        // Covers all rows, not only the visible ones: 3 tnt at 1 plus 2 diamonds at 5 give 13.
        for (Map.Entry<String, Integer> r : rows) total += ShopConfig.getSellPrice(r.getKey()) * r.getValue();
        return total;
    }

    @Override
    void renderContent(class_332 ctx, int mx, int my) {
        int listY = GT + LIST_Y;
        ctx.method_51433(field_22793, ShopConfig.t("§eПредмет", "§eItem"), GL + 26, listY - 10, C_GOLD, false);
        ctx.method_51433(field_22793, ShopConfig.t("§eКол", "§eQty"), GL + 220, listY - 10, C_GOLD, false);
        ctx.method_51433(field_22793, ShopConfig.t("§eЦена", "§ePrice"), GL + 280, listY - 10, C_GOLD, false);
        ctx.method_51433(field_22793, ShopConfig.t("§eИтого", "§eTotal"), GL + 360, listY - 10, C_GOLD, false);
        ctx.method_25294(GL + 4, listY - 2, GL + GW - 4, listY - 1, 0x44FFD700);

        // The column headers are still drawn; then the empty message, and no total.
        if (rows.isEmpty()) {
            ctx.method_51433(field_22793, ShopConfig.t("§7Нечего оценивать", "§7Nothing to appraise"),
                    GL + 20, listY + 40, C_GRAY, false);
            return;
        }

        // Draws rows from scrollOffset through scrollOffset + 7, stopping early at the end of the
        // list.
        for (int i = scrollOffset; i < Math.min(rows.size(), scrollOffset + VISIBLE); i++) {
            String id = rows.get(i).getKey();
            int count = rows.get(i).getValue();
            long price = ShopConfig.getSellPrice(id);
            int ry = listY + (i - scrollOffset) * ROW_H;
            drawItemRow(ctx, id, i - scrollOffset, ry);
            ctx.method_51433(field_22793, "§b" + count, GL + 220, ry + 6, C_WHITE, false);
            ctx.method_51433(field_22793, "§e" + price, GL + 280, ry + 6, C_WHITE, false);
            ctx.method_51433(field_22793, "§a" + price * count, GL + 360, ry + 6, C_GREEN, false);
        }

        ctx.method_25294(GL + 4, GT + GH - 42, GL + GW - 4, GT + GH - 41, 0x44FFD700);
        ctx.method_51433(field_22793, ShopConfig.t("§7Всего: §e", "§7Grand total: §e") + grandTotal()
                + ShopConfig.t(" монет", " coins"), GL + 4, GT + GH - 38, C_WHITE, true);
    }

    @Override
    public boolean method_25401(double mx, double my, double hAmt, double vAmt) {
        // Wheel up (positive vAmt) lowers the offset by one and wheel down raises it. With a short
        // list the inner min goes negative and the outer max holds the offset at 0.
        scrollOffset = Math.max(0, Math.min(rows.size() - VISIBLE, scrollOffset + (int) -Math.signum(vAmt)));
        return true;
    }
}
