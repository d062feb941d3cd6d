// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.TileEntitySkull, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.concurrent.TimeUnit;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.mojang.authlib.GameProfile;

/**
 * Skull block entity; its cache holds the profiles (with textures) of names shown on skulls.
 */
public class TileEntitySkull {

    /**
     * Profiles by lower-case name. A name not yet cached loads as a profile with that name and no
     * id, as an offline server has no profile service to ask.
     */
    public static final LoadingCache<String, GameProfile> skinCache = CacheBuilder.newBuilder()
            .maximumSize(5000)
            .expireAfterAccess(60, TimeUnit.MINUTES)
            .build(new CacheLoader<String, GameProfile>() {
                @Override
                public GameProfile load(String key) {
                    return new GameProfile(null, key);
                }
            });
}
