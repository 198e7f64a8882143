// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

/** InputUtil. */
public class class_3675 {
    /** InputUtil.Type. */
    public enum class_307 { field_1668 }
}
