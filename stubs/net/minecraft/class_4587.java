// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

/** MatrixStack: в заглушке ничего не делает. */
public class class_4587 {
    public void method_22903() {}
    public void method_46416(float x, float y, float z) {}
    public void method_22909() {}
}
