/*
 * Rounds a double up to the nearest half, looking only at the first two decimals of its string
 * form.
 */
package unnamed;

public final class HalfUnitRounder {
    private HalfUnitRounder() {
    }

    public static double roundUpToHalf(double value) {
        String padded;
        String truncated;
        // keep the integer part and the first two decimals
        String fraction = (truncated = (padded = value + "00").substring(0, padded.indexOf(46) + 2 + 1)).substring(truncated.indexOf(46) + 1, truncated.length());
        String whole = truncated.substring(0, truncated.indexOf(46));

        try {
            int hundredths;
            // Example: 3.2 becomes "3.20", hundredths 20, result 3.5; 3.5 stays 3.5; 3.75 gives
            // 4.0; zero hundredths keeps the whole part.
            if ((hundredths = Integer.parseInt(fraction)) != 0) {
                if (hundredths > 50) {
                    whole = (double)((float)Math.ceil(value)) + "";
                } else {
                    whole = whole + "." + 50;
                }
            }

            return Double.parseDouble(whole);
        } catch (NumberFormatException e) {
            // Reached when the string uses an exponent, so the kept fraction text is not all
            // digits.
            return Math.ceil(value);
        }
    }
}
