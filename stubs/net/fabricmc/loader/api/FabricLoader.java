// Заглушка Fabric Loader / Fabric API для запуска и тестов без игры (не сам Fabric): только то, что вызывает мод.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Map<String, ModContainer> mods = new HashMap<>();

    public static FabricLoader getInstance() { return INSTANCE; }

    public void addMod(ModContainer mod) { mods.put(mod.id(), mod); }

    public Optional<ModContainer> getModContainer(String id) { return Optional.ofNullable(mods.get(id)); }

    /** run/config в рабочей папке, если системное свойство fabric.configDir не называет другую. */
    public Path getConfigDir() {
        return Path.of(System.getProperty("fabric.configDir", "run/config"));
    }
}
