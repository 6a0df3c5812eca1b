// Stand-in for androidx.preference.Preference.OnPreferenceClickListener under its shrunk name: the
// app's listeners implement the shrunk callback c(Preference), whose result the shrinker folded.
package C0;

import androidx.preference.Preference;

public interface p_2 extends Preference.OnPreferenceClickListener {
    void c(Preference preference);

    @Override
    default boolean onPreferenceClick(Preference preference) {
        c(preference);
        // Every click is reported as handled, so AndroidX's Preference.performClick stops here and
        // never goes on to the fragment's tree-click handling or the preference's intent.
        return true;
    }
}
