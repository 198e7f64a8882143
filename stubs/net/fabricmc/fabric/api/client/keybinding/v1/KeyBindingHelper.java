// Заглушка Fabric Loader / Fabric API для запуска и тестов без игры (не сам Fabric): только то, что вызывает мод.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> BINDINGS = new ArrayList<>();

    public static class_304 registerKeyBinding(class_304 binding) {
        BINDINGS.add(binding);
        return binding;
    }

    /** Нажатие клавиши доходит до всех привязок с её кодом. */
    public static void press(int code) {
        BINDINGS.stream().filter(b -> b.code() == code).forEach(class_304::press);
    }

    public static void reset() { BINDINGS.clear(); }
}
