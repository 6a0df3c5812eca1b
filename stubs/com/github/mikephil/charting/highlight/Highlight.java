// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served here): keeps what the app sets
// and draws it plainly.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
