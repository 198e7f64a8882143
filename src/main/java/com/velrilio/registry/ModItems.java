/*
 * Exposes a client-only static register method, whose body does nothing when called.
 */
package com.velrilio.registry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ModItems {

    public static void register() {
    }
}
