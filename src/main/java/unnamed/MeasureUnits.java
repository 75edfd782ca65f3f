/*
 * Supplies MeasurementSystem with two unit groups, each made of lowercased localized abbreviations
 * resolved once when the class loads. Each units array is paired with a factors array of the same
 * length and order.
 */
package unnamed;

/**
 * The <code>MeasureUnits</code> class contains
 * conversion data for converting between equivalent
 * measures in different units.
 *
 */
public final class MeasureUnits extends MeasurementSystem {

	public static final String grainAbbrev
	= Messages.getString("JAVA_APP_CHEF_UM_GRAIN").toLowerCase();

	public static final String dramAbbrev
	= Messages.getString("JAVA_APP_CHEF_UM_DRAM").toLowerCase();

	public static final String poundAbbrev
	= Messages.getString("JAVA_APP_CHEF_UM_POUND_ABBRV").toLowerCase();

	public static final String ounceAbbrev
	= Messages.getString("JAVA_APP_CHEF_UM_OUNCE_ABBRV").toLowerCase();

	public static final String fluidOunceAbbrev
	= Messages.getString("JAVA_APP_CHEF_UM_FLUID_OUNCE_ABBRV").toLowerCase();

	public static final String gallonAbbrev
	= Messages.getString("JAVA_APP_CHEF_UM_GALLON_ABBRV").toLowerCase();

	protected final String [] getPrimaryUnits() {
		return new String [] {
				poundAbbrev,
				ounceAbbrev,
				dramAbbrev,
				grainAbbrev
		};
	}

	protected final String [] getSecondaryUnits() {
		return new String [] {
				gallonAbbrev,
				fluidOunceAbbrev
		};
	}

	/**
	 * Factors pair with getPrimaryUnits by index, so reordering one array requires reordering the
	 * other. For example, index 0 pairs poundAbbrev with 453.5923.
	 */
	protected final float [] getPrimaryFactors() {
		return new float [] {
				453.5923f,
				28.35f,
				3.9f,
				0.07f
		};

	}

	protected final float [] getSecondaryFactors() {
		return new float [] {
				4546f,
				28.41f
		};

	}
}
