/*
 * Builds one Cookbook from parser callbacks, and onStart must run first because it creates the
 * cookbook and the recipe list that the other callbacks use. onElement copies the cookbook
 * element's attributes and adds a Recipe for each recipe element. onText puts trimmed text into
 * the label or title, chosen by the most recently opened element. onEnd copies the collected
 * recipes into an array on the cookbook, which getResult returns.
 */
package unnamed;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * XML handler for parsing cookbook info.
 */
public final class CookbookXmlHandler extends XmlHandler {
	private Cookbook cookbook;
	private Vector recipes;

	public Object getResult() {
		return cookbook;
	}

	protected void onStart() {
		this.cookbook = new Cookbook();
		this.recipes = new Vector();
	}

	protected void onElement(String element, Attributes attributes) {
		// Only the latest start tag counts, so text after a nested element has closed is matched
		// against that nested element's name.
		this.text = element;
		if (element.equals("cookbook")) {
			cookbook.setRecordId(attributes
					.getValue("id") != null ? attributes.getValue("id") : "");
			cookbook.setSummary(attributes
					.getValue("version") != null ? attributes.getValue("version")
					: "");
			cookbook.setName(attributes.getValue("lang") != null ? attributes.getValue("lang") : "");
			cookbook.setIndex(attributes
					.getValue("state") != null ? Integer.parseInt(attributes.getValue("state")) : 0);
		}
		else if (element.equals("recipe")) {
			Recipe recipe = new Recipe();
			recipe.setRecordId(attributes
					.getValue("id") != null ? attributes.getValue("id") : "");
			// The recipe takes the cookbook's current name, which is the lang attribute; a recipe
			// element that comes before the cookbook element gets an empty or stale value.
			recipe.setName(cookbook.getName());
			recipes.addElement(recipe);
		}
	}

	protected void onText(char[] chars, int start, int length) {
		String data = new String(chars, start, length).trim();
		if (data.length() > 0) {
			if (text.equals("name")) {
				cookbook.setLabel(data);
			}
			else if (text.equals("description")) {
				cookbook.setTitle(data);
			}
		}
	}

	protected void onEnd() {
		Recipe[] recipeIds = new Recipe[recipes.size()];
		for (int i = 0; i < recipes.size(); i++) {
			recipeIds[i] = (Recipe) recipes.elementAt(i);
		}
		cookbook.setRecipes(recipeIds);
	}

}
