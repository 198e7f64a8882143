// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import standin.StandInClient;

/**
 * ClientPlayNetworkHandler. За ним стоит заглушка сервера: печатает каждую команду и выполняет
 * give, clear и gamerule sendCommandFeedback над инвентарём игрока; ответы приходят клиенту
 * игровыми сообщениями через ClientReceiveMessageEvents.ALLOW_GAME.
 */
public class class_634 {
    private final class_310 client;
    private boolean sendCommandFeedback = true;

    class_634(class_310 client) { this.client = client; }

    public void method_45730(String command) {
        StandInClient.out.println("[server] /" + command);
        String[] a = command.trim().split("\\s+");
        try {
            switch (a[0]) {
                case "give" -> give(a[2], a.length > 3 ? Integer.parseInt(a[3]) : 1);
                case "clear" -> clear(a[2], a.length > 3 ? Integer.parseInt(a[3]) : Integer.MAX_VALUE);
                case "gamerule" -> {
                    sendCommandFeedback = Boolean.parseBoolean(a[2]);
                    receive("Gamerule " + a[1] + " is now set to: " + sendCommandFeedback);
                }
                default -> receive("Unknown or incomplete command");
            }
        } catch (RuntimeException e) {
            receive("Unknown or incomplete command");
        }
    }

    /** Обычное сообщение чата, ушедшее на сервер. */
    public void sendChatMessage(String message) {
        StandInClient.out.println("[server] chat: " + message);
    }

    private void give(String arg, int count) {
        int bracket = arg.indexOf('[');
        class_1792 item = itemOf(bracket < 0 ? arg : arg.substring(0, bracket));
        int left = client.field_1724.method_31548().insert(item, bracket < 0 ? null : arg.substring(bracket), count);
        if (left > 0) StandInClient.out.println("[server] inventory full: " + left + " dropped");
        feedback("Gave " + count + " [" + nameOf(item) + "] to Player");
    }

    private void clear(String id, int max) {
        int removed = client.field_1724.method_31548().remove(itemOf(id), max);
        if (removed == 0) receive("No items were found on player Player");
        else feedback("Removed " + removed + " item(s) from player Player");
    }

    private static class_1792 itemOf(String id) { return class_7923.field_41178.method_10223(class_2960.method_12829(id)); }

    private static String nameOf(class_1792 item) {
        StringBuilder sb = new StringBuilder();
        for (String w : class_7923.field_41178.method_10221(item).method_12832().split("_"))
            sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return sb.toString();
    }

    private void feedback(String text) {
        if (sendCommandFeedback) receive(text);
    }

    /** Игровое сообщение: показывается в чате, только если все слушатели ALLOW_GAME его пропустили. */
    private void receive(String text) {
        if (ClientReceiveMessageEvents.ALLOW_GAME.invoker().allowReceiveGameMessage(class_2561.method_43470(text), false))
            StandInClient.out.println("[chat] " + text);
    }
}
