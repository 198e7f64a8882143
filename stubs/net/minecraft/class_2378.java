// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

import java.util.Optional;

/** Registry. */
public interface class_2378<T> {
    T method_10223(class_2960 id);

    Optional<class_6880<T>> method_55841(class_2960 id);

    class_2960 method_10221(T value);
}
