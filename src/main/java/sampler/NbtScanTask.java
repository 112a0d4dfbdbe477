/*
 * Scans one chunk's NBT data for matches of a ScanJob. The job's target class picks tile entities,
 * entities or blocks, tested in that order. For each match, the per-chunk counter is raised when
 * the job keeps chunkCounts; otherwise a line goes to the owner unless countOnly is set.
 * matchCount always rises. Every shared counter is atomic, so many tasks can run on the job's pool
 * at once, and compute never forks.
 */
package sampler;

import java.util.concurrent.RecursiveAction;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;

final class NbtScanTask extends RecursiveAction {
	@Override
	protected final void compute() {
		if (TileEntity.class.isAssignableFrom(this.scan.targetClass)) {
			// Each entry's id string is looked up in FindCommand.tileEntityRegistry; matches
			// treats a null result as no match.
			NBTTagList list = this.tag.func_150295_c("TileEntities", 10);
			for (int i = 0; i < list.func_74745_c(); i++) {
				NBTTagCompound tag = list.func_150305_b(i);
				String id = tag.func_74779_i("id");
				Class type = (Class)FindCommand.tileEntityRegistry.func_82594_a(new ResourceLocation(id));
				if (this.matches(type, tag)) {
					int x = tag.func_74762_e("x");
					int y = tag.func_74762_e("y");
					int z = tag.func_74762_e("z");
					if (this.scan.chunkCounts != null) {
						// An arithmetic shift floors negative values, so x = -1 lands in chunk -1
						// and x = 17 in chunk 1.
						ChunkKey chunk = new ChunkKey(this.dimension, x >> 4, z >> 4);
						// This is get-then-putIfAbsent. If another task inserted the counter
						// between the two calls, the returned old counter is incremented instead,
						// so no match is lost.
						AtomicInteger count = (AtomicInteger)this.scan.chunkCounts.get(chunk);
						if (count != null) {
							count.incrementAndGet();
						} else {
							AtomicInteger old = (AtomicInteger)this.scan.chunkCounts.putIfAbsent(chunk, new AtomicInteger(1));
							if (old != null) {
								old.incrementAndGet();
							}
						}
					} else if (!this.scan.countOnly) {
						this.scan.log(FindCommand.formatTileEntity(this.dimension, x, y, z, type));
					}
					this.scan.matchCount.incrementAndGet();
				}
			}
		} else if (Entity.class.isAssignableFrom(this.scan.targetClass)) {
			NBTTagList list = this.tag.func_150295_c("Entities", 10);
			for (int i = 0; i < list.func_74745_c(); i++) {
				NBTTagCompound tag = list.func_150305_b(i);
				String id = tag.func_74779_i("id");
				Class type = EntityList.getClass(new ResourceLocation(id));
				if (this.matches(type, tag)) {
					// The position is read from the entry's Pos list as x, y and z doubles at
					// indexes 0 to 2.
					NBTTagList pos = tag.func_150295_c("Pos", 6);
					double x = pos.func_150309_d(0);
					double y = pos.func_150309_d(1);
					double z = pos.func_150309_d(2);
					if (this.scan.chunkCounts != null) {
						// The doubles pass through MathUtil.floor to become ints before the shift.
						ChunkKey chunk = new ChunkKey(this.dimension, MathUtil.floor(x) >> 4, MathUtil.floor(z) >> 4);
						AtomicInteger count = (AtomicInteger)this.scan.chunkCounts.get(chunk);
						if (count != null) {
							count.incrementAndGet();
						} else {
							AtomicInteger old = (AtomicInteger)this.scan.chunkCounts.putIfAbsent(chunk, new AtomicInteger(1));
							if (old != null) {
								old.incrementAndGet();
							}
						}
					} else if (!this.scan.countOnly) {
						this.scan.log(FindCommand.formatEntity(this.dimension, x, y, z, type));
					}
					this.scan.matchCount.incrementAndGet();
				}
			}
		} else if (Block.class.isAssignableFrom(this.scan.targetClass)) {
			// xPos and zPos are chunk coordinates, and shifting left by 4 gives the chunk's first
			// block coordinate; for example, xPos 3 gives x 48.
			int chunkX = this.tag.func_74762_e("xPos") << 4;
			int chunkZ = this.tag.func_74762_e("zPos") << 4;
			NBTTagList list = this.tag.func_150295_c("Sections", 10);
			for (int i = 0; i < list.func_74745_c(); i++) {
				NBTTagCompound section = list.func_150305_b(i);
				int y0 = section.func_74771_c("Y") << 4;
				byte[] ids = section.func_74770_j("Blocks");
				byte[] add = section.func_150297_b("Add", 7) ? section.func_74770_j("Add") : null;
				byte[] metas = section.func_74770_j("Data");
				// A section holds 4096 blocks with one id byte each, while Add and Data pack two
				// 4-bit values per byte. Any other lengths skip the section with a debug log
				// instead of indexing out of bounds.
				if (ids.length == 4096 && (add == null || add.length == 2048) && metas.length == 2048) {
					if (add == null) {
						for (int j = 0; j < ids.length; j++) {
							// The mask undoes the byte's sign extension, so byte -1 gives id 255.
							int id = ids[j] & 255;
							// blockIds is non-null here because ScanJob builds it for every target
							// class that passes this same Block test.
							if (this.scan.blockIds.get(id)) {
								// Even j takes the low nibble of byte j/2 and odd j the high one;
								// for example, j = 5 reads bits 4 to 7 of metas[2].
								int meta = metas[j / 2] >> 4 * (j & 1) & 15;
								// The job's dimensionId is compared with block metadata here, and
								// Integer.MIN_VALUE accepts any metadata.
								if (this.scan.dimensionId == Integer.MIN_VALUE || meta == this.scan.dimensionId) {
									// Index bits run x lowest, then z, then y; for example, j =
									// 0x123 gives x 3, z 2 and y 1 within the section.
									int x = chunkX + (j & 15);
									int y = y0 + (j >> 8 & 15);
									int z = chunkZ + (j >> 4 & 15);
									if (this.scan.chunkCounts != null) {
										ChunkKey chunk = new ChunkKey(this.dimension, x >> 4, z >> 4);
										AtomicInteger count = (AtomicInteger)this.scan.chunkCounts.get(chunk);
										if (count != null) {
											count.incrementAndGet();
										} else {
											AtomicInteger old = (AtomicInteger)this.scan.chunkCounts.putIfAbsent(chunk, new AtomicInteger(1));
											if (old != null) {
												old.incrementAndGet();
											}
										}
									} else if (!this.scan.countOnly) {
										this.scan.log(FindCommand.formatBlock(this.dimension, x, y, z, meta, ((Block)Block.field_149771_c.func_148754_a(id)).getClass()));
									}
									this.scan.matchCount.incrementAndGet();
								}
							}
						}
					} else {
						for (int j = 0; j < ids.length; j++) {
							// The Add nibble supplies bits 8 to 11, so id byte 0x10 with Add
							// nibble 1 gives id 272, and ids can reach 4095.
							int id = ids[j] & 255 | (add[j / 2] >> 4 * (j & 1) & 15) << 8;
							if (this.scan.blockIds.get(id)) {
								int meta = metas[j / 2] >> 4 * (j & 1) & 15;
								if (this.scan.dimensionId == Integer.MIN_VALUE || meta == this.scan.dimensionId) {
									int x = chunkX + (j & 15);
									int y = y0 + (j >> 8 & 15);
									int z = chunkZ + (j >> 4 & 15);
									if (this.scan.chunkCounts != null) {
										ChunkKey chunk = new ChunkKey(this.dimension, x >> 4, z >> 4);
										AtomicInteger count = (AtomicInteger)this.scan.chunkCounts.get(chunk);
										if (count != null) {
											count.incrementAndGet();
										} else {
											AtomicInteger old = (AtomicInteger)this.scan.chunkCounts.putIfAbsent(chunk, new AtomicInteger(1));
											if (old != null) {
												old.incrementAndGet();
											}
										}
									} else if (!this.scan.countOnly) {
										this.scan.log(FindCommand.formatBlock(this.dimension, x, y, z, meta, ((Block)Block.field_149771_c.func_148754_a(id)).getClass()));
									}
									this.scan.matchCount.incrementAndGet();
								}
							}
						}
					}
				} else {
					FmlMod.logger.debug("invalid id/meta array lengths.");
				}
			}
		}
	}

	NbtScanTask(ScanJob scan, NBTTagCompound tag, Integer dimension) {
		this.scan = scan;
		this.tag = tag;
		this.dimension = dimension;
	}

	private boolean matches(Class type, NBTTagCompound entry) {
		try {
			// A subclass of targetClass also matches, and the filter runs only when filterKey is
			// set.
			return type == null ? false : this.scan.targetClass.isAssignableFrom(type) && (this.scan.filterKey == null || FindCommand.matchesFilter(entry, this.scan.filterKey));
		} catch (SamplerException e) {
			// compute cannot throw checked exceptions, so a filter failure is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	private final ScanJob scan;
	private final NBTTagCompound tag;
	private final Integer dimension;
}
