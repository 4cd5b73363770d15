// Stand-in for Fabric Loader, written from what statusmod calls; not the real loader.
package net.fabricmc.api;

/**
 * A mod's "client" entrypoint; the stand-in server never calls it.
 */
public interface ClientModInitializer {
    void onInitializeClient();
}
