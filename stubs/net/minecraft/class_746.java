// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

import standin.StandInClient;

/** ClientPlayerEntity: инвентарь на 36 ячеек; sendMessage — строка в собственном чате игрока. */
public class class_746 {
    private final class_1661 inventory = new class_1661();

    public class_1661 method_31548() { return inventory; }

    public void method_7353(class_2561 message, boolean overlay) {
        StandInClient.out.println("[chat] " + class_332.strip(message.getString()));
    }
}
