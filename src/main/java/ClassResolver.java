/*
 * Resolves a class name for a holder object. It first checks the holder's table of defined
 * classes, then a table of cached class bytes, and removes a cached entry once it is taken. On a
 * miss, it reads a class resource from the holder's loader and decrypts it with the holder's
 * Cipher. It then defines the class through ClassDefiner and records it. When no resource exists,
 * it hands the name to loadSystemClass. The holder is cast to several holder types, so each field
 * it uses must hold the type the cast expects.
 */
import java.io.IOException;
import java.io.InputStream;
import java.security.ProtectionDomain;
import java.util.Hashtable;

import javax.crypto.Cipher;

final class ClassResolver extends ByteCacheContext {
    Object cipherHolder;
    /**
     * Incremented on every resolveClass call, including cache hits.
     */
    static int loadCount;
    /**
     * Built once at class initialisation by passing each literal through xorToChars and then
     * xorToString.
     */
    private static final String[] strings = new String[]{xorToString(xorToChars(""
            ))
            , xorToString(xorToChars(""
            ))
            , xorToString(xorToChars(""
            ))
            , xorToString(xorToChars(""
            ))};

    static final Class resolveClass(String name, byte token, BaseHolder owner) throws ClassNotFoundException {
        int controlFlag = BaseHolder.controlFlag;
        try {
            ++loadCount;
            // Returning an already-defined class keeps this path from defining the same name
            // twice.
            Class loadedClass = (Class) ((Hashtable) ((Base64Decoder) owner).loadedClasses).get(name);
            if (loadedClass != null) {
                return loadedClass;
            } else if (token < 86) {
                // When a name is not already defined and token is below 86, the method returns
                // null without using the byte cache or any resource.
                return null;
            } else {
                byte[] classBytes = (byte[]) ((Hashtable) ((ByteCacheContext) owner).classBytes).get(name);
                if (classBytes != null) {
                    ((Hashtable) ((ByteCacheContext) owner).classBytes).remove(name);
                }
                // cached bytes are used directly unless the control flag is set
                if (classBytes == null || controlFlag != 0) {
                    // Dots become slashes and strings[3] is appended, so "a.b.C" becomes "a/b/C"
                    // followed by that suffix.
                    String resourcePath = name.replace('.', '/') + strings[3];
                    InputStream resourceStream = ((ClassLoader) ((LoaderBase) owner).loader).getResourceAsStream(resourcePath);
                    if (resourceStream == null) {
                        return ((ClassDefiner) ((LoaderBase) owner).loader).loadSystemClass(29039, name);
                    }

                    // The stream is read into a fixed 5,242,880-byte buffer. When controlFlag is
                    // nonzero, only the first chunk read is kept.
                    int maxSize = 5242880;
                    byte[] buffer = new byte[maxSize];
                    int bytesRead = 0;

                    int readCount;
                    try {
                        for (readCount = resourceStream.read(buffer, bytesRead, maxSize - bytesRead); -1 != readCount; readCount = resourceStream.read(buffer, bytesRead, maxSize - bytesRead)) {
                            bytesRead += readCount;
                            if (controlFlag != 0) {
                                break;
                            }
                        }
                    } catch (IOException readEx) {
                        // keep whatever was read before the failure
                    }
                    try {
                        resourceStream.close();
                    } catch (IOException closeEx) {
                    }

                    // The buffer is copied to the exact number of bytes read, so the cipher sees
                    // no trailing zeros.
                    byte[] encryptedBytes = new byte[bytesRead];
                    System.arraycopy(buffer, 0, encryptedBytes, 0, bytesRead);

                    try {
                        // The whole resource is decrypted in one doFinal call. Any failure becomes
                        // a RuntimeException, which the outer catch wraps again.
                        classBytes = ((Cipher) ((LoaderContext) ((ClassResolver) owner).cipherHolder).protectionDomain).doFinal(encryptedBytes);
                    } catch (Exception decryptEx) {
                        throw new RuntimeException(decryptEx);
                    }
                }

                if (classBytes == null) {
                    return ((ClassDefiner) ((LoaderBase) owner).loader).loadSystemClass(29039, name);
                } else {
                    // The defined class is stored in loadedClasses so later calls for the same
                    // name return it from the first lookup.
                    Class definedClass = ((ClassDefiner) ((LoaderBase) owner).loader).defineLoadedClass(0, name, classBytes, (byte) 36, classBytes.length, (ProtectionDomain) ((LoaderContext) owner).protectionDomain);
                    ((Hashtable) ((Base64Decoder) owner).loadedClasses).put(name, definedClass);
                    return definedClass;
                }
            }
        } catch (RuntimeException e) {
            // The message shows only whether name and owner were null, together with the token
            // value.
            throw ClassDefiner.wrapException(e, strings[1] + (name != null ? strings[0] : strings[2]) + ',' + token + ',' + (owner != null ? strings[0] : strings[2]) + ')');
        }
    }

    ClassResolver(int value) {
        super(value);
    }

    /**
     * A one-character string gets an extra XOR with 12 before the key loop runs.
     */
    private static char[] xorToChars(String value) {
        char[] characters = value.toCharArray();
        if (characters.length == 1) {
            characters[0] = (char) (characters[0] ^ 12);
        }

        return characters;
    }

    // XORs the characters in place with a repeating five-value key
    private static String xorToString(char[] characters) {
        // The key cycles by index modulo 5; for example, index 7 gives 7 % 5 = 2, so the key is
        // 18. The result is interned, so equal strings share one instance.
        int length = characters.length;

        for (int index = 0; length > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 12;
            }

            characters[index] = (char) (characters[index] ^ key);
        }

        return new String(characters).intern();
    }
}
