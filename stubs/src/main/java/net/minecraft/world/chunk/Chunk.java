// Stands in for Minecraft's Chunk.
package net.minecraft.world.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ChunkEvent;

public class Chunk
{
	// x, z
	public final int field_76635_g, field_76647_h;
	private final World world;
	private final Map<BlockPos, TileEntity> tileEntities = new HashMap<BlockPos, TileEntity>();
	private final ClassInheritanceMultiMap<Entity>[] entityLists = new ClassInheritanceMultiMap[16];
	public int ticks;

	public Chunk(World world, int x, int z)
	{
		this.world = world;
		field_76635_g = x;
		field_76647_h = z;
		for(int i = 0; i < entityLists.length; i++)
			entityLists[i] = new ClassInheritanceMultiMap<Entity>();
	}

	public void onLoad()
	{
		// Only posts the load event; Minecraft's Chunk also marks itself loaded and adds its tile
		// entities and entities to the world.
		MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(this));
	}

	public void addEntity(Entity entity)
	{
		entity.chunkCoordX = field_76635_g;
		entity.chunkCoordZ = field_76647_h;
		entityLists[Math.max(0, Math.min(15, (int)entity.field_70163_u >> 4))].add(entity);
	}

	public void removeEntity(Entity entity)
	{
		for(ClassInheritanceMultiMap<Entity> list : entityLists)
			list.remove(entity);
	}

	public boolean hasEntities()
	{
		for(ClassInheritanceMultiMap<Entity> list : entityLists)
			if(!list.isEmpty())
				return true;
		return false;
	}

	public void addTileEntity(TileEntity tile)
	{
		tileEntities.put(tile.func_174877_v(), tile);
	}

	public void randomTick()
	{
		ticks++;
	}

	public void onTick()
	{
		// Only counts calls; Minecraft's onTick also does lighting and tile-entity work.
		ticks++;
	}

	// getTileEntityMap
	public Map<BlockPos, TileEntity> func_177434_r()
	{
		return tileEntities;
	}

	// getEntityLists
	public ClassInheritanceMultiMap<Entity>[] func_177429_s()
	{
		return entityLists;
	}

	// getWorld
	public World func_177412_p()
	{
		return world;
	}
}
