// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

/** ClickableWidget. */
public abstract class class_339 implements class_364 {
    public boolean field_22763 = true;
    public final int x, y, width, height;
    protected class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public class_2561 getMessage() { return message; }

    public boolean isMouseOver(double mx, double my) {
        return mx >= x && my >= y && mx < x + width && my < y + height;
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Visibility is not checked and no click sound plays here, unlike Minecraft's
        // ClickableWidget.
        if (!field_22763 || button != 0 || !isMouseOver(mx, my)) return false;
        onClick();
        return true;
    }

    protected void onClick() {}

    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        ctx.method_25300(null, message.getString(), x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }
}
