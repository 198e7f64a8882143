// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

/** ClientPlayerInteractionManager: только цель миксина GameModeCycleMixin. */
public class class_636 {}
