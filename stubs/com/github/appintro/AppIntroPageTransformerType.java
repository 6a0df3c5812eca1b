// Stand-in for AppIntro's page transformer types (com.github.AppIntro:AppIntro, not served): kept, not applied.
package com.github.appintro;

public abstract class AppIntroPageTransformerType {
    public static final class Flow extends AppIntroPageTransformerType {
        public static final Flow INSTANCE = new Flow();

        private Flow() {
        }
    }
}
