package sampler;

/**
 * A class with the ClassIndex indices of its superclass (0 for none) and its interfaces.
 */
final class ClassEntry {

    final String name;
    final int superClass;
    final int[] interfaces;

    ClassEntry(String name, int superClass, int[] interfaces) {
        this.name = name;
        this.superClass = superClass;
        this.interfaces = interfaces;
    }
}
