package b.a;

/** Stand-in for the analytics SDK's text helper. */
public class ao {
    public static boolean c(String text) {
        return text == null || text.length() == 0;
    }
}
