package sampler;

import java.util.Set;

/**
 * Plain mutable holder. Its fields stay null or zero until a caller sets them.
 */
public final class SamplerReport {
    public byte flags;
    public int version;
    public String owner;
    public String name;
    public String type;
    public String message;
    public String source;
    public byte[] data;
    public Set entries;
}
