package unnamed;

// This is a data structure for an Ingredient
public final class Ingredient
{

    // Amount of ingredient needed
    private float amount = -1;
    // Name of the ingredient
    private String name;
    // Measure unit for the amount
    private String unit;

    // Gets the amount of ingredient needed
    public final float getAmount() {
        // Stays -1 until setAmount is called; SendRecipeScreen treats -1 as no amount and writes
        // only name and unit.
        return amount;
    }

    // Sets the mount of ingredient needed
    public final void setAmount(final float amount) {
        // Passing -1 marks the amount as absent again.
        this.amount = amount;
    }

    // Gets the name of the ingredient
    public final String getName() {
        return name;
    }

    // Sets the name of the ingredient
    public final void setName(final String name) {
        this.name = name;
    }

    // Gets the measure unit for the amount of ingredient
    public final String getUnit() {
        return unit;
    }

    // Sets the measure unit for the amount of ingredient
    public final void setUnit(final String unit) {
        this.unit = unit;
    }

}
