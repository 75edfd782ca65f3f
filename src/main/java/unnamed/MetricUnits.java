/*
 * Describes the metric system as two unit groups, weight and volume. Each group lists the larger
 * unit first, and a factor array of the same order gives each unit's size in the smaller unit. The
 * abbreviations are read once, when the class loads, and lowercased.
 */
package unnamed;

/**
 * Defines the metric measurement system.
 */
public final class MetricUnits extends MeasurementSystem {

	/** Localized gram abbreviation. */
	public static final String gramAbbrev =
		Messages.getString("JAVA_APP_CHEF_UM_GRAM_ABBRV").toLowerCase();

	/** Localized kilogram abbreviation. */
	public static final String kilogramAbbrev =
		Messages.getString("JAVA_APP_CHEF_UM_KILOGRAM_ABBRV").toLowerCase();

	/** Localized milliliter abbreviation. */
	public static final String milliliterAbbrev =
		Messages.getString("JAVA_APP_CHEF_UM_MILLILITER_ABBRV").toLowerCase();

	/** Localized liter abbreviation. */
	public static final String literAbbrev =
		Messages.getString("JAVA_APP_CHEF_UM_LITER_ABBRV").toLowerCase();

	/** {@inheritDoc} */
	protected String[] getPrimaryUnits() {
		return new String[] {
			kilogramAbbrev,
			gramAbbrev
		};
	}

	/** {@inheritDoc} */
	protected String[] getSecondaryUnits() {
		return new String[] {
			literAbbrev,
			milliliterAbbrev
		};
	}

	/** {@inheritDoc} */
	protected float[] getPrimaryFactors() {
		// Factors pair with getPrimaryUnits by index, so kilogram is 1000 and gram is 1, both in
		// grams. For example, 2 kg equals 2 × 1000 = 2000 g.
		return new float[] { 1000.0f, 1.0f };
	}

	/** {@inheritDoc} */
	protected float[] getSecondaryFactors() {
		// Factors pair with liter and milliliter in the same way, so 1.5 l equals 1500 ml.
		return new float[] { 1000.0f, 1.0f };
	}
}
