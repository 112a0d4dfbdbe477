package sampler;

enum LoadCause {
	/**
	 * Unknown has priority 0 and no class, so it is only the starting point and never matches a
	 * frame. Causes with equal priority, such as those at 4, cannot chain: after one of them,
	 * the other ends the stack walk.
	 */
	Unknown("unknown", null, null, null, 0, false),  CpsLoad("cps load", "net.minecraft.world.gen.ChunkProviderServer", "loadChunk", "func_73158_c", 1, false),  CpsProvide("cps provide", "net.minecraft.world.gen.ChunkProviderServer", "provideChunk", "func_73154_d", 2, false),  GetChunk("get chunk", "net.minecraft.world.World", "getChunkFromChunkCoords", "func_72964_e", 3, false),  GetChunkBlk("get chunk (bc)", "net.minecraft.world.World", "getChunkFromBlockCoords", "func_175726_f", 4, false),  GetBlockState("get block state", "net.minecraft.world.World", "getBlockState", "func_180495_p", 4, false),  RedstoneQueryDirectionalStrong("strong directional redstone query", "net.minecraft.world.World", "isBlockProvidingPowerTo", "func_72879_k", 5, false),  RedstoneQueryStrong("strong redstone query", "net.minecraft.world.World", "getBlockPowerInput", "func_94577_B", 6, false),  RedstoneQueryDirectionalWeak("weak directional redstone query", "net.minecraft.world.World", "getIndirectPowerLevelTo", "func_72878_l", 7, false),  RedstoneQueryWeak("weak redstone query", "net.minecraft.world.World", "getStrongestIndirectPower", "func_94572_D", 8, false),  RedstoneQueryDigitalWeak("weak digital redstone query", "net.minecraft.world.World", "isBlockIndirectlyGettingPowered", "func_72864_z", 8, false),  GetTileEntity("get tileentity", "net.minecraft.world.World", "getTileEntity", "func_147438_o", 5, false),  NeighborNotify("neighbor notify", "net.minecraft.world.World", "notifyBlockOfNeighborChange", "func_147460_e", 5, false),  NeighborsNotify("neighbors notify", "net.minecraft.world.World", "notifyBlocksOfNeighborChange", "func_147459_d", 6, false),  UnknownChunkCacheInit("chunk cache init", "net.minecraft.world.ChunkCache", "<init>", "<init>", 4, false),  EntityPathFinding("entity path finding", "net.minecraft.world.World", "getEntityPathToXYZ", "func_72844_a", 5, false),  GrassTick("grass tick", "net.minecraft.block.BlockGrass", "updateTick", "func_149674_a", 10, true),  FireTick("fire tick", "net.minecraft.block.BlockFire", "updateTick", "func_180650_b", 10, true),  LoadSpawn("spawn load", "net.minecraft.server.MinecraftServer", "initialWorldChunkLoad", "func_71222_d", 10, true),  ForgeAsync("forge async", "net.minecraftforge.common.chunkio.ChunkIOExecutor", "tick", "tick", 10, true);

	/**
	 * Appears in log lines as the cause of a chunk load.
	 */
	final String description;
	/**
	 * A frame matches when its method name equals either methodName or obfMethodName.
	 */
	final String methodName;
	final String obfMethodName;
	/**
	 * While walking the stack, a cause replaces the current one only at a higher priority. At
	 * equal priority it replaces it only when it is the same cause on the very next frame.
	 */
	final int priority;
	/**
	 * Ticking causes are logged without the stack trace.
	 */
	final boolean isTicking;
	
	private LoadCause(String description, String className, String methodName, String obfMethodName, int priority, boolean isTicking) {
		this.description = description;
		this.className = className;
		this.methodName = methodName;
		this.obfMethodName = obfMethodName;
		this.priority = priority;
		this.isTicking = isTicking;
	}
	
	/**
	 * Read only while building causesByClass.
	 */
	private String className;
	/**
	 * Several causes can share one class, such as World, so each class maps to a list, filled in
	 * declaration order.
	 */
	static CauseIndex causesByClass;

	static {
		CauseIndex idx = new CauseIndex();
		for (LoadCause cause : values()) {
			if (cause.className != null) {
				// The index is filled with lookup(..., true), while the listener reads it with
				// lookup(..., false) and treats null as no cause for that class.
				idx.lookup(cause.className, true).add(cause);
			}
		}
		causesByClass = idx;
	}
}
