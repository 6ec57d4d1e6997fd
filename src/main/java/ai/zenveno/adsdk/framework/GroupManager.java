/*
 * Keeps the latest group list in one shared instance and tells the single registered listener each
 * time the list is replaced, saying whether this is the first report since the instance was
 * created. getGroupsJson serializes the current list to a JSON array with Gson.
 */
package ai.zenveno.adsdk.framework;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** The user groups that the app reports; they go with each strategy request as tags. */
public class GroupManager {

    public interface OnUpdateListener {
        void onUpdate(boolean isFirstReport);
    }

    private static final GroupManager instance = new GroupManager();

    private List groups = new ArrayList();
    private boolean reported;
    private OnUpdateListener onUpdateListener;

    public static GroupManager getInstance() {
        return instance;
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        this.onUpdateListener = listener;
    }

    public synchronized void setGroups(List groups) {
        // The list is copied, so later changes to the caller's list don't reach the stored groups.
        this.groups = new ArrayList(groups);
        // Only the first setGroups call passes true. Every later call passes false, until
        // something resets reported.
        boolean isFirstReport = !reported;
        reported = true;
        if (onUpdateListener != null) {
            onUpdateListener.onUpdate(isFirstReport);
        }
    }

    public synchronized String getGroupsJson() {
        return new Gson().toJson(groups);
    }
}
