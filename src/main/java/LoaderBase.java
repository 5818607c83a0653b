/**
 * Base64Decoder with an untyped loader field; passes its int argument up.
 */
class LoaderBase extends Base64Decoder {
    Object loader;

    LoaderBase(int value) {
        super(value);
    }
}
