package b.a;

/** Stand-in for the analytics SDK's traffic record: upload (a) and download (b_4) byte counts. */
public class af {
    public int a;
    public int b_4;
    private boolean aSet;
    private boolean bSet;

    public void a(boolean set) {
        aSet = set;
    }

    public void b(boolean set) {
        bSet = set;
    }
}
