// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

/** ComponentType. */
public final class class_9331<T> {
    /**
     * Holds no codec here, unlike Minecraft's component types.
     */
    class_9331() {}
}
