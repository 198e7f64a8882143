// Заглушка Fabric Loader / Fabric API для запуска и тестов без игры (не сам Fabric): только то, что вызывает мод.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2561;

public final class ClientReceiveMessageEvents {
    /** false у любого слушателя скрывает сообщение. */
    public static final Event<AllowGame> ALLOW_GAME = new Event<>(ls -> (message, overlay) -> ls.stream().allMatch(l -> l.allowReceiveGameMessage(message, overlay)));

    public interface AllowGame { boolean allowReceiveGameMessage(class_2561 message, boolean overlay); }
}
