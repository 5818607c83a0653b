/*
 * Boots a game applet from an encrypted archive: init decrypts the bundled inner.jar with the AES
 * key parameter, files each class entry's bytes under its binary name in the resolver's table,
 * loads client through ClassDefiner and hosts it as its only child. start, stop and destroy
 * forward to the game once init has stored it, and an init failure is printed as a message,
 * leaving applet null.
 */
import java.applet.Applet;
import java.applet.AppletStub;
import java.awt.GridLayout;
import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Rs2Applet extends Applet implements AppletStub {
    Object applet;

    public void init() {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64Decoder.decode(getParameter("key")), "AES"));
            // The same cipher goes into the state; doFinal below resets it, so later resources
            // decrypt with it.
            ClassResolver resolver = newState(cipher);
            byte[] archive = cipher.doFinal(Rs2Applet.class.getResourceAsStream("inner.jar").readAllBytes());
            JarInputStream entries = new JarInputStream(new ByteArrayInputStream(archive));
            for (JarEntry entry = entries.getNextJarEntry(); entry != null; entry = entries.getNextJarEntry()) {
                String entryName = entry.getName();
                // Entry a/b/C.class becomes key a.b.C: six characters drop .class, slashes become
                // dots.
                if (entryName.endsWith(".class")) {
                    ((Hashtable) resolver.classBytes).put(entryName.substring(0, entryName.length() - 6).replace('/', '.'), entries.readAllBytes());
                }
            }

            Applet game = (Applet) ((ClassLoader) resolver.loader).loadClass("client").getConstructor().newInstance();
            // Because this applet is the game's stub, the game's getParameter reaches this
            // applet's own host stub.
            game.setStub(this);
            setLayout(new GridLayout());
            add(game);
            applet = game;
            game.init();
        } catch (Exception e) {
            Printer.printLine(-19560, e instanceof WrappedException ? ((WrappedException) e).message + " " + ((WrappedException) e).cause : e.toString());
        }
    }

    // the class-loading state that ClassResolver reads, with its ClassDefiner
    static ClassResolver newState(Cipher cipher) {
        LoaderContext cipherHolder = new LoaderContext(0);
        // The cipher sits in a field named protectionDomain; the real domain is set below.
        cipherHolder.protectionDomain = cipher;
        ClassResolver resolver = new ClassResolver(0);
        resolver.cipherHolder = cipherHolder;
        resolver.loader = new ClassDefiner(resolver);
        resolver.loadedClasses = new Hashtable();
        resolver.classBytes = new Hashtable();
        resolver.protectionDomain = Rs2Applet.class.getProtectionDomain();
        return resolver;
    }

    public void start() {
        if (applet != null) {
            ((Applet) applet).start();
        }
    }

    public void stop() {
        if (applet != null) {
            ((Applet) applet).stop();
        }
    }

    public void destroy() {
        if (applet != null) {
            ((Applet) applet).destroy();
        }
    }

    public void appletResize(int width, int height) {
        resize(width, height);
    }

    /**
     * token is ignored.
     */
    static String replaceText(int token, String replacement, String target, String text) {
        return text.replace(target, replacement);
    }
}
