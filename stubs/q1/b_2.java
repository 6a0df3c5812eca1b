// Stand-in for FirebaseUI's FlowParameters: takes the sign-in flow's settings, which nothing reads.
package q1;

import java.util.List;

public class b_2 {
    public b_2(String appName, List providers, Object defaultProvider, int themeId, int logoId,
            String termsOfServiceUrl, String privacyPolicyUrl, boolean f1, boolean f2, boolean f3,
            boolean f4, boolean f5, Object e1, Object e2, Object e3) {
    }
}
