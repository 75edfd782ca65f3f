package unnamed;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Recipe parser; parses recipe information from a document.
 */
public final class RecipeParser extends XmlHandler {

    /**
     * The recipes found in a document.
     */
    private Recipe[] recipes;

    /**
     * The recipe list extracted from a document.
     */
    private Vector recipeList;

    /**
     * Returns the recipes extracted from the document.
     *
     * @return the recipes
     */
    public final Object getResult() {
        return recipes;
    }

    /**
     * Called when the parser is started. Initializes the recipe list.
     */
    protected final void onStart() {
        recipeList = new Vector();
    }

    /**
     * Handles XML elements.
     *
     * @param name the name of the element
     * @param attrs the attributes of the element
     */
    protected final void onElement(String name, Attributes attrs) {
        // Remembers the current element name, so onText knows which element the characters belong
        // to.
        text = name;
        if (name.equals("recipe")) {
            Recipe recipe = new Recipe();
            recipe.setRecordId(attrs.getValue("id"));
            recipe.setSummary(attrs.getValue("version"));
            // The label starts as the name attribute; text inside the element replaces it.
            recipe.setLabel(attrs.getValue("name"));
            recipe.setName(getLocale());
            recipeList.addElement(recipe);
        }
    }

    /**
     * Handles text data.
     *
     * @param ch the characters to make up the string
     * @param start the index of the first character
     * @param length the number of characters
     */
    protected final void onText(char[] ch, int start, int length) {
        String data = new String(ch, start, length).trim();
        // Whitespace-only text is ignored. A SAX parser may deliver one element's text in several
        // calls, and each non-empty chunk replaces the label, so only the last chunk is kept.
        if (data.length() > 0) {
            Recipe r;
            if (text.equals("recipe")) {
                r = (Recipe) recipeList.lastElement();
                r.setLabel(data);
            }
        }
    }

    /**
     * Called when the parser has finished. Puts all the recipes found in a
     * document into an array.
     */
    protected final void onEnd() {
        // getResult returns null until this has run.
        recipes = new Recipe[recipeList.size()];
        for (int i = 0; i < recipeList.size(); i++) {
            recipes[i] = (Recipe) recipeList.elementAt(i);
        }
    }
}
