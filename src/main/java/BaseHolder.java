/**
 * Holds a static int flag; the int constructor ignores its argument.
 */
class BaseHolder {
    static int controlFlag;

    BaseHolder(int value) {
    }
}
