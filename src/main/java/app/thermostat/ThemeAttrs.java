package app.thermostat;

public abstract class ThemeAttrs
{
    /**
     * Eight ids in a fixed order. Their positions follow the declaration order.
     */
    public static final int[] attrIds = {
            2130969648,
            2130969649,
            2130969650,
            2130969651,
            2130969652,
            2130969653,
            2130969654,
            2130969655
    };
}
