// Stand-in for FirebaseUI's FlowParameters: keeps the sign-in flow's settings.
package q1;

import java.util.List;

public class b_2 {
    public final String appName;
    public final List providers;
    public final Object defaultProvider;
    public final int themeId;
    public final int logoId;
    public final String termsOfServiceUrl;
    public final String privacyPolicyUrl;
    public final boolean[] flags;
    public final Object[] extras;

    public b_2(String appName, List providers, Object defaultProvider, int themeId, int logoId,
            String termsOfServiceUrl, String privacyPolicyUrl, boolean f1, boolean f2, boolean f3,
            boolean f4, boolean f5, Object e1, Object e2, Object e3) {
        this.appName = appName;
        this.providers = providers;
        this.defaultProvider = defaultProvider;
        this.themeId = themeId;
        this.logoId = logoId;
        this.termsOfServiceUrl = termsOfServiceUrl;
        this.privacyPolicyUrl = privacyPolicyUrl;
        this.flags = new boolean[] {f1, f2, f3, f4, f5};
        this.extras = new Object[] {e1, e2, e3};
    }
}
