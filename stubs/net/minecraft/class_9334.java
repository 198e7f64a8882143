// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

/** DataComponentTypes. */
public class class_9334 {
    /**
     * Unlike Minecraft, these are never registered and have no id.
     */
    public static final class_9331<Boolean> field_49641 = new class_9331<>();
    public static final class_9331<class_1844> field_49651 = new class_9331<>();
}
