package rm.aa.adremover;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the class names of the activities that the ad remover closes.
 */
public class BlockedActivities {
    private static final BlockedActivities INSTANCE = new BlockedActivities();

    public final List<String> classNames = new ArrayList<>();

    public static BlockedActivities getInstance() {
        return INSTANCE;
    }
}
