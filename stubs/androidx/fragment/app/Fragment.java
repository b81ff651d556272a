package androidx.fragment.app;

/**
 * Stand-in for androidx.fragment's Fragment (no registry here serves androidx.fragment): it hands
 * everything on to the platform's android.app.Fragment.
 */
public class Fragment extends android.app.Fragment {
}
