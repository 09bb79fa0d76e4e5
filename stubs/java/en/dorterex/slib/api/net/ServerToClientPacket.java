// SLib's replacement: a packet the server sends to a client.
package en.dorterex.slib.api.net;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public interface ServerToClientPacket extends CustomPacketPayload {
}
