// Stand-in for Fabric Loader, written from what statusmod calls; not the real loader.
package net.fabricmc.api;

/**
 * A mod's "main" entrypoint, called once as the game starts.
 */
public interface ModInitializer {
    void onInitialize();
}
