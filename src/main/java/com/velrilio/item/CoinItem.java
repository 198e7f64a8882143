/*
 * Declares an empty class that the Fabric loader keeps to the client environment only.
 */
package com.velrilio.item;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class CoinItem {
}
