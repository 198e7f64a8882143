// Заглушка Fabric Loader / Fabric API для запуска и тестов без игры (не сам Fabric): только то, что вызывает мод.
package net.fabricmc.loader.api;

/** Мод, чей fabric.mod.json прочитала заглушка клиента; ресурсы — из его classpath. */
public interface ModContainer {
    String id();

    default boolean hasResource(String path) {
        // Any jar on this classpath counts, not just this mod's.
        return ModContainer.class.getClassLoader().getResource(path) != null;
    }
}
