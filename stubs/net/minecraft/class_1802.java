// Заглушка Minecraft 1.21.1 для запуска и тестов без игры (не сама игра): только то, что вызывает мод.
package net.minecraft;

/** Items: поля, которые называет мод (id по таблице имён Minecraft 1.21.1). */
public class class_1802 {
    public static final class_1792 field_8162 = of("air");
    public static final class_1792 field_22027 = of("netherite_helmet");
    public static final class_1792 field_22028 = of("netherite_chestplate");
    public static final class_1792 field_22029 = of("netherite_leggings");
    public static final class_1792 field_22030 = of("netherite_boots");
    public static final class_1792 field_22022 = of("netherite_sword");
    public static final class_1792 field_22025 = of("netherite_axe");
    public static final class_1792 field_22024 = of("netherite_pickaxe");
    public static final class_1792 field_22023 = of("netherite_shovel");
    public static final class_1792 field_22026 = of("netherite_hoe");
    public static final class_1792 field_8833 = of("elytra");
    public static final class_1792 field_8288 = of("totem_of_undying");
    public static final class_1792 field_49814 = of("mace");
    public static final class_1792 field_8547 = of("trident");
    public static final class_1792 field_8463 = of("golden_apple");
    public static final class_1792 field_8071 = of("golden_carrot");
    public static final class_1792 field_8639 = of("firework_rocket");
    public static final class_1792 field_49098 = of("wind_charge");
    public static final class_1792 field_8634 = of("ender_pearl");
    public static final class_1792 field_8287 = of("experience_bottle");
    public static final class_1792 field_8281 = of("obsidian");
    public static final class_1792 field_8301 = of("end_crystal");
    public static final class_1792 field_23141 = of("respawn_anchor");
    public static final class_1792 field_8801 = of("glowstone");
    public static final class_1792 field_8626 = of("tnt");
    public static final class_1792 field_8255 = of("shield");
    public static final class_1792 field_8399 = of("crossbow");
    public static final class_1792 field_8705 = of("water_bucket");
    public static final class_1792 field_8187 = of("lava_bucket");
    public static final class_1792 field_8103 = of("milk_bucket");
    public static final class_1792 field_8233 = of("chorus_fruit");
    public static final class_1792 field_8574 = of("potion");
    public static final class_1792 field_8436 = of("splash_potion");
    public static final class_1792 field_8150 = of("lingering_potion");
    public static final class_1792 field_8102 = of("bow");
    public static final class_1792 field_8805 = of("diamond_helmet");
    public static final class_1792 field_8058 = of("diamond_chestplate");
    public static final class_1792 field_8348 = of("diamond_leggings");
    public static final class_1792 field_8285 = of("diamond_boots");
    public static final class_1792 field_8743 = of("iron_helmet");
    public static final class_1792 field_8523 = of("iron_chestplate");
    public static final class_1792 field_8396 = of("iron_leggings");
    public static final class_1792 field_8660 = of("iron_boots");
    public static final class_1792 field_8862 = of("golden_helmet");
    public static final class_1792 field_8678 = of("golden_chestplate");
    public static final class_1792 field_8416 = of("golden_leggings");
    public static final class_1792 field_8753 = of("golden_boots");
    public static final class_1792 field_8283 = of("chainmail_helmet");
    public static final class_1792 field_8873 = of("chainmail_chestplate");
    public static final class_1792 field_8218 = of("chainmail_leggings");
    public static final class_1792 field_8313 = of("chainmail_boots");
    public static final class_1792 field_8267 = of("leather_helmet");
    public static final class_1792 field_8577 = of("leather_chestplate");
    public static final class_1792 field_8570 = of("leather_leggings");
    public static final class_1792 field_8370 = of("leather_boots");
    public static final class_1792 field_8090 = of("turtle_helmet");

    /**
     * Each field here is looked up in the item registry by id, while Minecraft's Items creates
     * each Item and registers it under that id. These fields are therefore only whatever the stub
     * registry returns for each id.
     */
    private static class_1792 of(String id) {
        return class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", id));
    }
}
