// Заглушка Fabric Loader / Fabric API для запуска и тестов без игры (не сам Fabric): только то, что вызывает мод.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;

public final class ClientSendMessageEvents {
    /** false у любого слушателя отменяет отправку. */
    public static final Event<AllowChat> ALLOW_CHAT = new Event<>(ls -> message -> ls.stream().allMatch(l -> l.allowSendChatMessage(message)));

    public interface AllowChat { boolean allowSendChatMessage(String message); }
}
