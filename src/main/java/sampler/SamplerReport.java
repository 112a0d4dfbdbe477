/*
 * Mutable record with public fields and no methods; every field starts as null or zero.
 */
package sampler;

import java.util.Set;

public final class SamplerReport {
    public byte flags;
    public int classIndex;
    public String fileName;
    public String modId;
    public String modVersion;
    public String state;
    public String modName;
    public byte[] hash;
    public Set packages;
}
