// Stand-in for a game class: stubs/run.sh encrypts it alone into the resource "Greeting".
final class Greeting {
    static String greet(String name) {
        return "Hello, " + name;
    }
}
