/*
 * Turns Base64-style text into bytes through a 128-entry lookup table that the static initializer
 * fills once, before any call to decode. The class also holds loadedClasses, the name-to-Class
 * table that ClassResolver reads to skip classes it has already defined and writes to after
 * defining a new one.
 */
import java.io.ByteArrayOutputStream;

class Base64Decoder extends LoaderContext {
    // maps ASCII codes to 6-bit values, -1 for characters outside the alphabet
    static int[] decodeTable = new int[128];
    Object loadedClasses;

    static {
        int index;
        // Every slot starts at -1, so any ASCII character not assigned below is skipped by decode.
        for (index = 0; decodeTable.length > index; index++) {
            decodeTable[index] = -1;
        }

        for (index = 65; index <= 90; index++) {
            // Uppercase letters take 0 to 25; for example 'C' (67) maps to 67 - 65 = 2.
            decodeTable[index] = index - 65;
        }

        for (index = 97; 122 >= index; index++) {
            decodeTable[index] = 26 + (index - 97);
        }

        for (index = 48; index <= 57; index++) {
            decodeTable[index] = 52 + (index - 48);
        }

        // Both '+' and '*' decode to 62, and both '/' and '-' decode to 63, so text in either
        // alphabet variant gives the same bytes.
        decodeTable[43] = 62;
        decodeTable[42] = 62;
        decodeTable[47] = 63;
        decodeTable[45] = 63;
    }

    // characters outside the alphabet, such as '=' padding, carry no bits
    static byte[] decode(String text) {
        ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        int bits = 0;
        int bitCount = 0;
        for (int index = 0; index < text.length(); index++) {
            char character = text.charAt(index);
            // Characters at 128 or above are checked before indexing, so they never go past the
            // table's end.
            int value = character < 128 ? decodeTable[character] : -1;
            if (value >= 0) {
                // Each valid character adds 6 bits, and a byte is emitted once 8 are pending. For
                // "TQ", T=19 gives 6 bits; Q=16 makes bits 19<<6|16 = 1232 and bitCount 12, so
                // 1232>>4 = 77 is written and 4 bits remain. Bits left over at the end are
                // dropped, and write keeps only the low 8 bits.
                bits = bits << 6 | value;
                bitCount += 6;
                if (bitCount >= 8) {
                    bitCount -= 8;
                    decoded.write(bits >> bitCount);
                }
            }
        }
        return decoded.toByteArray();
    }

    Base64Decoder(int value) {
        super(value);
    }
}
