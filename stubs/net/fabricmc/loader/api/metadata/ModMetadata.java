// Stand-in for Fabric Loader's ModMetadata: what a mod's fabric.mod.json says of it.
package net.fabricmc.loader.api.metadata;

/**
 * A record here, while Fabric Loader's ModMetadata is an interface.
 */
public record ModMetadata(String getId) {
}
