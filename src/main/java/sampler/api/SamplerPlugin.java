package sampler.api;

/**
 * Implementations named in META-INF/services/sampler.api.SamplerPlugin are loaded at
 * pre-initialization.
 */
public interface SamplerPlugin {
    void load();
}
