// Заглушка Fabric Loader / Fabric API для запуска и тестов без игры (не сам Fabric): только то, что вызывает мод.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public interface FabricLoader {
    static FabricLoader getInstance() { return StandInLoader.INSTANCE; }

    Optional<ModContainer> getModContainer(String id);

    Path getConfigDir();

    /** Загрузчик заглушки: моды, которые завёл StandInClient. */
    final class StandInLoader implements FabricLoader {
        public static final StandInLoader INSTANCE = new StandInLoader();
        private final Map<String, ModContainer> mods = new HashMap<>();

        public void addMod(ModContainer mod) { mods.put(mod.id(), mod); }

        @Override
        public Optional<ModContainer> getModContainer(String id) { return Optional.ofNullable(mods.get(id)); }

        /** run/config в рабочей папке, если системное свойство fabric.configDir не называет другую. */
        @Override
        public Path getConfigDir() {
            return Path.of(System.getProperty("fabric.configDir", "run/config"));
        }
    }
}
