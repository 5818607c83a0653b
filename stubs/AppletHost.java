// Stand-in for a page's applet host: name=value arguments are the page's parameters.
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Hashtable;

final class AppletHost {
    public static void main(String[] args) {
        Hashtable parameters = new Hashtable();
        for (String argument : args) {
            int split = argument.indexOf('=');
            parameters.put(argument.substring(0, split), argument.substring(split + 1));
        }
        Rs2Applet applet = new Rs2Applet();
        // Unlike a browser's stub, which supplies the page's URLs and context and resizes the
        // applet, this one returns null for those and ignores resizes.
        applet.setStub(new AppletStub() {
            public boolean isActive() {
                return true;
            }

            public URL getDocumentBase() {
                return null;
            }

            public URL getCodeBase() {
                return null;
            }

            public String getParameter(String name) {
                return (String) parameters.get(name);
            }

            public AppletContext getAppletContext() {
                return null;
            }

            public void appletResize(int width, int height) {
            }
        });
        Frame frame = new Frame("AppletHost");
        frame.add(applet);
        frame.setSize(400, 200);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        applet.init();
        applet.start();
        frame.setVisible(true);
    }
}
