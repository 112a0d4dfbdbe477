// Stands in for Minecraft's World.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ITickable;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

public abstract class World
{
	// isRemote
	public final boolean field_72995_K;
	// provider
	public final WorldProvider field_73011_w;
	// loadedEntityList
	public final List<Entity> field_72996_f = new ArrayList<Entity>();
	// loadedTileEntityList
	public final List<TileEntity> field_147482_g = new ArrayList<TileEntity>();
	// tickableTileEntities
	public final List<TileEntity> field_175730_i = new ArrayList<TileEntity>();
	// playerEntities
	public final List<EntityPlayer> field_73010_i = new ArrayList<EntityPlayer>();
	public final List<Entity> weatherEffects = new ArrayList<Entity>();
	protected IChunkProvider chunkProvider;

	protected World(WorldProvider provider, boolean isRemote)
	{
		field_73011_w = provider;
		field_72995_K = isRemote;
	}

	// getChunkProvider
	public IChunkProvider func_72863_F()
	{
		return chunkProvider;
	}

	public Chunk getChunkFromChunkCoords(int x, int z)
	{
		return chunkProvider.provideChunk(x, z);
	}

	public void spawnEntity(Entity entity)
	{
		getChunkFromChunkCoords(entity.chunkCoordX, entity.chunkCoordZ).addEntity(entity);
		field_72996_f.add(entity);
		if(entity instanceof EntityPlayer)
			field_73010_i.add((EntityPlayer)entity);
		// Minecraft posts this event before adding the entity and skips the spawn when it is
		// cancelled; here it comes after, and its result is ignored.
		MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(entity, this));
	}

	public void removeEntity(Entity entity)
	{
		// Removed at once, whereas Minecraft's removeEntity marks the entity dead and unloads it
		// during a later entity update.
		getChunkFromChunkCoords(entity.chunkCoordX, entity.chunkCoordZ).removeEntity(entity);
		field_72996_f.remove(entity);
		field_73010_i.remove(entity);
	}

	public void addTileEntity(TileEntity tile)
	{
		getChunkFromChunkCoords(tile.func_174877_v().func_177958_n() >> 4, tile.func_174877_v().func_177952_p() >> 4).addTileEntity(tile);
		field_147482_g.add(tile);
		if(tile instanceof ITickable)
			field_175730_i.add(tile);
	}

	// The Transformer copies this method with a timing around each entity and tile entity update:
	// the weather, entity and tile entity loops each guard their update with a try-catch.
	public void updateEntities()
	{
		for(int i = 0; i < weatherEffects.size(); i++)
		{
			Entity entity = weatherEffects.get(i);
			try
			{
				entity.onUpdate();
			}
			catch(Throwable t)
			{
				// Minecraft wraps such failures in a crash report rather than a plain
				// RuntimeException.
				throw new RuntimeException(String.format("Ticking entity %s", entity.func_70005_c_()), t);
			}
		}
		for(int i = 0; i < field_72996_f.size(); i++)
		{
			Entity entity = field_72996_f.get(i);
			try
			{
				updateEntity(entity);
			}
			catch(Throwable t)
			{
				throw new RuntimeException(String.format("Ticking entity %s", entity.func_70005_c_()), t);
			}
		}
		for(int i = 0; i < field_175730_i.size(); i++)
		{
			TileEntity tile = field_175730_i.get(i);
			try
			{
				((ITickable)tile).update();
			}
			catch(Throwable t)
			{
				throw new RuntimeException(String.format("Ticking block entity %s", tile.getClass().getName()), t);
			}
		}
	}

	// Moves the entity into the chunk it walked to, which loads that chunk when needed.
	public void updateEntity(Entity entity)
	{
		entity.onUpdate();
		int x = (int)Math.floor(entity.field_70165_t) >> 4, z = (int)Math.floor(entity.field_70161_v) >> 4;
		if(x != entity.chunkCoordX || z != entity.chunkCoordZ)
		{
			getChunkFromChunkCoords(entity.chunkCoordX, entity.chunkCoordZ).removeEntity(entity);
			getChunkFromChunkCoords(x, z).addEntity(entity);
		}
	}
}
