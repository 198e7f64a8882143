/*
 * Starts a game client for tests with its config in a given directory and all printed text
 * collected in a memory buffer. The cart is emptied before start so each session begins with none;
 * run feeds input lines, and output, current and count inspect the result.
 */
package com.velrilio;

import com.velrilio.screen.CartScreen;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.class_1661;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_7923;
import standin.StandInClient;

/** Игра через заглушку клиента, как её запускает README, с конфигом во временной папке. */
public class GameSession {
    public final StandInClient game;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public GameSession(Path configDir) throws Exception {
        // Set before start so the config is read from and written to configDir.
        System.setProperty("fabric.configDir", configDir.toString());
        // Autoflush pushes each println straight into the buffer that output reads.
        StandInClient.out = new PrintStream(out, true, StandardCharsets.UTF_8);
        CartScreen.clearCart();
        game = StandInClient.start();
    }

    public GameSession run(String... lines) {
        for (String line : lines) game.run(line);
        return this;
    }

    /** Всё, что игра напечатала с прошлого вызова. */
    public String output() {
        String s = out.toString(StandardCharsets.UTF_8);
        // reset makes each call return only the text printed since the previous call; tests call
        // it once to discard setup output.
        out.reset();
        return s;
    }

    public String screen() { return game.screen(); }

    public class_437 current() { return class_310.method_1551().field_1755; }

    public int count(String id) {
        class_1661 inv = class_310.method_1551().field_1724.method_31548();
        int n = 0;
        // Sums stack sizes over every non-empty slot whose registry id equals id: stacks of 64 and
        // 3 give 67.
        for (int i = 0; i < inv.method_5439(); i++)
            if (!inv.method_5438(i).method_7960()
                    && class_7923.field_41178.method_10221(inv.method_5438(i).method_7909()).toString().equals(id))
                n += inv.method_5438(i).method_7947();
        return n;
    }
}
