package unnamed;

import javax.microedition.lcdui.Image;

import com.sonyericsson.app.mchef.model.Record;

/**
 * Cookbooks are addressable placeholders for one or more recipes.
 * Cookbooks can be downloaded from the server and installed on the phone.
 * Downloaded recipes are discarded after cookbook is removed from the phone.
 */
public class Cookbook extends Record {

	/**
	 * Recipes available in this cookbook.
	 */
	private Recipe[] recipes = null;

	/**
	 * Default constructor.
	 */
	public Cookbook() {}

	/**
	 * Returns available cookbook recipes.
	 */
	public final Recipe[] getRecipes() {
		// Null until setRecipes is called.
		return recipes;
	}

	/**
	 * Sets recipes currently available for this cookbook.
	 */
	public final void setRecipes(Recipe[] recipes) {
		this.recipes = recipes;
	}

	/**
	 * Calculates which image to show on this cookbook depending on its state.
	 */
	public final Image getImage() {
		// The index holds state bits. Bit 4 overrides the others. Bit 2 with bit 1 picks the
		// new-version image, bit 2 alone the new-cookbook image, and no bits the default image.
		if ((getIndex() & 4) != 0) {
			return ImageCache.loadImage("/images/cookbook_not_available.jpg");
		}
		else if ((getIndex() & 2) != 0) {
			if ((getIndex() & 1) != 0) {
				return ImageCache
						.loadImage("/images/new_cookbook_version.jpg");
			}
			else {
				return ImageCache
						.loadImage("/images/new_cookbook.jpg");
			}
		}
		else {
			return ImageCache.loadImage("/images/CookBook_01.jpg");
		}
	}
}
