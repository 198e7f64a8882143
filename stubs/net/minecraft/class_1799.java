// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** ItemStack: предмет, количество и заданные компоненты. */
public class class_1799 {
    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> set = new HashMap<>();
    /** Компоненты из команды /give, как строка ("[...]"), или null. */
    public String components;

    public class_1799(class_1792 item) { this(item, 1); }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    static class_1799 empty() { return new class_1799(class_1802.field_8162, 0); }

    public class_1792 method_7909() { return item; }
    public int method_7947() { return count; }
    void setCount(int count) { this.count = count; }

    public boolean method_7960() { return item == class_1802.field_8162 || count <= 0; }

    /** Без загруженного языка игра показывает ключ перевода. */
    public class_2561 method_7964() {
        return class_2561.method_43470("item.minecraft." + class_7923.field_41178.method_10221(item).method_12832());
    }

    public class_1799 method_7972() {
        class_1799 copy = new class_1799(item, count);
        copy.set.putAll(set);
        copy.components = components;
        return copy;
    }

    /** Возвращает прежнее значение компонента. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) { return (T) set.put(type, value); }
}
