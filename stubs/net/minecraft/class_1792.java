// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

/** Item: id хранит реестр class_7923.field_41178. */
public class class_1792 {
    public class_1799 method_7854() { return new class_1799(this); }
}
