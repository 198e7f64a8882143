/*
 * Sets up the client side of the mod. It loads the shop config at start-up and saves it again when
 * the client stops, and it registers a built-in coin resource pack that is always enabled. It
 * binds the Z key to open ShopScreen, checking for presses at the end of every client tick through
 * the static OPEN_SHOP_KEY field. Outgoing chat goes to ChatCommandHandler first, which can stop
 * it being sent, and incoming game messages that look like game-rule change notices are hidden.
 */
package com.velrilio;

import com.velrilio.chat.ChatCommandHandler;
import com.velrilio.config.ShopConfig;
import com.velrilio.screen.ShopScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CapitalClient — клиентская инициализация.
 */
@Environment(EnvType.CLIENT)
public class CapitalClient implements ClientModInitializer {

    /**
     * Serves as the logger name, the mod container id and the resource pack namespace, so changing
     * it affects all three.
     */
    public static final String MOD_ID = "capital";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // Клавиша открытия магазина
    public static class_304 OPEN_SHOP_KEY;

    @Override
    public void onInitializeClient() {
        LOGGER.info("Capital initializing (client-only)...");

        // Загружаем конфиг один раз при запуске клиента
        ShopConfig.load();

        // Сохраняем конфиг при закрытии игры
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            LOGGER.info("Capital: финальное сохранение конфига перед выходом из игры...");
            // Paired with the single load() in onInitializeClient, so changes made during the
            // session are written once, at shutdown.
            ShopConfig.save();
        });

        // Встроенный ресурспак монет — всегда включён
        FabricLoader.getInstance().getModContainer(MOD_ID).ifPresent(container -> {
            // Runs only if the loader finds a container for MOD_ID; otherwise the pack is skipped
            // without any log line.
            ResourceManagerHelper.registerBuiltinResourcePack(
                    class_2960.method_60655(MOD_ID, "capital_coins"),
                    container,
                    ResourcePackActivationType.ALWAYS_ENABLED
            );
            LOGGER.info("Capital: встроенный ресурспак монет зарегистрирован");
        });

        // Клавиша Z открывает магазин
        OPEN_SHOP_KEY = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.capital.open_shop",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_Z,
                "key.categories.capital"
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop keeps calling method_1436 until it returns false, so several presses within
            // one tick are all handled; the screen opens only while field_1724 is non-null and
            // field_1755 is null, and otherwise the press is ignored.
            while (OPEN_SHOP_KEY.method_1436()) {
                if (client.field_1724 != null && client.field_1755 == null) {
                    client.method_1507(new ShopScreen());
                }
            }
        });

        // Перехватываем команды магазина в чате
        ClientSendMessageEvents.ALLOW_CHAT.register(message -> {
            // A true result from ChatCommandHandler.handle marks a shop command, and returning
            // false from ALLOW_CHAT stops that message from being sent.
            if (ChatCommandHandler.handle(message)) return false; // false = отменяем отправку в чат
            return true;
        });

        // Убираем сообщения об изменении игровых правил из чата
        ClientReceiveMessageEvents.ALLOW_GAME.register((message, overlay) -> {
            String text = message.getString();
            // Matching is by substring on the rendered text, so any game message containing both
            // "Game rule" and "has been set" is dropped by returning false.
            if (text.contains("sendCommandFeedback")
                    || text.contains("установлено значение игровых правил")
                    || (text.contains("Gamerule") && text.contains("has been set"))
                    || (text.contains("Game rule") && text.contains("has been set"))) {
                return false;
            }
            return true;
        });

        // These coin values are only logged here; nothing in this method uses them.
        LOGGER.info("Capital ready! Монеты: echo_shard=1000, heart_of_the_sea=500, disc_fragment_5=100, honeycomb=50, prismarine_shard=10, rabbit_hide=5, brick=1");
    }

}
