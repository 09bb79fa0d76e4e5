// SLib's replacement: a packet the client sends to the server.
package en.dorterex.slib.api.net;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public interface ClientToServerPacket extends CustomPacketPayload {
}
