// Stands in for Minecraft's Entity.
package net.minecraft.entity;

import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public abstract class Entity implements ICommandSender
{
	protected World world;
	// posX, posY, posZ
	public double field_70165_t, field_70163_u, field_70161_v;
	public int chunkCoordX, chunkCoordZ;

	public Entity(World world, double x, double y, double z)
	{
		this.world = world;
		field_70165_t = x;
		field_70163_u = y;
		field_70161_v = z;
		chunkCoordX = (int)Math.floor(x) >> 4;
		chunkCoordZ = (int)Math.floor(z) >> 4;
	}

	public void onUpdate()
	{
	}

	// getEntityWorld
	public World func_130014_f_()
	{
		return world;
	}

	/**
	 * Gives the Java class name; Minecraft gives the custom name or the entity type's translated
	 * name.
	 */
	public String func_70005_c_()
	{
		return getClass().getSimpleName();
	}

	public void func_145747_a(ITextComponent component)
	{
	}

	public boolean func_70003_b(int permLevel, String commandName)
	{
		return false;
	}

	public Entity func_174793_f()
	{
		return this;
	}

	public MinecraftServer func_184102_h()
	{
		return world instanceof WorldServer ? ((WorldServer)world).func_73046_m() : null;
	}
}
