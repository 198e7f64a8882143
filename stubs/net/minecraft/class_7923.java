// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

/** Registries. */
public class class_7923 {
    public static final class_7922<class_1792> field_41178 = new MapRegistry<>(class_1792::new, "air");
    public static final class_2378<class_1842> field_41179 = new MapRegistry<>(class_1842::new, null);

    /** Реестр заглушки: по одному значению на каждый id пространства minecraft. */
    private static final class MapRegistry<T> implements class_7922<T> {
        private final Map<String, T> byPath = new HashMap<>();
        private final Map<T, class_2960> ids = new IdentityHashMap<>();
        private final Supplier<T> factory;
        private final T defaultValue;

        /** defaultPath — значение для чужих пространств имён (air у предметов), или null. */
        MapRegistry(Supplier<T> factory, String defaultPath) {
            this.factory = factory;
            this.defaultValue = defaultPath == null ? null : method_10223(class_2960.method_60655("minecraft", defaultPath));
        }

        @Override
        public T method_10223(class_2960 id) {
            if (id == null || !id.method_12836().equals("minecraft")) return defaultValue;
            return byPath.computeIfAbsent(id.method_12832(), path -> {
                T value = factory.get();
                ids.put(value, id);
                return value;
            });
        }

        @Override
        public Optional<class_6880<T>> method_55841(class_2960 id) {
            return Optional.ofNullable(method_10223(id)).map(class_6880::new);
        }

        @Override
        public class_2960 method_10221(T value) { return ids.get(value); }
    }
}
