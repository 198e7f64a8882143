// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

import java.util.Objects;

/** PlayerInventory: 36 ячеек, стопки до 64. */
public class class_1661 {
    private static final int MAX_STACK = 64;
    private final class_1799[] slots = new class_1799[36];

    public class_1661() {
        for (int i = 0; i < slots.length; i++) slots[i] = class_1799.empty();
    }

    public int method_5439() { return slots.length; }
    public class_1799 method_5438(int slot) { return slots[slot]; }

    /** Кладёт стопку, как /give; возвращает сколько не поместилось. */
    public int insert(class_1792 item, String components, int count) {
        for (int i = 0; i < slots.length && count > 0; i++) {
            class_1799 s = slots[i];
            if (!s.method_7960() && s.method_7909() == item && Objects.equals(s.components, components)) {
                int add = Math.min(count, MAX_STACK - s.method_7947());
                s.setCount(s.method_7947() + add);
                count -= add;
            }
        }
        for (int i = 0; i < slots.length && count > 0; i++) {
            if (slots[i].method_7960()) {
                int add = Math.min(count, MAX_STACK);
                slots[i] = new class_1799(item, add);
                slots[i].components = components;
                count -= add;
            }
        }
        return count;
    }

    /** Убирает до max предметов, как /clear; возвращает сколько убрано. */
    public int remove(class_1792 item, int max) {
        int removed = 0;
        for (int i = 0; i < slots.length && removed < max; i++) {
            class_1799 s = slots[i];
            if (s.method_7960() || s.method_7909() != item) continue;
            int take = Math.min(max - removed, s.method_7947());
            s.setCount(s.method_7947() - take);
            removed += take;
            if (s.method_7960()) slots[i] = class_1799.empty();
        }
        return removed;
    }
}
