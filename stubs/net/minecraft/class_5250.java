// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

/** MutableText. */
public class class_5250 implements class_2561 {
    private final String text;

    class_5250(String text) { this.text = text; }

    @Override
    public String getString() { return text; }
}
