// Заглушка Fabric Loader / Fabric API для запуска и тестов без игры (не сам Fabric): только то, что вызывает мод.
package net.fabricmc.fabric.api.resource;

import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_2960;
import standin.StandInClient;

public interface ResourceManagerHelper {
    /** Пак — папка resourcepacks/<path>/ мода; без pack.mcmeta его нет. */
    static boolean registerBuiltinResourcePack(class_2960 id, ModContainer container, ResourcePackActivationType type) {
        if (!container.hasResource("resourcepacks/" + id.method_12832() + "/pack.mcmeta")) return false;
        // Only logs; Fabric actually adds the pack.
        StandInClient.out.println("[game] built-in resource pack " + id + " registered (" + type + ")");
        return true;
    }
}
