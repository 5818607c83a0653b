/**
 * Adds protectionDomain, which ClassResolver also reads as a Cipher.
 */
class LoaderContext extends BaseHolder {
    Object protectionDomain;

    LoaderContext(int value) {
        super(value);
    }
}
