package unnamed;

/**
 * Ingredients without a fixed amount are put into the result as the same object; all others are
 * new copies.
 */
public final class ItemScaler {
  /**
   * Scales a list of ingredients
   */
  public final Ingredient[] scale(Ingredient[] ingredients,
    int originalQuantity, int quantity) {
    Ingredient[] result = new Ingredient[ingredients.length];

    // Compute the new amounts for the ingredients
    for (int i = ingredients.length - 1; i >= 0; i--) {
      Ingredient ingredient = ingredients[i];
      Ingredient scaledIngredient = null;
      if (ingredient.getAmount() == -1) {
        // This ingredient doesn't have a fixed amount. For example 'olive
        // oil to taste'
        scaledIngredient = ingredient;
      } else {
        // Create an ingredient with the unit and the name, and then scale
        // the amount
        scaledIngredient = new Ingredient();
        scaledIngredient.setName(ingredient.getName());
        scaledIngredient.setUnit(ingredient.getUnit());
        // Divides by the original quantity before multiplying, and a zero originalQuantity reaches
        // this division unchecked.
        scaledIngredient.setAmount((ingredient.getAmount() / originalQuantity)
                                   * quantity);
      }
      result[i] = scaledIngredient;
    }

    return result;
  }
}
