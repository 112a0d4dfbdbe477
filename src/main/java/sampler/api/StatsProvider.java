package sampler.api;

/**
 * Stats by the STAT_ keys of Names; an unknown key throws IllegalArgumentException.
 */
public interface StatsProvider {
    long getIntegerStat(String name);

    double getFractionalStat(String name);

    /**
     * The loaded worlds, as the dimension objects the other methods take.
     */
    Object[] getDimensions();

    String getDimensionName(Object dimension);

    long getIntegerStat(Object dimension, String name);

    double getFractionalStat(Object dimension, String name);
}
