/*
 * Declares the client entry point; onInitializeClient has an empty body, so nothing extra is set
 * up on the client side.
 */
package net.garmelin.statusmod.client;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatusModClient implements ClientModInitializer {
    private static final Logger LOGGER = LoggerFactory.getLogger("statusmod-client");
    
    @Override
    public void onInitializeClient() {
    }
}
