/*
 * Tests ClassDefiner through states built by Rs2Applet.newState: a class comes from an encrypted
 * resource file or from the bytes table, other names fall back to the parent, and a resource that
 * fails to decrypt surfaces as a WrappedException. Game's own class file supplies real bytes, and
 * printed captures standard output for Printer's one-line check.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class ClassDefinerTest {
    /**
     * Sixteen bytes, so AES-128; Rs2AppletTest encrypts with it too.
     */
    static final SecretKeySpec KEY = new SecretKeySpec("0123456789abcdef".getBytes(), "AES");
    static final String GAME = Game.class.getName();

    public static final class Game {
    }

    static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(mode, KEY);
        return cipher;
    }

    static Path resource(String name) throws Exception {
        // Resolves name inside the location the test classes were loaded from.
        return Path.of(ClassDefinerTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve(name);
    }

    // writes the bytes, encrypted with KEY, as a resource that the loader's classes find
    static void putResource(String name, byte[] bytes) throws Exception {
        Files.write(resource(name), cipher(Cipher.ENCRYPT_MODE).doFinal(bytes));
    }

    static byte[] gameClassFile() throws Exception {
        // GAME is ClassDefinerTest$Game, so this reads its class file from the default package.
        return Game.class.getResourceAsStream(GAME + ".class").readAllBytes();
    }

    @Test
    void definesAnEncryptedClassResource() throws Exception {
        putResource(GAME, gameClassFile());
        ClassLoader definer = (ClassLoader) Rs2Applet.newState(cipher(Cipher.DECRYPT_MODE)).loader;
        assertSame(definer, definer.loadClass(GAME).getClassLoader());
    }

    @Test
    void definesCachedBytesOnceAndDropsThem() throws Exception {
        ClassResolver state = Rs2Applet.newState(cipher(Cipher.DECRYPT_MODE));
        ((Hashtable) state.classBytes).put(GAME, gameClassFile());
        Class game = ((ClassLoader) state.loader).loadClass(GAME);
        assertSame(state.loader, game.getClassLoader());
        // Defining the class removes its bytes from the table, and the next load returns the same
        // Class.
        assertTrue(((Hashtable) state.classBytes).isEmpty());
        assertSame(game, ((ClassLoader) state.loader).loadClass(GAME));
    }

    @Test
    void leavesOtherNamesToTheParent() throws Exception {
        ClassLoader definer = (ClassLoader) Rs2Applet.newState(cipher(Cipher.DECRYPT_MODE)).loader;
        assertSame(String.class, definer.loadClass("java.lang.String"));
        // A name with neither cached bytes nor a resource file is expected to throw
        // ClassNotFoundException.
        assertThrows(ClassNotFoundException.class, () -> definer.loadClass("NoSuchGameClass"));
    }

    @Test
    void wrapsAResourceThatDoesNotDecrypt() throws Exception {
        // Five bytes are not a whole AES block, so doFinal fails with IllegalBlockSizeException,
        // found one cause down inside the wrapper.
        Files.write(resource("Broken"), new byte[5]);
        ClassLoader definer = (ClassLoader) Rs2Applet.newState(cipher(Cipher.DECRYPT_MODE)).loader;
        WrappedException failure = assertThrows(WrappedException.class, () -> definer.loadClass("Broken"));
        assertInstanceOf(IllegalBlockSizeException.class, failure.cause.getCause());
    }

    static String printed(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush so println output reaches the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    void printsAMessageAsOneLine() {
        assertEquals(1, printed(() -> Printer.printLine(-19560, "first\nsecond")).lines().count());
    }
}
