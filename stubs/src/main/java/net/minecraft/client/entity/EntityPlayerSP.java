// Stands in for Minecraft's EntityPlayerSP: the client's player; its chat is printed as "[CHAT] ...".
package net.minecraft.client.entity;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.network.play.client.CPacketChatMessage;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public class EntityPlayerSP extends EntityPlayer
{
	private final NetHandlerPlayClient connection;
	// as its server tells it: the same as its EntityPlayerMP's
	private final int permissionLevel = Integer.getInteger("opLevel", 4);

	public EntityPlayerSP(World world, NetHandlerPlayClient connection)
	{
		super(world, "Player", 0.5, 64, 0.5);
		this.connection = connection;
	}

	public void sendChatMessage(String message)
	{
		connection.func_147298_b().func_179288_a(new CPacketChatMessage(message), null);
	}

	public void func_145747_a(ITextComponent component)
	{
		System.out.println("[CHAT] " + component.getUnformattedText());
	}

	public boolean func_70003_b(int permLevel, String commandName)
	{
		return permLevel <= permissionLevel;
	}
}
