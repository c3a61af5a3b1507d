package de.norrolio.nfclib.CustomDimCurves;

/**
 * This class calculates the points of the dimming curves that are written to the dimmer's eeprom (from address
 * 0x130, one 16-bit value per percent of input).
 */
public class DimCurve
{
    /************************************
     * CONSTANTS
     ************************************/

    /** Number of curve points: input 0..100 %. */
    private static final int POINT_COUNT = 101;

    /** Output value at 100 %. */
    private static final int MAXIMUM_VALUE = 65535;

    /** Point value that tells the writer to leave the stored bytes unchanged. */
    private static final int KEEP_STORED = -1;

    /************************************
     * PUBLIC METHODS
     ************************************/

    /**
     * Gets the points of a curve.
     * 
     * @param curve
     *            the curve
     * @return 101 points (input 0..100 %), each 0..65535; for STANDARD, the dimmer's built-in curve, every point is
     *         -1 (leave the stored bytes)
     */
    public static int[] get(final Curves curve)
    {
        final int[] points = new int[POINT_COUNT];

        // One point per percent: p = 0..100 gives 101 points, the last at x = 1.0.
        for (int p = 0; p < POINT_COUNT; p++)
        {
            // relative input 0.0 .. 1.0
            final double x = p / 100.0;
            double y;

            switch (curve)
            {
            case LED_A:
                y = x * x;
                break;
            case LED_B:
                y = x * x * x;
                break;
            case FAN:
                y = Math.sqrt(x);
                break;
            case LINEAR:
                y = x;
                break;
            case STANDARD:
            default:
                y = -1;
                break;
            }

            // Only STANDARD gives a negative y; every real curve stays in 0..1 because x does.
            if (y < 0)
            {
                points[p] = KEEP_STORED;
            }
            else
            {
                // Example: LED_A at 50 % gives 0.25 * 65535 = 16383.75, rounded to 16384; FAN at
                // 25 % gives 0.5 * 65535 = 32767.5, rounded up to 32768. Since y <= 1, no point
                // exceeds 65535.
                points[p] = (int) Math.round(y * MAXIMUM_VALUE);
            }
        }

        return points;
    }
}
