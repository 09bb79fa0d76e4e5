// SLib's replacement: per-player rate limit, cooldown and distance check for incoming packets.
package en.dorterex.slib.api.security;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class PacketGuard {
    private final String ownerTag;
    private final int rateLimitTicks;
    private final int cooldownTicks;
    private final double maxDistance;
    private final Map<UUID, Long> lastAllowed = new ConcurrentHashMap<>();
    private final Map<UUID, Long> lastRefreshed = new ConcurrentHashMap<>();

    public PacketGuard(String ownerTag, int rateLimitTicks, int cooldownTicks, double maxDistance) {
        this.ownerTag = ownerTag;
        this.rateLimitTicks = rateLimitTicks;
        this.cooldownTicks = cooldownTicks;
        this.maxDistance = maxDistance;
    }

    public String ownerTag() {
        return ownerTag;
    }

    /** Whether a packet of this player about the block at pos may be handled now. */
    public Result tryAcquire(ServerPlayer player, ServerLevel level, BlockPos pos) {
        long now = level.getGameTime();
        UUID id = player.getUUID();
        Long allowed = lastAllowed.get(id);
        if (allowed != null && now - allowed < rateLimitTicks) {
            return new Result(false);
        }
        Long refreshed = lastRefreshed.get(id);
        if (cooldownTicks > 0 && refreshed != null && now - refreshed < cooldownTicks) {
            return new Result(false);
        }
        if (player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) > maxDistance * maxDistance) {
            return new Result(false);
        }
        lastAllowed.put(id, now);
        return new Result(true);
    }

    public void markRefreshed(ServerPlayer player, ServerLevel level) {
        lastRefreshed.put(player.getUUID(), level.getGameTime());
    }

    public record Result(boolean allowed) {
    }
}
