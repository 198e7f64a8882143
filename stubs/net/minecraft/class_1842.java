// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

/** Potion. */
public class class_1842 {}
