package ai.zenveno.adsdk.open;

import java.util.ArrayList;
import java.util.List;

public class Zenveno {

    /** The scene uuids whose strategy the app asks for. */
    public static List mIds = new ArrayList();
}
