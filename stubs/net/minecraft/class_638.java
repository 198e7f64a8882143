// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

/** ClientWorld: время суток задаётся заглушкой клиента. */
public class class_638 {
    public long timeOfDay;

    public long method_8532() { return timeOfDay; }
}
