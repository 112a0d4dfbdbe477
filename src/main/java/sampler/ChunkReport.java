/*
 * Holds one chunk of a DimensionReport: its x and z, the tile entities and entities it holds, and
 * an average and last time in ms.
 */
package sampler;

final class ChunkReport {

    final int x;
    final int z;
    final TileEntityReport[] tileEntities;
    final EntityReport[] entities;
    final int averageMs;
    final int lastMs;

    ChunkReport(int x, int z, TileEntityReport[] tileEntities, EntityReport[] entities, int averageMs, int lastMs) {
        this.x = x;
        this.z = z;
        this.tileEntities = tileEntities;
        this.entities = entities;
        this.averageMs = averageMs;
        this.lastMs = lastMs;
    }
}
