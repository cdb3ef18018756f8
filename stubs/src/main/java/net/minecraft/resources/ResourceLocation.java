// Stand-in for Minecraft 1.21.1's ResourceLocation: namespace:path, minecraft by default.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    public static ResourceLocation parse(final String id) {
        final int colon = id.indexOf(':');
        // Any characters are accepted here; Minecraft's parse throws on invalid ones.
        return colon < 0 ? new ResourceLocation("minecraft", id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    public String getPath() {
        return this.path;
    }

    @Override
    public String toString() {
        return this.namespace + ":" + this.path;
    }
}
