/*
 * A package name with the ApiInfo values of its API annotations.
 */
package sampler;

import java.util.List;

final class PackageInfo {

    String name;
    List<ApiInfo> apis;
}
