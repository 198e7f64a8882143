// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Screen. */
public abstract class class_437 implements class_364 {
    public int field_22789, field_22790;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private class_364 focused;

    /**
     * The title is dropped here, while Minecraft's Screen stores it.
     */
    protected class_437(class_2561 title) {}

    /** Как игра при setScreen: размеры окна, шрифт, затем init. */
    void initScreen(class_310 client, class_327 textRenderer, int width, int height) {
        field_22789 = width;
        field_22790 = height;
        field_22793 = textRenderer;
        method_41843();
    }

    protected void method_25426() {}

    protected void method_37067() {
        children.clear();
        focused = null;
    }

    protected <T extends class_364> T method_37063(T child) {
        children.add(child);
        return child;
    }

    protected final void method_41843() {
        method_37067();
        method_25426();
    }

    public List<? extends class_364> method_25396() { return children; }

    public void method_25395(class_364 element) { focused = element; }

    public void method_25419() { class_310.method_1551().method_1507(null); }

    public boolean method_25421() { return true; }

    public void method_25420(class_332 ctx, int mx, int my, float delta) {}

    /**
     * Minecraft's Screen draws its background first; this stub does not.
     */
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        for (class_364 child : children)
            if (child instanceof class_339 widget) widget.method_25394(ctx, mx, my, delta);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        for (class_364 child : new ArrayList<>(children)) {
            if (child.method_25402(mx, my, button)) {
                method_25395(child);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape closes the screen even when shouldCloseOnEsc would refuse, unlike Minecraft,
        // which checks it first.
        if (keyCode == 256) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }
}
