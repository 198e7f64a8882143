/*
 * Checks that !balance and !shop are handled on the client, while other chat, including an unknown
 * "!" word, reaches the server.
 */
package com.velrilio.chat;

import com.velrilio.GameSession;
import com.velrilio.screen.ShopScreen;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ChatCommandHandlerTest {

    @TempDir Path dir;

    @Test
    void shopCommandsStayOnTheClientAndOtherMessagesGoToTheServer() throws Exception {
        GameSession s = new GameSession(dir);
        // Three rabbit hides make the physical balance 15 that !balance reports.
        s.run("give minecraft:rabbit_hide 3");
        s.output();

        s.run("chat !balance");
        // The expected chat line contains none of the § color codes from the message.
        assertEquals("> chat !balance\n[chat] Кошелёк  физ: 15 | вирт: 0\n(kept by the client, not sent)\n", s.output());

        s.run("chat !shop");
        assertInstanceOf(ShopScreen.class, s.current());
        assertFalse(s.output().contains("[server]"));

        // "!nope" is not a shop command, so handle returns false and the text goes out as normal
        // chat.
        s.run("chat hello", "chat !nope");
        String out = s.output();
        assertTrue(out.contains("[server] chat: hello"), out);
        assertTrue(out.contains("[server] chat: !nope"), out);
    }
}
