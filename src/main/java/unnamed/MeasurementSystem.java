package unnamed;

import com.sonyericsson.app.mchef.midlet.MobileChefMIDlet;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * The base class for measurement systems. A measurement system converts an
 * ingredient amount into the most suitable unit of its own primary or
 * secondary unit set, after normalizing it into the default international
 * units.
 *
 */
public abstract class MeasurementSystem {

    /**
     * Maps unit abbreviations to the key of their measurement system.
     */
    private static Hashtable systemNames;

    /**
     * The default measurement system, used to normalize amounts; it uses
     * the international measurement system.
     */
    private static MetricUnits defaultSystem;
    
    /**
     * Constructor. Builds the shared unit mapping and the default system on
     * first use.
     */
    public MeasurementSystem() {
        // Built once and shared by all instances; systemNames must be assigned before the
        // MetricUnits below is created, because that subclass runs this constructor again and must
        // see it non-null to avoid recursing.
        if(systemNames == null){
        	
        	
            systemNames = new Hashtable(15);
            //mapping international metric units
            systemNames.put(MetricUnits.gramAbbrev, "international");
            systemNames.put(MetricUnits.kilogramAbbrev, "international");
            systemNames.put(MetricUnits.milliliterAbbrev, "international");
            systemNames.put(MetricUnits.literAbbrev, "international");
            
            
            //mapping US measurement units
            systemNames.put(MeasureUnits.grainAbbrev, "imperial");
            systemNames.put(MeasureUnits.dramAbbrev, "imperial");
            systemNames.put(MeasureUnits.poundAbbrev, "imperial");
            systemNames.put(MeasureUnits.ounceAbbrev, "imperial");
            systemNames.put(MeasureUnits.gallonAbbrev, "imperial");
            systemNames.put(MeasureUnits.fluidOunceAbbrev, "imperial");

            
            //mapping Chinese Traditional measurement units
            systemNames.put(ChineseMeasureUnits.qianUnit, "chinese_tr");
            systemNames.put(ChineseMeasureUnits.cuoUnit, "chinese_tr");
            systemNames.put(ChineseMeasureUnits.shaoUnit, "chinese_tr");
            systemNames.put(ChineseMeasureUnits.geUnit, "chinese_tr");
            systemNames.put(ChineseMeasureUnits.liangUnit, "chinese_tr");
            systemNames.put(ChineseMeasureUnits.jinUnit, "chinese_tr");
            systemNames.put(ChineseMeasureUnits.shengUnit, "chinese_tr");
            
            //instantiating default system
            defaultSystem = new MetricUnits();
            
            
        }
    }
    
    /**
     * Creates a measurement system given its key.
     * 
     * @param key       the key for the measurement system.
     * @return a new instance of that measurement system.
     * @throws IllegalArgumentException 
     *         if the given key is not a known system.
     */
    public final static MeasurementSystem createSystem(final String key) {
        // Keys match case-insensitively; a null key matches none and ends in the
        // IllegalArgumentException.
        if ("international".equalsIgnoreCase(key)) {
            return new MetricUnits();
        } else if ("imperial".equalsIgnoreCase(key)) {
            return new MeasureUnits();
        } else if ("chinese_tr".equalsIgnoreCase(key)) {
            return new ChineseMeasureUnits();
        }
        throw new IllegalArgumentException("Invalid system key: " + key);
    }

    /**
     * Returns the list of supported measurement systems, read from the
     * comma (',') separated 'mobile_chef_supported_systems_measurement'
     * application property.
     * 
     * @return an array with the supported measurement systems.
     */
    public static final String[] getSupportedSystems() {
        MIDlet midlet = MobileChefMIDlet.getMIDlet();

        String value =
            midlet.getAppProperty("mobile_chef_supported_systems_measurement");
        // An absent or blank property falls back to the international system alone.
        if (value == null || value.trim().equals("")) {
            return new String[] { "international" };
        }
        return StringUtils.split(value, ',');
    }

    /**
     * Converts copies of the given ingredients into this measurement
     * system. The returned array is not the array provided unless it is
     * empty.
     * 
     * @param ingredients   the ingredients to convert.
     * @return a list of ingredients in this measurement system.
     */
    public final Ingredient[] convertAll(Ingredient[] ingredients) {
        // Each ingredient is copied before conversion because convert and normalize overwrite unit
        // and amount in place; the caller's ingredients stay untouched. An empty array comes back
        // as the same instance.
        if (ingredients.length > 0) {
            Ingredient[] convertedList = new Ingredient[ingredients.length]; 
            for (int i = 0; i < ingredients.length; ++i) {
                final Ingredient original = ingredients[i];
                final Ingredient copy = new Ingredient();
                copy.setName(original.getName());
                copy.setUnit(original.getUnit());
                copy.setAmount(original.getAmount());
                Ingredient converted = this.convert(copy);
                convertedList[i] = converted;
            }
            ingredients = convertedList;
            convertedList = null;
        }
        return ingredients;
    }
    
    /**
     * Converts the given measured unit into a unit from either the primary
     * or secondary unit set of this system, depending on which set of the
     * default system contains the unit. The amount is normalized into the
     * default units first; the largest unit not exceeding the amount is
     * chosen, or the smallest unit if none fits. Unknown units are left
     * unchanged.
     * 
     * @param ingredient    the ingredient value to convert from. This is the
     *                      measurement unit and amount to be converted.
     * @return the converted ingredient value in the best unit available.
     */
    public final Ingredient convert(Ingredient ingredient) {
        // Units are compared in lower case, so the unit lists are expected to hold lower-case
        // abbreviations.
        String fromUnit = ingredient.getUnit().toLowerCase();
        float baseAmount = 0;
        String[] toUnits;
        float[] toFactors;
        // The default system's sets decide which set of this system is used: a weight unit maps to
        // the primary set, a volume unit to the secondary set.
        if (ObjectSorter.indexOf(
            defaultSystem.getPrimaryUnits(), fromUnit) != -1) {
            toUnits = getPrimaryUnits();
            toFactors = getPrimaryFactors();
        } else if (ObjectSorter.indexOf(
            defaultSystem.getSecondaryUnits(), fromUnit) != -1) {
            toUnits = getSecondaryUnits();
            toFactors = getSecondaryFactors();
        } else {
            // unit not handled by the measurement systems
            return ingredient;
        }
        // normalize rewrites this same ingredient to grams or milliliters. With an amount of -1
        // the unit is still replaced but the amount stays -1, and no target unit is chosen.
        baseAmount = normalize(ingredient).getAmount();
        if (baseAmount != -1) {
            int chosen = -1, best = -1, smallest = -1;
            float bestFactor = -1;
            float larger = -1;
            // Each factor is the number of default units in one target unit. With factors {1,
            // 1000} and 2500 grams, 1000 is the largest not above the amount, giving 2.5.
            for (int i = 0; i < toFactors.length; ++i) {
                if (toFactors[i] <= baseAmount) {
                    if (bestFactor == -1) {
                        bestFactor = toFactors[i];
                        best = i;
                    } else {
                        larger = Math.max(bestFactor, toFactors[i]);
                        // On equal factors the later index wins.
                        if (larger == toFactors[i]) {
                            best = i;
                            bestFactor = toFactors[i];
                        }
                    }
                }
                if (smallest == -1) {
                    smallest = i;
                } else {
                    // The strict comparison keeps the first of several equal smallest factors.
                    if (toFactors[i] < toFactors[smallest]) {
                        smallest = i;
                    }
                }
            }
            // When every factor exceeds the amount, the smallest unit is used: with factors {1,
            // 1000} and 0.5 grams the result is 0.5 of the first unit.
            if (best == -1) {
                best = chosen = smallest;
                bestFactor = toFactors[smallest];
            } else {
                chosen = best;
            }
            final String unit = toUnits[chosen];
            final float amount = baseAmount / bestFactor;
            ingredient.setUnit(unit);
            ingredient.setAmount(amount);
            return ingredient;
        }
        return ingredient;
    }

    /**
     * Normalizes the measurements of a given unit into the default primary
     * or secondary unit (grams or milliliters) depending on the input unit
     * itself.
     * 
     * @param ingredient       the ingredient amount and unit to normalize.
     * @return the given ingredient, normalized if its unit is known.
     */
    public static Ingredient normalize(final Ingredient ingredient) {
        // Relies on defaultSystem, which is only set once some MeasurementSystem has been
        // constructed.
        String unit = ingredient.getUnit().toLowerCase();
        float amount = ingredient.getAmount();
        String[] units;
        float[] factors;
        if (ObjectSorter.indexOf(
            defaultSystem.getPrimaryUnits(), unit) != -1) {
            units = defaultSystem.getPrimaryUnits();
            factors = defaultSystem.getPrimaryFactors();
            ingredient.setUnit(MetricUnits.gramAbbrev);
        } else if (ObjectSorter.indexOf(
            defaultSystem.getSecondaryUnits(), unit) != -1) {
            units = defaultSystem.getSecondaryUnits();
            factors = defaultSystem.getSecondaryFactors();
            ingredient.setUnit(MetricUnits.milliliterAbbrev);
        } else {
            // unit not handled by the measurement systems
            return ingredient;
        }
        if (amount != -1) {
            int u = -1;
            // Always ends inside the array, because indexOf above has already found the unit in
            // this list.
            do {
                ++u;
            } while (!units[u].equals(unit));
            // Multiplying by the factor gives default units, the inverse of the division in
            // convert.
            amount = amount * factors[u];
            ingredient.setAmount(amount);
        }
        return ingredient;
    }

    /**
     * Gets the primary units for this system.
     * 
     * @return the primary units list.
     */
    protected abstract String[] getPrimaryUnits();

    /**
     * Gets the secondary units for this system.
     * 
     * @return the secondary units list.
     */
    protected abstract String[] getSecondaryUnits();
    
    /**
     * Gets a list of factors to convert a given amount into this measurement
     * system's primary units.
     * 
     * @return the primary conversion factor list.
     */
    protected abstract float[] getPrimaryFactors();
    
    /**
     * Gets a list of factors to convert a given amount into this measurement
     * system's secondary units.
     * 
     * @return the secondary conversion factor list.
     */
    protected abstract float[] getSecondaryFactors();

}
