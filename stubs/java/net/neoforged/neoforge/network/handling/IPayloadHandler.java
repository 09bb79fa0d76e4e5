// Stand-in for NeoForge's IPayloadHandler: what a side does with a packet it received.
package net.neoforged.neoforge.network.handling;

public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
