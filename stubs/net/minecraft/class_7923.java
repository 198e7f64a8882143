// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

/** Registries. */
public class class_7923 {
    public static final class_2378<class_1792> field_41178 = new class_2378<>(class_1792::new, "air");
    public static final class_2378<class_1842> field_41179 = new class_2378<>(class_1842::new, null);
}
