// Заглушка Fabric Loader / Fabric API для запуска и тестов без игры (не сам Fabric): только то, что вызывает мод.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientLifecycleEvents {
    public static final Event<ClientStopping> CLIENT_STOPPING = new Event<>(ls -> client -> ls.forEach(l -> l.onClientStopping(client)));

    public interface ClientStopping { void onClientStopping(class_310 client); }
}
