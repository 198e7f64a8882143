// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

/** TextRenderer: постоянная ширина символа, коды § не считаются. */
public class class_327 {
    public static final int CHAR_WIDTH = 6;

    static int width(String text) { return class_332.strip(text).length() * CHAR_WIDTH; }

    public int method_1727(String text) { return width(text); }
}
