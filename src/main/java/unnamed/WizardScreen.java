/*
 * Builds a two-step recipe wizard: a fixed category combo box at the top, and a subcategory combo
 * box below it that is rebuilt whenever a category is picked. start must be called first. It
 * supplies the menu to fill and the screen that shows it, and it loads the course subcategories.
 * The done command shows a searching dialog and starts a ProgressTask thread. searchRecipes maps
 * the current selection to a store key plus search values and queries the recipe store. When
 * anything is found, showResults splits the recipes into menu sections and hands the filled menu
 * to the detail screen.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import com.sonyericsson.app.mchef.model.DaoFactory;
import com.sonyericsson.app.mchef.model.DataException;

public final class WizardScreen extends ScrollableList implements CommandListener{

    /**
     * Opens the focused widget for editing; it shares the OK type and priority 0 with doneCommand.
     */
    private Command editCommand = new Command (
        Messages.getString("JAVA_APP_CHEF_UC18_EDIT"),
        Command.OK, 0);

    /**
     * Priority 5 ranks it after the edit and done commands, which both use 0.
     */
    private Command helpCommand = new Command(  Messages.getString("JAVA_APP_CHEF_HELP_CMD"),
            Command.OK, 5);

    private Command doneCommand = new Command(
    		Messages.getString("JAVA_APP_CHEF_UC18_MENU_DETAIL_DONE"), Command.OK, 0);

    /**
     * Top combo box of five categories. Its selected index is the key into categoryKeys and the
     * argument passed to loadSubList and searchRecipes.
     */
    private ComboBox categoryList;
    /**
     * Subcategory combo box, replaced by a new instance on most loadSubList calls and kept as the
     * second item of the list.
     */
    private ComboBox subList;

    /**
     * Maps a category index to the key string passed to the store as the search field. The entries
     * must stay in the same order as the categories array, e.g. index 3 yields diet.
     */
    private Hashtable categoryKeys = new Hashtable(5);

    /**
     * Recipe store queried by every search branch; it is created once in the constructor.
     */
    private RecipeDao model;

    /**
     * Set by start. showResults fills resultMenu and hands it to menuScreen, so both must be set
     * before the done command runs a search.
     */
    private MenuDetailScreen menuScreen;

    private MealMenu resultMenu;

    public WizardScreen(String windowTitle) {
        super(windowTitle);
        setBarColor(197, 105, 4);
        setAltBarColor(225, 143, 61);

        model = DaoFactory.getInstance().createIngredientStore ();

        /* Initialize all categories. */
        String[] categories = {
        		Messages.getString("JAVA_APP_CHEF_UC01_COURSE"),
        		Messages.getString("JAVA_APP_CHEF_UC01_CUISINE"),
        		Messages.getString("JAVA_APP_CHEF_UC01_SEASON"),
        		Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_CATEGORY_DIET"),
        		Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_CATEGORY_VEGETARIAN_DIET")};

        categoryKeys.put(new Integer(0), "course");
        categoryKeys.put(new Integer(1), "cuisine");
        categoryKeys.put(new Integer(2), "season");
        categoryKeys.put(new Integer(3), "diet");
        categoryKeys.put(new Integer(4), "veg_diet");

        categoryList = new ComboBox(Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_CATEGORY"), getWidth() - 2, categories);

        // Added first so it sits at item index 0; loadSubList relies on the sub list being at
        // index 1.
        addItem(categoryList);

        addCommand(editCommand);
        addCommand(doneCommand);
        addCommand(helpCommand);
        setCommandListener(this);

    }

    /**
     * Dispatches by command identity. The final branch casts the displayable to BaseScreen and
     * returns it to its previous screen, so MessageDialog.OK_COMMAND must come from such a screen.
     */
    public final void commandAction(Command command, Displayable d){
    	if (command == editCommand) {
            Widget widget = getCurrentItem();

            // Any focused widget that is not an EditableTextItem is cast to ComboBox; the only
            // items this screen adds are the two combo boxes.
            if (widget instanceof EditableTextItem) {
                ((EditableTextItem)widget).show(getDisplay());
            } else {
                ((ComboBox) widget).setOpen(true);
            }
        } else if (command == categoryList.selectCommand) {
        	// Picking a category replaces the subcategory list with the one for that index, e.g.
        	// index 4 loads the five vegetarian choices.
        	loadSubList(categoryList.getSelectedIndex());
        } else if (command == helpCommand) {
         	HelpScreen helpScreen = new HelpScreen();
         	helpScreen.showHelp(2048);
         	// The help screen is only switched to when the command came from this screen itself.
         	if (d == this) {
                switchTo(helpScreen);
            }
        } else if(command == doneCommand){
            // The dialog is shown before the worker thread starts, so the searching state is on
            // screen during the search. If building the dialog throws IOException, it is skipped
            // but the thread below still starts.
            try {
	            MessageDialog dialog = new MessageDialog(this,
	            		Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_FAST_MENU"),
	            		Messages.getString("JAVA_APP_CHEF_UC02_SEARCHING"),
	            		"/images/recipe_animation.gif", true);
	            dialog.setBarColor(204, 101, 00);
	            dialog.setAltBarColor(219, 112, 76);
	            // Strips the dialog's commands, leaving it without user actions while the search
	            // runs.
	            dialog.clearCommands();
	            getDisplay().setCurrent(dialog);
            } catch (IOException e) {
                // Ignored.
            }

            // The work is handed to a new thread given this screen rather than done inside the
            // command callback.
            ProgressTask updatetask = new ProgressTask(this);
            Thread thread = new Thread(updatetask);
            thread.start();
    	} else if(command == MessageDialog.OK_COMMAND){
    		((BaseScreen) d).returnToPrevious();
    	}
    }

    /**
     * Requires start to have set resultMenu and menuScreen. It labels the menu with the category,
     * titles it with the subcategory, uses the menu object's hash code as its record id, then
     * groups the recipes into sections.
     */
    private void showResults(String category, String subcategory, Recipe[] result){

    	resultMenu.setLabel(Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_FAST_MENU")+" - "+category);
    	resultMenu.setTitle(subcategory);
		resultMenu.setRecordId(String.valueOf(resultMenu.hashCode()));
		resultMenu.setImage(MenuListScreen.menuImage);

		MenuSection section = null;
		Vector newSections = new Vector();

		// With fewer than six recipes, each recipe gets its own section, e.g. 4 recipes give 4
		// single-recipe sections.
		if(result.length < 6){
			for(int j=0; j < result.length; j++){
				section = new MenuSection();
				section.addItem(result[j]);
				newSections.addElement(section);
			}
		}else{
			// With six or more, there are six sections of sets recipes each, plus the remainder on
			// the sixth. Example: 14 recipes give extra 2 and sets 2. Sections take indices 0-1,
			// 2-3 up to 10-11, then results 13 and 12 join the sixth, which ends with four.
			int extra = result.length % 6;
			int sets = result.length/6;

			if(extra == 0){
				// With no remainder, e.g. 12 recipes, sets is 2 and l steps 0, 2, ..., 10, giving
				// exactly six sections.
				for(int l=0; l<result.length; l+=sets){
					section = new MenuSection();
					for(int j=0; j<sets; j++){
						section.addItem(result[l+j]);
					}
					newSections.addElement(section);
				}
			}else{
				// Stopping at length minus extra keeps l+j inside the evenly divisible prefix,
				// which again yields six sections.
				for(int l=0; l<(result.length-extra); l+=sets){
					section = new MenuSection();
					for(int j=0; j<sets; j++){
						section.addItem(result[l+j]);
					}
					newSections.addElement(section);
				}
				// The remaining recipes go into the last (sixth) section.
				for(int j = result.length-1; j>=(result.length-extra); j--){
					// section still refers to the sixth section built by the last loop pass; the
					// remainder is added in reverse index order.
					section.addItem(result[j]);
					// Index 5 already holds this same section object, so the section count stays
					// six.
					newSections.setElementAt(section, 5);
				}
			}
		}

		resultMenu.setSections(newSections);
		resultMenu.loadSectionImages();
		resultMenu.setFlagged(true);
		// The menu is handed to the detail screen only after its sections, images and flag are
		// set.
		menuScreen.setMenu(resultMenu);

    }

    /**
     * Execute search on DB.
     * @param comboBoxIndex index of the selected category
     * @return number of recipes found
     * */
    private int searchRecipes(int comboBoxIndex){
    	String[] ingredients;
    	int resultLength = 0;
    	Recipe[] result = null;
    	// The branches below are chosen by the displayed category and subcategory text, while the
    	// store key comes from the index via categoryKeys.
    	String categoryValue = (String)categoryList.getSelectedItem();
    	String subCategoryValue = (String)subList.getSelectedItem();
    	String categoryKey = (String) categoryKeys.get(new Integer(comboBoxIndex));

    	// Course, cuisine and season share one branch. The three labels are joined with commas and
    	// the selected label is found by substring search. The subcategory text is then the single
    	// search value for that key.
    	if((Messages.getString("JAVA_APP_CHEF_UC01_COURSE")+","+
    			Messages.getString("JAVA_APP_CHEF_UC01_CUISINE")+","+
    			Messages.getString("JAVA_APP_CHEF_UC01_SEASON")).indexOf(categoryValue) != -1){

    		try {
    			result = model.searchRecipes(new String[]{categoryKey}, new String[]{subCategoryValue});
    			// resultLength stays 0 on a null or empty result, so showResults is skipped.
    			if(result != null && result.length > 0) resultLength = result.length;
        	} catch (DataException dataEx) {
        		// On a store error an error dialog replaces the screen and the method goes on to
        		// return 0.
        		switchTo(new MessageDialog(this, dataEx.getMessage(),
        				MessageDialog.TYPE_ERROR));
        	}

    	}else if(Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_CATEGORY_DIET").indexOf(categoryValue) != -1){

    		// Any diet subcategory whose text is not found in the low-fat label goes to the
    		// low-carb branch below.
    		if(Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_LOW_FAT").indexOf(subCategoryValue)!=-1){

    			int num = 0;

    			try {
                    // The number of low-fat search values is read as text from message _0. When it
                    // does not parse, a per-locale fallback is used, and a locale not listed
                    // leaves num at 0.
                    num = Integer.parseInt(Messages.getString ("JAVA_APP_CHEF_UC18_WIZARD_INGREDIENT_0"));
                } catch (NumberFormatException numEx) {
                	String currentLocale = Settings.getInstance().getLanguage();
                	if (currentLocale.equalsIgnoreCase("en-GB")) {
                        num = 90;
                    } else if (currentLocale.equalsIgnoreCase("es-ES")) {
                        num = 83;
                    } else if (currentLocale.equalsIgnoreCase("fr-FR")) {
                        num = 87;
                    } else if (currentLocale.equalsIgnoreCase("it-IT")) {
                        num = 86;
                    } else if (currentLocale.equalsIgnoreCase("de")) {
                        num = 82;
                    } else if ("zh-CHT,zh-HK".indexOf(currentLocale) != -1) {
                        num = 85;
                    } else if (currentLocale.equalsIgnoreCase("zh-TW")) {
                        num = 88;
                    }
                }

	    		// Element 0 holds the marker low_fat, and messages _2 to _num fill indices 1 to
	    		// num-1, e.g. num 3 gives {low_fat, _2, _3}. Message _1 is not read.
	    		ingredients = new String[num];
	    		ingredients[0] = "low_fat";
	    		for(int k=2; k<=num; k++){
	    			ingredients[k-1] = Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_INGREDIENT_"+k);
	    		}

	    		try {
                     result = model.searchRecipes(new String[]{categoryKey}, ingredients);
	    			 if(result != null && result.length > 0) resultLength = result.length;
                } catch (DataException dataEx) {
                    switchTo(new MessageDialog(this, dataEx.getMessage(),
                            MessageDialog.TYPE_ERROR));
                }

    		}else{
    			int num = 0;

                try {
                    num = Integer.parseInt(Messages.getString ("JAVA_APP_CHEF_UC18_WIZARD_INGREDIENT_LOW_CARB_0"));
                } catch (NumberFormatException numEx) {
                	String currentLocale = Settings.getInstance().getLanguage();
                    if (currentLocale.equalsIgnoreCase("en-GB")) {
                        num = 23;
                    } else if (currentLocale.equalsIgnoreCase("es-ES")) {
                        num = 21;
                    } else if ("fr-FR,it-IT".indexOf(currentLocale) != -1) {
                        num = 22;
                    } else if ("zh-CHT,zh-HK,zh-TW,de".indexOf(currentLocale) != -1) {
                        num = 21;
                    }
                }

	    		// Same scheme as low fat, using the LOW_CARB message family with the low_carb
	    		// marker at index 0.
	    		ingredients = new String[num];
	    		ingredients[0] = "low_carb";
	    		for(int k=2; k<=num; k++){
	    			ingredients[k-1] = Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_INGREDIENT_LOW_CARB_"+k);
	    		}

	    		try {
                     result = model.searchRecipes(new String[]{categoryKey}, ingredients);
	    			 if(result != null && result.length > 0) resultLength = result.length;
                } catch (DataException dataEx) {
                    switchTo(new MessageDialog(this, dataEx.getMessage(),
                            MessageDialog.TYPE_ERROR));
                }

    		}

    	}else if(Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_CATEGORY_VEGETARIAN_DIET").indexOf(categoryValue) != -1){

    		// Vegetarian subcategories are matched one by one; text matching none of the five runs
    		// no search, and the method returns 0.
    		if(Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_VEGETARIAN_SEMI").indexOf(subCategoryValue)!=-1){

    			int num = 0;

    			try {
                    num = Integer.parseInt(Messages.getString ("JAVA_APP_CHEF_UC18_WIZARD_INGREDIENT_SEMI_VEG_0"));
                } catch (NumberFormatException numEx) {
                    // Semi-vegetarian falls back to one fixed count whatever the locale.
                    num = 15;
                }

	    		ingredients = new String[num];
	    		// Unlike the diet branches there is no marker: messages _1 to _num fill indices 0
	    		// to num-1, e.g. num 2 gives {_1, _2}.
	    		for(int k=1; k<=num; k++){
	    			ingredients[k-1] = Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_INGREDIENT_SEMI_VEG_"+k);
	    		}

	    		try {
                     result = model.searchRecipes(new String[]{categoryKey}, ingredients);
	    			 if(result != null && result.length > 0) resultLength = result.length;
                } catch (DataException dataEx) {
                    switchTo(new MessageDialog(this, dataEx.getMessage(),
                            MessageDialog.TYPE_ERROR));
                }

    		}else if(Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_VEGETARIAN_OVO_LACTO").indexOf(subCategoryValue)!=-1){

    			int num = 0;

    			try {
                    num = Integer.parseInt(Messages.getString ("JAVA_APP_CHEF_UC18_WIZARD_INGREDIENT_OVO_LACTO_0"));
                } catch (NumberFormatException numEx) {
                	String currentLocale = Settings.getInstance().getLanguage();
                	// Locales in this list use 24 and every other locale 25, so num is never left
                	// at 0 here.
                	if ("zh-CHT,zh-HK,zh-TW,es-ES".indexOf(currentLocale) != -1) {
                        num = 24;
                    } else {
                    	num = 25;
                    }
                }

	    		ingredients = new String[num];
	    		for(int k=1; k<=num; k++){
	    			ingredients[k-1] = Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_INGREDIENT_OVO_LACTO_"+k);
	    		}

	    		try {
                     result = model.searchRecipes(new String[]{categoryKey}, ingredients);
	    			 if(result != null && result.length > 0) resultLength = result.length;
                } catch (DataException dataEx) {
                    switchTo(new MessageDialog(this, dataEx.getMessage(),
                            MessageDialog.TYPE_ERROR));
                }

    		}else if(Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_VEGETARIAN_LACTO").indexOf(subCategoryValue)!=-1){

    			int num = 0;

    			try {
                    num = Integer.parseInt(Messages.getString ("JAVA_APP_CHEF_UC18_WIZARD_INGREDIENT_LACTO_0"));
                } catch (NumberFormatException numEx) {
                	String currentLocale = Settings.getInstance().getLanguage();
                	// A locale in none of the three lists leaves num at 0, giving an empty value
                	// array and no loop passes.
                	if (currentLocale.equalsIgnoreCase("es-ES")) {
                        num = 34;
                    } else if ("fr-FR,it-IT,en-GB,de".indexOf(currentLocale) != -1) {
                        num = 36;
                    } else if ("zh-CHT,zh-HK,zh-TW".indexOf(currentLocale) != -1) {
                        num = 35;
                    }
                }

	    		ingredients = new String[num];
	    		for(int k=1; k<=num; k++){
	    			ingredients[k-1] = Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_INGREDIENT_LACTO_"+k);
	    		}

	    		try {
                     result = model.searchRecipes(new String[]{categoryKey}, ingredients);
	    			 if(result != null && result.length > 0) resultLength = result.length;
                } catch (DataException dataEx) {
                    switchTo(new MessageDialog(this, dataEx.getMessage(),
                            MessageDialog.TYPE_ERROR));
                }

    		}else if(Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_VEGETARIAN_OVO").indexOf(subCategoryValue)!=-1){

    			int num = 0;

    			try {
                    num = Integer.parseInt(Messages.getString ("JAVA_APP_CHEF_UC18_WIZARD_INGREDIENT_OVO_0"));
                } catch (NumberFormatException numEx) {
                	String currentLocale = Settings.getInstance().getLanguage();
                	if ("fr-FR,it-IT,en-GB,de".indexOf(currentLocale) != -1) {
                        num = 33;
                    } else if ("zh-CHT,zh-HK,zh-TW,es-ES".indexOf(currentLocale) != -1) {
                        num = 32;
                    }
                }

	    		ingredients = new String[num];
	    		for(int k=1; k<=num; k++){
	    			ingredients[k-1] = Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_INGREDIENT_OVO_"+k);
	    		}

	    		try {
                     result = model.searchRecipes(new String[]{categoryKey}, ingredients);
	    			 if(result != null && result.length > 0) resultLength = result.length;
                } catch (DataException dataEx) {
                    switchTo(new MessageDialog(this, dataEx.getMessage(),
                            MessageDialog.TYPE_ERROR));
                }

    		}else if(Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_VEGETARIAN_VEGAN").indexOf(subCategoryValue)!=-1){

    			int num = 0;

    			try {
                    num = Integer.parseInt(Messages.getString ("JAVA_APP_CHEF_UC18_WIZARD_INGREDIENT_VEGAN_0"));
                } catch (NumberFormatException numEx) {
                	String currentLocale = Settings.getInstance().getLanguage();
                	// Each test looks for the locale as a substring of the listed string.
                	if ("en-GB".indexOf(currentLocale) != -1) {
                        num = 65;
                    } else if ("es-ES".indexOf(currentLocale) != -1) {
                        num = 60;
                    } else if ("fr-FR".indexOf(currentLocale) != -1) {
                        num = 63;
                    } else if ("zh-CHT,zh-HK,zh-TW,de,it-IT".indexOf(currentLocale) != -1) {
                        num = 62;
                    }
                }

	    		ingredients = new String[num];
	    		for(int k=1; k<=num; k++){
	    			ingredients[k-1] = Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_INGREDIENT_VEGAN_"+k);
	    		}

	    		try {
                     result = model.searchRecipes(new String[]{categoryKey}, ingredients);
	    			 if(result != null && result.length > 0) resultLength = result.length;
                } catch (DataException dataEx) {
                    switchTo(new MessageDialog(this, dataEx.getMessage(),
                            MessageDialog.TYPE_ERROR));
                }

    		}

    	}

    	// Results are shown only when at least one recipe was found; the count is returned either
    	// way.
    	if(resultLength > 0){
    		showResults(categoryValue, subCategoryValue, result);
    	}

    	return resultLength;
    }

    /**
     * Rebuilds the subcategory combo box for the given category index, then opens it with its
     * first entry selected.
     */
    private void loadSubList(int index){
    	switch(index){
    	// Will generate a working combobox on the bottom part of the UI. This
    	// combox will give the possible subcategories of the current selected
    	// category.
	    	case 0:
	    		// Any earlier sub list is removed from position 1 before a new one is built, so at
	    		// most one follows the category list.
	    		if (getItems().contains(subList)) {
	    			removeItem (1);
	    		}
	
	    		String[] coursesList = {
	    				Messages.getString("JAVA_APP_CHEF_UC01_APPETIZER"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_BEVERAGE"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_BREAD"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_BREAKFAST"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_BRUNCH"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_DESSERT"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_CANDY"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_MAIN_COURSE"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_MEAT"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_PASTA"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_SALAD"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_SANDWICH"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_FISH"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_SNACK"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_SOUP"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_OTHER")};
	    		// No label is given, and the width matches the category list.
	    		subList = new ComboBox(null, getWidth() - 2, coursesList);
	    		break;
	    	case 1:if (getItems().contains(subList)) {
	    			removeItem (1);
	    	}
	
	    		String[] cuisinesList = {
	    				Messages.getString("JAVA_APP_CHEF_UC01_AFRICAN"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_BRAZIL"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_CHINESE"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_EASTERN_EUROPE"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_FRENCH"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_GERMAN"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_GREEK"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_JEWISH"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_INDIAN"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_ITALY"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_JAPANESE"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_LATIN_AMERICAN"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_CARIBBEAN"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_MEXICO"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_MIDDLE_EASTERN"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_NORTH_AMERICA"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_OTHER_ASIAN"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_OTHER_EUROPE"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_SPANISH"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_THAI"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_UK_IRISH"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_VIETNAMESE"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_OTHER")};
	    		subList = new ComboBox(null, getWidth() - 2, cuisinesList);
	    		break;
	    	case 2:if (getItems().contains(subList)) {
	    			removeItem (1);
	    	}
	
	    		String[] seasonsList = {
	    				Messages.getString("JAVA_APP_CHEF_UC01_CHRISTMAS"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_EASTER"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_FALL"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_NEW_YEAR_EVE"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_SPRING"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_SUMMER"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_WINTER"),
	    				Messages.getString("JAVA_APP_CHEF_UC01_OTHER")};
	    		subList = new ComboBox(null, getWidth() - 2, seasonsList);
	    		break;
	    	case 3: if (getItems().contains(subList)) {
	    		removeItem (1);
	    	}
	
	    		String[] dietList = {
	    				Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_LOW_FAT"),
	    				Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_LOW_CARB"),};
	    		subList = new ComboBox(null, getWidth() - 2, dietList);
	    		break;
	    	case 4:if (getItems().contains(subList)) {
	    			removeItem (1);
	    	}
	
	    		String[] vegetarianDietList = {
	    				Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_VEGETARIAN_SEMI"),
	    				Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_VEGETARIAN_OVO_LACTO"),
	    				Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_VEGETARIAN_LACTO"),
	    				Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_VEGETARIAN_OVO"),
	    				Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_VEGETARIAN_VEGAN"),};
	    		subList = new ComboBox(null, getWidth() - 2, vegetarianDietList);
	    		break;
	    	// An index outside 0 to 4 removes the sub list without building a new one, so the same
	    	// subList object is added back below.
	    	default:if (getItems().contains(subList)) {
	    		removeItem (1);
	    	}
    	}
    	// Add the subList to the ScrollableList.
    	addItem (subList);
    	// Opening it at once with entry 0 selected puts the user straight on the first
    	// subcategory.
    	subList.setOpen (true);
    	subList.setSelectedIndex(0);
    }

    /**
     * Sets the menu to fill and the screen that shows it, then resets the
     * category selection.
     *
     * @param newMenu
     * @param newScreen
     */
    protected final void start(final MealMenu newMenu, final MenuDetailScreen newScreen){
    	// Both are stored for showResults. Resetting to index 0 afterwards shows the course
    	// subcategories on every start.
    	this.resultMenu = newMenu;
    	this.menuScreen = newScreen;

    	categoryList.setSelectedIndex(0);
    	loadSubList(0);
    }

    /**
     *
     * @param keyCode
     *            The code of the key that was repeated.
     */
    public final void onKeyRepeat(final int keyCode) {
        /* Checks to see if current widget handled this code. */
        Widget currentWidget = getCurrentItem();

        // The focused widget gets the repeated key first; only keys it does not handle reach the
        // superclass.
        if (currentWidget.handleKey(keyCode)) {
            return;
        }

        super.onKeyRepeat(keyCode);
    }


    /**
     * Handles a key that was not consumed elsewhere; the back key (-11)
     * returns to the previous screen, or resets the sub list when the key
     * was consumed.
     */
    public final void onUnhandledKey(final int keyCode) {
        // The superclass runs first and keyConsumed is read afterwards, so the checks below see
        // what it did with this key.
        super.onUnhandledKey(keyCode);

        Widget currentWidget = getCurrentItem();

        // While the category list is open, the sub list is closed.
        if(currentWidget == categoryList && categoryList.isOpen()){
        	// Closing subList keeps the two lists from being open together while the category list
        	// is expanded.
        	subList.setOpen(false);
        }

        if (!super.keyConsumed) {
            if (keyCode == -11) {
                returnToPrevious();
            }
        }else if(keyCode == -11){
       		subList.setSelectedIndex(0);
        }

    }

    /**
     * Static access points that run a search on the currently selected category index and expose
     * the detail screen, for code holding a WizardScreen reference.
     */
    static int searchRecipes(WizardScreen screen) {
        return screen.searchRecipes(screen.categoryList.getSelectedIndex());
    }

    static MenuDetailScreen getMenuScreen(WizardScreen screen) {
        return screen.menuScreen;
    }
}
