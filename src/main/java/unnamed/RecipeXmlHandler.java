/*
 * Builds a single Recipe from recipe XML. parse clears the previous result and hands the stream to
 * the base handler. onStart creates the Recipe and a new ingredient list, and onElement records
 * the current element name and reads the attributes of the recipe, ingredient and amount elements.
 * onText sends trimmed, non-blank text to a recipe or ingredient field chosen by that element
 * name, and onEnd attaches the ingredients as an array.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * XML parser for recipes.
 * 
 */
public final class RecipeXmlHandler extends XmlHandler {

	/** Value = recipe being parsed. */
	private Recipe recipe;

	/** Value = recipe ingredient list. */
	private Vector ingredients;

	/** {@inheritDoc} */
	public Object getResult() {
		return recipe;
	}

	/**
	 * Parses a recipe from a stream.
	 * @param in a stream
	 * @throws IOException if an error occurs during parsing
	 */
	public void parse(InputStream in) throws IOException,
			ParserConfigurationException, SAXException {
		// Clearing the field makes onStart create a new Recipe, so one parse does not add to the
		// result of the one before.
		recipe = null;
		super.parse(in);
	}

	/** {@inheritDoc} */
	protected void onStart() {
		// A recipe that is already set is kept, and only the ingredient list starts afresh.
		if (recipe == null) {
			recipe = new Recipe();
		}
		ingredients = new Vector();
	}

	/** {@inheritDoc} */
	protected void onElement(String localName, Attributes attrs) {
		// Text is routed by this name, so it goes to the most recently opened element.
		text = localName;
		if (localName.equals("recipe")) {
			recipe.setRecordId(StringUtils.nullToEmpty(
					attrs.getValue("id")));
			recipe.setSummary(StringUtils.nullToEmpty(
					attrs.getValue("version")));
			recipe.setName(StringUtils.nullToEmpty(
					attrs.getValue("lang")));
			String state = StringUtils.nullToEmpty(
					attrs.getValue("state")).trim();
			// A missing or blank state gives index 1, and " 3 " gives 3. A value that is not a
			// number throws NumberFormatException.
			recipe.setIndex(state.equals("") ? 1  : Integer.parseInt(state));
		} else if (localName.equals("ingredient")) {
			Ingredient ingredient = new Ingredient();
			// Later ingredientName and amount values go to this newest ingredient. An amount that
			// comes before any ingredient fails on lastElement.
			ingredients.addElement(ingredient);
		} else if (localName.equals("amount")) {
			Ingredient ingredient
					= (Ingredient) ingredients.lastElement();
			// The amount element's value attribute becomes the unit, and its text becomes the
			// quantity.
			ingredient.setUnit(StringUtils.nullToEmpty(
					attrs.getValue("value")));
		}
	}

	/** {@inheritDoc} */
	protected void onText(char[] chars, int start, int length) {
		// Whitespace-only text between elements is ignored.
		String content = new String(chars, start, length).trim();
		if (content.length() > 0) {
			if (text.equals("calories")) {
		        // The nutrition fields are parsed as floats, so text that is not a number throws
		        // NumberFormatException and stops the parse.
		        recipe.setCalories(Float.parseFloat(content));
			} else if (text.equals("cholesterol")) {
		        recipe.setCholesterol(Float.parseFloat(content));
			} else if (text.equals("fiber")) {
		        recipe.setFiber(Float.parseFloat(content));
			} else if (text.equals("fat")) {
		        recipe.setFat(Float.parseFloat(content));
			} else if (text.equals("sodium")) {
		        recipe.setSodium(Float.parseFloat(content));
			} else if (text.equals("percentualCaloriesFromFat")) {
		        recipe.setPercentCaloriesFromFat(Float.parseFloat(content));
			} else if (text.equals("carbohydrates")) {
		        recipe.setCarbohydrates(Float.parseFloat(content));
			} else if (text.equals("protein")) {
		        recipe.setProtein(Float.parseFloat(content));
			} else if (text.equals("percentualCaloriesFromCarbohydrates")) {
		        recipe.setPercentCaloriesFromCarbohydrates(Float.parseFloat(content));

			} else if (text.equals("recipeName")) {
				recipe.setLabel(content);

			// Map to servings field
			} else if (text.equals("amountOfServing")) {
				// Servings must be a whole number, so "2.5" throws here.
				recipe.setServings(Integer.parseInt(content));

			// Map to preparation method field
			} else if (text.equals("preparationDescription")) {
				recipe.setPreparationMethod(content);
			} else if (text.equals("course")) {
				recipe.setCourse(content);
			} else if (text.equals("cuisine")) {
				recipe.setCuisine(content);
			} else if (text.equals("season")) {
				recipe.setSeason(content);

			} else if (text.equals("ingredientName")) {
				Ingredient ingredient
						= (Ingredient) ingredients.lastElement();
				ingredient.setName(content);
			} else if (text.equals("amount")) {
				Ingredient ingredient
						= (Ingredient) ingredients.lastElement();
				// An amount's text sets the quantity of the newest ingredient, as "1.5" gives 1.5.
				ingredient.setAmount(Float.parseFloat(content));
			}
		}
	}

	/** {@inheritDoc} */
	protected void onEnd() {
		// The array keeps the ingredients in document order. A recipe with no ingredient elements
		// gets an empty array.
		Ingredient[] list = new Ingredient[ingredients.size()];
		ingredients.copyInto(list);
		recipe.setIngredients(list);
	}
}
