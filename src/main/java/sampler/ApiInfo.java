package sampler;

/**
 * The values of a package's API annotation.
 */
final class ApiInfo {

    String owner;
    String provides;
    String version;
}
