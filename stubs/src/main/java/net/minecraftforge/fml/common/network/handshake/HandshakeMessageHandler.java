// Stands in for FML's HandshakeMessageHandler.
package net.minecraftforge.fml.common.network.handshake;

public class HandshakeMessageHandler
{
}
