// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

/** PotionContentsComponent. */
public class class_1844 {
    private final class_6880<class_1842> potion;

    public class_1844(class_6880<class_1842> potion) { this.potion = potion; }
}
