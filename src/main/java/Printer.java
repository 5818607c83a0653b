/**
 * Writes one line to standard output: strings[0] followed by the message after
 * Rs2Applet.replaceText has processed it with strings[1] and a newline. printCount goes up only
 * when token equals -19560, so other callers print without being counted. Both strings are built
 * once at class load. A single-character literal is first XORed with 22, and then every character
 * is XORed with a key that repeats every five positions (25, 107, 43, 57, 22). The results are
 * interned.
 */
final class Printer {
    static int printCount;
    private static final String[] strings = new String[]{xorToString(xorToChars(""
            ))
            , xorToString(xorToChars(""
            ))};

    static final void printLine(int token, String message) {
        System.out.println(strings[0] + Rs2Applet.replaceText(0, strings[1], "\n", message));
        if (token == -19560) {
            printCount++;
        }
    }

    private static char[] xorToChars(String value) {
        char[] characters = value.toCharArray();
        if (characters.length == 1) {
            characters[0] = (char) (characters[0] ^ 22);
        }

        return characters;
    }

    // XORs the characters in place with a repeating five-value key
    private static String xorToString(char[] characters) {
        int count = characters.length;

        for (int index = 0; count > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 22;
            }

            characters[index] = (char) (characters[index] ^ key);
        }

        return new String(characters).intern();
    }
}
