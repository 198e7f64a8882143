// Заглушка клиента Minecraft (часть игры, не сама игра): запускает мод по его fabric.mod.json
// и подаёт ему клавиши, клики, ввод и чат построчно со стандартного ввода.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

/**
 * Команды (по одной в строке): give &lt;id&gt; &lt;n&gt;, time &lt;ticks&gt;, key &lt;letter&gt;, click &lt;label&gt;,
 * click &lt;x&gt; &lt;y&gt; [button], type &lt;text&gt;, scroll &lt;x&gt; &lt;y&gt; &lt;amount&gt;, esc, chat &lt;message&gt;,
 * screen, inv. Пустые строки и строки с # пропускаются.
 */
public final class StandInClient {
    public static PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);

    private final class_310 client;

    private StandInClient(class_310 client) { this.client = client; }

    public static void main(String[] args) throws Exception {
        StandInClient game = start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) game.run(line);
        game.stop();
    }

    /** Запуск: точка входа client из fabric.mod.json, onInitializeClient, затем игрок в мире. */
    public static StandInClient start() throws Exception {
        Event.resetAll();
        KeyBindingHelper.reset();
        class_310 client = class_310.startNew();
        JsonObject mod;
        try (InputStream in = StandInClient.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String modId = mod.get("id").getAsString();
        FabricLoader.StandInLoader.INSTANCE.addMod(() -> modId);
        String entry = mod.getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString();
        ((ClientModInitializer) Class.forName(entry).getDeclaredConstructor().newInstance()).onInitializeClient();
        // CLIENT_STARTED is never fired here, whereas Fabric fires it once the game client has
        // started.
        client.joinWorld();
        return new StandInClient(client);
    }

    public void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
    }

    public void run(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return;
        out.println("> " + line);
        String[] a = line.split("\\s+");
        String rest = line.substring(a[0].length()).trim();
        class_437 screen = client.field_1755;
        switch (a[0]) {
            case "give" -> client.field_1724.method_31548().insert(
                    class_7923.field_41178.method_10223(class_2960.method_12829(a[1])), null, Integer.parseInt(a[2]));
            case "time" -> client.field_1687.timeOfDay = Long.parseLong(a[1]);
            case "key" -> {
                // A key press leads to exactly one END_CLIENT_TICK here, whereas the game fires
                // that event on every tick, twenty times a second.
                KeyBindingHelper.press(Character.toUpperCase(a[1].charAt(0)));
                ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            }
            case "click" -> {
                if (screen == null) { out.println("(no screen)"); break; }
                if (a.length >= 3 && a[1].matches("-?\\d+") && a[2].matches("-?\\d+")) {
                    click(Integer.parseInt(a[1]), Integer.parseInt(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 0);
                    break;
                }
                class_339 button = screen.method_25396().stream()
                        .filter(c -> c instanceof class_4185 b && class_332.strip(b.getMessage().getString()).contains(rest))
                        .map(c -> (class_339) c).findFirst().orElse(null);
                if (button == null) out.println("(no button \"" + rest + "\")");
                else click(button.x + button.width / 2, button.y + button.height / 2, 0);
            }
            case "type" -> {
                if (screen != null) for (char c : rest.toCharArray()) screen.method_25400(c, 0);
            }
            case "scroll" -> {
                if (screen != null) screen.method_25401(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 0, Double.parseDouble(a[3]));
            }
            case "esc" -> {
                if (screen != null) screen.method_25404(256, 0, 0);
            }
            case "chat" -> {
                // Only ALLOW_CHAT is fired here; Fabric also runs MODIFY_CHAT and CHAT for a sent
                // message and CHAT_CANCELED for a blocked one.
                boolean send = ClientSendMessageEvents.ALLOW_CHAT.invoker().allowSendChatMessage(rest);
                if (send) client.method_1562().sendChatMessage(rest);
                out.println(send ? "(sent to the server)" : "(kept by the client, not sent)");
                client.method_1507(null);
            }
            case "screen" -> out.print(screen());
            case "inv" -> {
                for (int i = 0; i < client.field_1724.method_31548().method_5439(); i++) {
                    class_1799 s = client.field_1724.method_31548().method_5438(i);
                    if (!s.method_7960()) out.println("  slot " + i + ": " + class_7923.field_41178.method_10221(s.method_7909())
                            + (s.components != null ? s.components : "") + " x" + s.method_7947());
                }
            }
            default -> out.println("(unknown command)");
        }
        client.runTasks();
    }

    private void click(int x, int y, int button) {
        client.field_1755.method_25402(x, y, button);
        if (client.field_1755 != null) client.field_1755.method_25406(x, y, button);
    }

    /** Один кадр текущего экрана: тексты сверху вниз, затем кнопки. */
    public String screen() {
        class_437 screen = client.field_1755;
        if (screen == null) return "(no screen)\n";
        class_332 ctx = new class_332();
        screen.method_25394(ctx, -1, -1, 0);
        StringBuilder sb = new StringBuilder("== " + screen.getClass().getSimpleName() + " ==\n");
        Map<Integer, List<class_332.DrawnText>> rows = new TreeMap<>();
        for (class_332.DrawnText t : ctx.texts) rows.computeIfAbsent(t.y(), y -> new ArrayList<>()).add(t);
        for (List<class_332.DrawnText> row : rows.values()) {
            row.sort(Comparator.comparingInt(class_332.DrawnText::x));
            sb.append(" ");
            for (class_332.DrawnText t : row) sb.append(' ').append(t.text());
            sb.append('\n');
        }
        for (class_364 c : screen.method_25396())
            if (c instanceof class_4185 b)
                sb.append("  [").append(class_332.strip(b.getMessage().getString())).append("]")
                  .append(b.field_22763 ? "" : " (inactive)").append('\n');
        return sb.toString();
    }
}
