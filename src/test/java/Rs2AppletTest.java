/*
 * Runs Rs2Applet.init end to end on the example game: a one-time setup compiles it, encrypts a jar
 * holding only client, and writes Greeting as a separate encrypted resource. Each applet gets a
 * proxy stub serving key and name parameters, and the tests check the game runs in place or, with
 * a wrong key, prints one line and adds nothing.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.applet.AppletStub;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class Rs2AppletTest {
    // builds the example game in stubs/ as stubs/run.sh does, encrypted with the test's key
    @BeforeAll
    static void encryptExampleGame() throws Exception {
        Path classes = Files.createTempDirectory("game");
        // Greeting stays out of the jar, so loading client must also decrypt the lone Greeting
        // resource.
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), "stubs/client.java", "stubs/Greeting.java");
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(archive)) {
            jar.putNextEntry(new ZipEntry("client.class"));
            jar.write(Files.readAllBytes(classes.resolve("client.class")));
        }
        ClassDefinerTest.putResource("inner.jar", archive.toByteArray());
        ClassDefinerTest.putResource("Greeting", Files.readAllBytes(classes.resolve("Greeting.class")));
    }

    static Rs2Applet appletWithKey(byte[] key) {
        Map parameters = Map.of("key", Base64.getEncoder().encodeToString(key), "name", "tester");
        Rs2Applet loader = new Rs2Applet();
        // Every stub method except getParameter answers null.
        loader.setStub((AppletStub) Proxy.newProxyInstance(null, new Class[]{AppletStub.class},
                (proxy, method, args) -> method.getName().equals("getParameter") ? parameters.get(args[0]) : null));
        return loader;
    }

    @Test
    void runsTheGameInItsPlace() {
        Rs2Applet loader = appletWithKey(ClassDefinerTest.KEY.getEncoded());
        // Hello, tester shows client ran with the name parameter and reached Greeting.
        assertEquals("Hello, tester", ClassDefinerTest.printed(loader::init).trim());
        assertEquals("client", loader.applet.getClass().getName());
        assertInstanceOf(ClassDefiner.class, loader.applet.getClass().getClassLoader());
        assertSame(loader.applet, loader.getComponent(0));
    }

    @Test
    void reportsAWrongKeyInOneLineAndRunsNoGame() {
        // Any 16-byte key other than KEY fails to decrypt inner.jar.
        Rs2Applet loader = appletWithKey(new byte[16]);
        assertEquals(1, ClassDefinerTest.printed(loader::init).lines().count());
        assertNull(loader.applet);
        assertEquals(0, loader.getComponentCount());
    }

    @Test
    void readsBothKeyAlphabets() {
        assertArrayEquals(Base64.getDecoder().decode("+/8="), Base64Decoder.decode("+/8="));
        // The loader's key decoder is expected to read this second alphabet, without padding, as
        // the same bytes.
        assertArrayEquals(Base64.getDecoder().decode("+/8="), Base64Decoder.decode("*-8"));
    }
}
