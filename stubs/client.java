// Stand-in for the game's main class: the example that stubs/run.sh packs into the encrypted inner.jar.
import java.applet.Applet;
import java.awt.Graphics;

public class client extends Applet {
    String text;

    public void init() {
        text = Greeting.greet(getParameter("name"));
        System.out.println(text);
    }

    public void paint(Graphics graphics) {
        graphics.drawString(text, 20, 40);
    }
}
