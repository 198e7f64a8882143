// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

/** RegistryEntry. */
public class class_6880<T> {
    private final T value;

    class_6880(T value) { this.value = value; }
}
