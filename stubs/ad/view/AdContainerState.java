// Stand-in for AdColony's ad container view (compile-only: no ad container is ever made).
package ad.view;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class AdContainerState extends FrameLayout {
    public Context context;
    public int owner;
    public int containerId;
    public int moduleId;
    public String sessionId = "";
    public String adSessionId = "";
    public boolean ended;
    public boolean destroyed;
    public int posX;
    public int posY;
    public int top;
    public float exposure;
    public double volume;
    public ArrayList handlers = new ArrayList();
    public ArrayList<String> handlerNames = new ArrayList<>();
    public HashMap<Integer, Object> views = new HashMap<>();
    public HashMap<Integer, Object> videoViews = new HashMap<>();
    public HashMap<Integer, Object> textViews = new HashMap<>();
    public HashMap<Integer, Object> buttons = new HashMap<>();
    public HashMap<Integer, Object> imageViews = new HashMap<>();
    public HashMap<Integer, Boolean> editableFlags = new HashMap<>();

    public AdContainerState(Context context) {
        super(context);
        this.context = context;
    }

    public boolean matches(AdMessage message) {
        return false;
    }
}
