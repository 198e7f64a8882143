// Заглушка Fabric Loader / Fabric API для запуска и тестов без игры (не сам Fabric): только то, что вызывает мод.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Событие: слушатели и invoker, который вызывает их по порядку. */
public final class Event<T> {
    /**
     * For resetAll; Fabric cannot unregister listeners.
     */
    private static final List<Event<?>> ALL = new ArrayList<>();
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    public Event(Function<List<T>, T> invokerFactory) {
        invoker = invokerFactory.apply(listeners);
        ALL.add(this);
    }

    public void register(T listener) { listeners.add(listener); }

    public T invoker() { return invoker; }

    /** Новый запуск игры: у всех событий нет слушателей. */
    public static void resetAll() { ALL.forEach(e -> e.listeners.clear()); }
}
