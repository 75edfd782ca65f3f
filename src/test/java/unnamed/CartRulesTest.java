package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import com.sonyericsson.app.mchef.model.Record;

/** J15: the rules of the cart's shopping list (UnitConverter), which the cart's job test does not all reach. */
public class CartRulesTest {

	/** A recipe of name, amount, unit triples. */
	static Recipe recipe(Object... triples) {
		Recipe recipe = new Recipe();
		// Integer division: one or two values left over after the last whole triple are dropped.
		recipe.setIngredients(new Ingredient[triples.length / 3]);
		for (int i = 0; i < triples.length / 3; i++) {
			Ingredient ingredient = recipe.getIngredients()[i] = new Ingredient();
			ingredient.setName((String) triples[3 * i]); // the ingredient's name
			// Any Number works; -1 marks an ingredient with no amount.
			ingredient.setAmount(((Number) triples[3 * i + 1]).floatValue());
			ingredient.setUnit((String) triples[3 * i + 2]); // its unit
		}
		return recipe;
	}

	@Test
	public void theListSumsAnIngredientInOneUnitAndMeasuresSpoonsInMillilitres() throws Exception {
		Phone.firstRun();
		GroupedItem cart = new GroupedItem();
		cart.setItems(new Record[] {recipe("Flour", 1, "kg", "Oil", 2, "tbsp", "Salt", -1, "to taste"),
				recipe("Flour", 500, "g", "Oil", 1, "tsp", "Milk", 1, "cup", "Salt", 1, "pinch")});
		UnitConverter.convertUnits(cart);
		Ingredient[] list = cart.getIngredients();
		String shown = "";
		for (int i = 0; i < list.length; i++) {
			shown += list[i].getName() + " " + list[i].getAmount() + " " + list[i].getUnit() + "; ";
		}
		// Oil 2 tbsp + 1 tsp = 2 * 15 + 5 = 35 ml; 1 kg + 500 g = 1.5 kg. The two Salt entries
		// stay apart because one has no amount.
		assertEquals("Flour 1.5 kg; Oil 35.0 ml; Salt -1.0 to taste; Milk 285.0 ml; Salt 1.0 pinch; ", shown);
	}
}
