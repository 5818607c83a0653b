/**
 * A RuntimeException that keeps its message and cause in fields and also passes the cause to
 * initCause, so stack traces show it. Its static table holds A-Z, a-z, digits (52 - 4 = 48, '0'),
 * '+' and '/'.
 */
final class WrappedException extends RuntimeException {
    String message;
    Throwable cause;
    private static char[] alphabet = new char[64];

    static {
        int index;
        for (index = 0; index < 26; ++index) {
            alphabet[index] = (char) (65 + index);
        }

        index = 26;

        while (index < 52) {
            alphabet[index] = (char) (97 + (index - 26));
            ++index;
        }

        index = 52;

        while (62 > index) {
            alphabet[index] = (char) (-4 + index);
            ++index;
        }

        alphabet[62] = 43;
        alphabet[63] = 47;
    }

    WrappedException(Throwable exception, String message) {
        this.message = message;
        this.cause = exception;
        this.initCause(exception);
    }
}
