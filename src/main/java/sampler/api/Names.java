/*
 * Holds the string keys for statistics and events, so each side can refer to the same names
 * through shared constants.
 */
package sampler.api;

public class Names {

    public static final String STAT_TICKING_TILE_ENTITY_COUNT = "tickingTileEntityCount";
    public static final String STAT_TOTAL_TILE_ENTITY_COUNT = "totalTileEntityCount";
    public static final String STAT_CHUNK_COUNT = "chunkCount";
    public static final String STAT_ENTITY_COUNT = "entityCount";
    public static final String STAT_PLAYER_COUNT = "playerCount";

    /**
     * Event keys: note that the constant names and their string values differ, so only the string
     * values are what get matched.
     */
    public static final String EVENT_TOTAL_TICK_TIME_NS = "totalTickTime";
    public static final String EVENT_ACTIVE_TICK_TIME_NS = "activeTickTime";

}
