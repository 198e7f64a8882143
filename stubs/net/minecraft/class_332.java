// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** DrawContext: записывает каждый нарисованный текст (без кодов §) и предмет. */
public class class_332 {
    public record DrawnText(int x, int y, String text) {}
    public record DrawnItem(int x, int y, class_1799 stack) {}

    public final List<DrawnText> texts = new ArrayList<>();
    public final List<DrawnItem> items = new ArrayList<>();
    private final class_4587 matrices = new class_4587();

    public static String strip(String s) { return s.replaceAll("§.", ""); }

    /**
     * This stub draws no fills or borders, unlike Minecraft's DrawContext. Only text and items are
     * recorded.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {}
    public void method_49601(int x, int y, int w, int h, int color) {}
    public void method_44379(int x1, int y1, int x2, int y2) {}
    public void method_44380() {}
    public class_4587 method_51448() { return matrices; }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        texts.add(new DrawnText(x, y, strip(text)));
        return x + class_327.width(text);
    }

    public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
        method_51433(renderer, text, centerX - class_327.width(text) / 2, y, color, true);
    }

    public void method_51427(class_1799 stack, int x, int y) { items.add(new DrawnItem(x, y, stack)); }

    public void method_51431(class_327 renderer, class_1799 stack, int x, int y) {}
}
