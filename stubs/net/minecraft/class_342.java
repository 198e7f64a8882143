// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

import java.util.function.Consumer;

/** TextFieldWidget. */
public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private class_2561 placeholder;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int w, int h, class_2561 message) {
        super(x, y, w, h, message);
    }

    public void method_1880(int maxLength) { this.maxLength = maxLength; }
    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }
    public void method_1863(Consumer<String> listener) { this.changedListener = listener; }
    public void method_1868(int color) {}
    public String method_1882() { return text; }

    public void method_1852(String value) {
        text = value.length() > maxLength ? value.substring(0, maxLength) : value;
        if (changedListener != null) changedListener.accept(text);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        return field_22763 && isMouseOver(mx, my);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Characters are always appended at the end without a focus check here, unlike Minecraft,
        // which inserts at the cursor only while the field is focused.
        if (!field_22763 || text.length() >= maxLength) return false;
        method_1852(text + chr);
        return true;
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        String shown = text.isEmpty() && placeholder != null ? placeholder.getString() : text;
        ctx.method_51433(null, shown, x + 4, y + (height - 8) / 2, 0xFFFFFFFF, true);
    }
}
