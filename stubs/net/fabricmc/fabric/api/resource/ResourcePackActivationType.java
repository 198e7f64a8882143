// Заглушка Fabric Loader / Fabric API для запуска и тестов без игры (не сам Fabric): только то, что вызывает мод.
package net.fabricmc.fabric.api.resource;

public enum ResourcePackActivationType { ALWAYS_ENABLED }
