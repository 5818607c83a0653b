/**
 * Holds classBytes, a table of class names to raw class bytes.
 */
class ByteCacheContext extends LoaderBase {
    Object classBytes;

    ByteCacheContext(int value) {
        super(value);
    }
}
