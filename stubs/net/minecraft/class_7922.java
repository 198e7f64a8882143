// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

/** DefaultedRegistry: для неизвестного id — значение по умолчанию. */
public interface class_7922<T> extends class_2378<T> {}
