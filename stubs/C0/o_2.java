// Stand-in for androidx.preference.Preference.OnPreferenceChangeListener under its shrunk name: the
// shrinker folded the implementer's constant "accept the change" result into the caller.
package C0;

import androidx.preference.Preference;

public interface o_2 extends Preference.OnPreferenceChangeListener {
    @Override
    default boolean onPreferenceChange(Preference preference, Object newValue) {
        // Every change is accepted here, whatever the new value; a real AndroidX listener decides
        // on each call, and its false keeps the old value.
        return true;
    }
}
