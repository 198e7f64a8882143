// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

/** Element: то, что экран держит как дочерние элементы. */
public interface class_364 {
    default boolean method_25402(double mx, double my, int button) { return false; }
    default boolean method_25406(double mx, double my, int button) { return false; }
    default boolean method_25403(double mx, double my, int button, double dx, double dy) { return false; }
    default boolean method_25401(double mx, double my, double h, double v) { return false; }
    default boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }
    default boolean method_25400(char chr, int modifiers) { return false; }
}
