package loginsdk;

/** Whether the next login binds the logged-in guest account to the channel it logs in with. */
public class VisitorManager {
    private static final VisitorManager instance = new VisitorManager();
    private volatile boolean visitorBinding;

    public static VisitorManager getInstance() {
        return instance;
    }

    public void setVisitorBinding(boolean visitorBinding) {
        this.visitorBinding = visitorBinding;
    }

    public boolean isVisitorBinding() {
        return visitorBinding;
    }
}
