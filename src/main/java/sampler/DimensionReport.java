package sampler;

import java.util.ArrayList;
import java.util.List;

/**
 * One world with its loaded chunks, and the tile entities and entities no loaded chunk holds.
 * Tick times are -1 when unknown.
 */
final class DimensionReport {

    final int id;
    final String name;
    final int averageTickTimeMs;
    final int maxTickTimeMs;
    final List<ChunkReport> chunks = new ArrayList<ChunkReport>();
    final List<TileEntityReport> tileEntities = new ArrayList<TileEntityReport>();
    final List<EntityReport> entities = new ArrayList<EntityReport>();

    DimensionReport(int id, String name, int averageTickTimeMs, int maxTickTimeMs) {
        this.id = id;
        this.name = name;
        this.averageTickTimeMs = averageTickTimeMs;
        this.maxTickTimeMs = maxTickTimeMs;
    }
}
