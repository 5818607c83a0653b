/*
 * Routes every loadClass call, bypassing parent-first delegation, to ClassResolver.resolveClass
 * with its state; two helpers let that code define classes or ask the parent.
 */
import java.security.ProtectionDomain;

final class ClassDefiner extends ClassLoader {
    Object state;

    ClassDefiner(Object state) {
        // Parent is ClassDefiner's own loader, which loadSystemClass asks.
        super(ClassDefiner.class.getClassLoader());
        this.state = state;
    }

    protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // A state that is not a BaseHolder fails here.
        return ClassResolver.resolveClass(name, (byte) 120, (BaseHolder) state);
    }

    final Class loadSystemClass(int token, String name) throws ClassNotFoundException {
        return getParent().loadClass(name);
    }

    final Class defineLoadedClass(int offset, String name, byte[] bytes, byte token, int length, ProtectionDomain domain) {
        return defineClass(name, bytes, offset, length, domain);
    }

    static WrappedException wrapException(Throwable exception, String trail) {
        return new WrappedException(exception, trail);
    }
}
