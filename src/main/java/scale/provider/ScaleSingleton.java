/*
 * Holds one eagerly created instance; the private constructor blocks construction outside the
 * class.
 */
package scale.provider;

/**
 * 单例占位。
 */
public final class ScaleSingleton {
    public static final ScaleSingleton INSTANCE = new ScaleSingleton();

    private ScaleSingleton() {
    }
}
