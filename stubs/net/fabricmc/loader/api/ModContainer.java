// Заглушка Fabric Loader / Fabric API для запуска и тестов без игры (не сам Fabric): только то, что вызывает мод.
package net.fabricmc.loader.api;

/** Мод, чей fabric.mod.json прочитала заглушка клиента; ресурсы — из его classpath. */
public final class ModContainer {
    private final String id;

    public ModContainer(String id) { this.id = id; }

    public String id() { return id; }

    public boolean hasResource(String path) {
        return ModContainer.class.getClassLoader().getResource(path) != null;
    }
}
