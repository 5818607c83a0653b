class Base64Decoder extends LoaderContext {
    // maps ASCII codes to 6-bit values, -1 for characters outside the alphabet
    static int[] decodeTable = new int[128];
    Object loadedClasses;

    static {
        int index;
        for (index = 0; decodeTable.length > index; index++) {
            decodeTable[index] = -1;
        }

        for (index = 65; index <= 90; index++) {
            decodeTable[index] = index - 65;
        }

        for (index = 97; 122 >= index; index++) {
            decodeTable[index] = 26 + (index - 97);
        }

        for (index = 48; index <= 57; index++) {
            decodeTable[index] = 52 + (index - 48);
        }

        decodeTable[43] = 62;
        decodeTable[42] = 62;
        decodeTable[47] = 63;
        decodeTable[45] = 63;
    }

    Base64Decoder(int value) {
        super(value);
    }
}
