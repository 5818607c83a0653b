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
    static final SecretKeySpec KEY = new SecretKeySpec("0123456789abcdef".getBytes(), "AES");

    public static final class Game {
    }

    public static final class Cached {
    }

    static byte[] classFile(Class type) throws Exception {
        return type.getResourceAsStream(type.getName() + ".class").readAllBytes();
    }

    // writes the bytes, encrypted with KEY, as a resource that the loader's classes find
    static void putResource(String name, byte[] bytes) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, KEY);
        Files.write(resource(name), cipher.doFinal(bytes));
    }

    static Path resource(String name) throws Exception {
        return Path.of(ClassDefinerTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve(name);
    }

    static ClassResolver newState() throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, KEY);
        LoaderContext cipherHolder = new LoaderContext(0);
        cipherHolder.protectionDomain = cipher;
        ClassResolver state = new ClassResolver(0);
        state.cipherHolder = cipherHolder;
        state.loader = new ClassDefiner(state);
        state.loadedClasses = new Hashtable();
        state.classBytes = new Hashtable();
        state.protectionDomain = ClassDefinerTest.class.getProtectionDomain();
        return state;
    }

    @Test
    void definesAnEncryptedClassResource() throws Exception {
        putResource(Game.class.getName(), classFile(Game.class));
        ClassLoader definer = (ClassLoader) newState().loader;
        Class game = definer.loadClass(Game.class.getName());
        assertSame(definer, game.getClassLoader());
        assertSame(game, definer.loadClass(Game.class.getName()));
    }

    @Test
    void definesCachedBytesOnceAndDropsThem() throws Exception {
        ClassResolver state = newState();
        ((Hashtable) state.classBytes).put(Cached.class.getName(), classFile(Cached.class));
        Class cached = ((ClassLoader) state.loader).loadClass(Cached.class.getName());
        assertSame(state.loader, cached.getClassLoader());
        assertTrue(((Hashtable) state.classBytes).isEmpty());
        assertSame(cached, ((ClassLoader) state.loader).loadClass(Cached.class.getName()));
    }

    @Test
    void leavesOtherNamesToTheParent() throws Exception {
        ClassLoader definer = (ClassLoader) newState().loader;
        assertSame(String.class, definer.loadClass("java.lang.String"));
        assertThrows(ClassNotFoundException.class, () -> definer.loadClass("NoSuchGameClass"));
    }

    @Test
    void wrapsAResourceThatDoesNotDecrypt() throws Exception {
        Files.write(resource("Broken"), new byte[5]);
        WrappedException failure = assertThrows(WrappedException.class, () -> ((ClassLoader) newState().loader).loadClass("Broken"));
        assertInstanceOf(IllegalBlockSizeException.class, failure.cause.getCause());
    }

    @Test
    void printsAMessageAsOneLine() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Printer.printLine(-19560, "first\nsecond");
        } finally {
            System.setOut(out);
        }
        assertEquals(1, printed.toString().lines().count());
    }
}
