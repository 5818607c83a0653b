import java.applet.Applet;

public final class Rs2Applet extends Applet {
    static String replaceText(int token, String replacement, String target, String text) {
        return text.replace(target, replacement);
    }
}
