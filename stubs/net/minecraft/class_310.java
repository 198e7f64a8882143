// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;

/** MinecraftClient. */
public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public class_437 field_1755;
    public class_638 field_1687;

    private class_634 networkHandler;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final class_327 textRenderer = new class_327();

    /** Окно заглушки: фиксированный масштабированный размер. */
    public static final int WIDTH = 640, HEIGHT = 360;

    public static class_310 method_1551() { return instance; }

    /** Новый запуск игры: клиент без мира. */
    public static class_310 startNew() {
        instance = new class_310();
        return instance;
    }

    /** Игрок входит в мир; за обработчиком сети стоит заглушка сервера. */
    public void joinWorld() {
        field_1724 = new class_746();
        field_1687 = new class_638();
        networkHandler = new class_634(this);
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.initScreen(this, textRenderer, WIDTH, HEIGHT);
    }

    public class_634 method_1562() { return networkHandler; }

    public void method_16901(Runnable task) { tasks.add(task); }

    /** Выполняет задачи, отложенные до следующего прохода. */
    public void runTasks() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
    }
}
