package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// This class represents recipe scale screen 
public final class RecipeScaleScreen extends TabPanel implements CommandListener {

    /**
     * The small system font used for the text beside the image; line spacing is derived from its
     * height.
     */
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    // recipe scale commands 
    private Command scaleCommand;
    private Command shareCommand;
    private Command switchUnitsCommand;
    private Command helpCommand = new Command(Messages.getString("JAVA_APP_CHEF_HELP_CMD"), Command.ITEM, 5);
    // hash table contains commands for units conversion 
    private Hashtable unitCommands = new Hashtable();
    // group of recipes 
    private GroupedItem recipeSelection;
    // measurement system which is needed for the units conversion
    private MeasurementSystem converter;
    // vector of unit keywords 
    private Vector unitKeywords = new Vector();

    /**
     * Create instance of RecipeScaleScreen 
     * @param title - text title for light or dark colored bar visible on the top of the screen
     * @param items - a list of items visible on the screen (each string is a list item)
     */
    public RecipeScaleScreen(String title, String[] items) {
        super(title, items, 0);
        buildCommands();
    }

    // build list of commands for recipe scale screen 
    private void buildCommands() {
        setBarColor(49, 93, 138);
        setAltBarColor(104, 137, 170);
        setGridFirst(0, 3);
        scaleCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC09_SCALE"), Command.SCREEN, 1);
        switchUnitsCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC09_SWITCH_UNITS"), Command.SCREEN, 1);
        shareCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC09_SHARE"), Command.SCREEN, 1);
        addCommand(scaleCommand);
        addCommand(shareCommand);
        addCommand(switchUnitsCommand);
        addCommand(helpCommand);
        Command sub;
        String[] systems = MeasurementSystem.getSupportedSystems();
        for (int id = 0; id < systems.length; ++id) {
            // Each supported system gets a sub-command under switch units; its label key uses the
            // lower-cased name, e.g. Metric uses JAVA_APP_CHEF_UNITS_metric.
            sub = new Command(Messages.getString("JAVA_APP_CHEF_UNITS_" + systems[id].toLowerCase()), Command.ITEM, 1);
            addSubCommand(sub, switchUnitsCommand);
            // This map is how commandAction recognises a unit command and finds its system name.
            unitCommands.put(sub, systems[id]);
        }

        setCommandListener(this);
    }

    // returns the amount rounded up to a whole number for unit keywords, otherwise rounded to a half unit
    private double scaledAmount(Ingredient item) {
        // The unit is upper-cased, and so are the stored keywords, so the match ignores case.
        String name = item.getUnit().toUpperCase();
        if (unitKeywords.contains(name)) {
            // Keyword units round up to a whole number, e.g. 1.2 becomes 2.0; Math.ceil(-1) stays
            // -1, so the "no amount" value still reaches the callers.
            return Math.ceil(item.getAmount());
        } else {
            return HalfUnitRounder.roundUpToHalf(item.getAmount());
        }
    }

    // apply the new scale count, refresh the shopping cart list and the ingredient table
    protected final void applyScale(int count) {
        // The return displayable must be a ShoppingCartScreen, or this cast throws
        // ClassCastException.
        ShoppingCartScreen cart = (ShoppingCartScreen) getReturnDisplayable();
        cart.applyScale(count);
        cart.scaleRecipes();
        showIngredients();
    }

    // fills the ingredient table using the measurement system of the current region
    protected final void showIngredients() {
        Ingredient[] items = recipeSelection.getIngredients();
        String region = Settings.getInstance().getRegion();
        // The converter is created once from the region; after that only a unit command replaces
        // it.
        if (converter == null) {
            converter = MeasurementSystem.createSystem(region);
        }
        Ingredient[] converted = converter.convertAll(items);

        // Row 0 holds the names and row 1 the amount text; an amount of -1 shows only the unit.
        String[][] rows = new String[2][converted.length];
        for (int i = 0; i < converted.length; ++i) {
            rows[0][i] = converted[i].getName();
            double amount = scaledAmount(converted[i]);
            if (amount != -1) {
                StringBuffer amountName = new StringBuffer();
                String eachElement = (Messages.formatNumber((float) amount));
                amountName.append(eachElement);
                amountName.append(" ").append(converted[i].getUnit());
                rows[1][i] = amountName.toString();
            } else {
                rows[1][i] = converted[i].getUnit();
            }
        }

        // The column widths here are 5 and 55; the unit-switch path uses 5 and 50.
        setTable(0, new int[]{5, 55}, rows);
        resetScroll(0);
    }

    // set currently scaled recipe group 
    protected final void setRecipeSelection(GroupedItem recipeSelection) {
        // This must be set before showIngredients or paintContent, which both dereference
        // recipeSelection.
        this.recipeSelection = recipeSelection;
        //initialize the array list of unit keywords
        this.unitKeywords.removeAllElements();
        this.unitKeywords.addElement(Messages.getString("JAVA_APP_CHEF_UM_SLICE").toUpperCase());
        this.unitKeywords.addElement(Messages.getString("JAVA_APP_CHEF_UM_TO_TASTE").toUpperCase());
        this.unitKeywords.addElement(Messages.getString("JAVA_APP_CHEF_UM_UNIT").toUpperCase());
        this.unitKeywords.addElement(Messages.getString("JAVA_APP_CHEF_UM_TO_FRY").toUpperCase());
        this.unitKeywords.addElement(Messages.getString("JAVA_APP_CHEF_UM_TO_BROWN").toUpperCase());
        this.unitKeywords.addElement(Messages.getString("JAVA_APP_CHEF_UM_A_PINCH").toUpperCase());
        this.unitKeywords.addElement(Messages.getString("JAVA_APP_CHEF_UM_CAN").toUpperCase());
        this.unitKeywords.addElement(Messages.getString("JAVA_APP_CHEF_UM_LEAVE").toUpperCase());
    }

    /**
     * react after command action implementation
     * @param c - user-defined command
     * @param s - screen on which the command was activated
     */
    public final void commandAction(Command c, Displayable s) {
        if (c == scaleCommand) {
            /* If user clicked Scale button*/
            switchTo(new ScaleScreen(Messages.getString("JAVA_APP_CHEF_UC09_SCALE")));
        } else if (c == shareCommand) {
            /* If user  cliked share button set the compose message screen 
             * part which is used to notify user about the message composition screen.
             */
            switchTo(new ShoppingCartMessageScreen(this.recipeSelection));
        } else if (unitCommands.get(c) != null) {
            /* if user clicked different unit set the measurement system(eg, Metric, American, Household) */
            String unitName = unitCommands.get(c).toString();
            // The chosen system replaces the converter, so later showIngredients calls keep using
            // it; the scroll position is not reset here.
            this.converter = MeasurementSystem.createSystem(unitName);
            Ingredient[] ingredients = this.recipeSelection.getIngredients();
            Ingredient[] converted = this.converter.convertAll(ingredients);
            String[] names = new String[converted.length];
            String[] amounts = new String[converted.length];
            for (int j = 0; j < converted.length; ++j) {
                Ingredient ingredient = converted[j];
                names[j] = ingredient.getName();
                double amount = scaledAmount(ingredient);
                if (amount == -1) {
                    amounts[j] = ingredient.getUnit();
                    continue;
                }
                StringBuffer amountName = new StringBuffer();
                String eachElement = (Messages.formatNumber(amount));
                amountName.append(eachElement);
                amountName.append(" ").append(ingredient.getUnit());
                amounts[j] = amountName.toString();
            }

            setTable(0, new int[]{5, 50}, new String[][]{names, amounts});
        } else if (c == helpCommand) {
            /* Set the help information screen for Shopping cart UC*/
            HelpScreen help = new HelpScreen();
            help.showHelp(256);
            switchTo(help);
        }
    }

    /**
     * overridden paintContent function
     * @param g - graphics image which is visible on the screen
     */
    public final void paintContent(Graphics g) {
        // The image takes 35% of the width and 40% of the height, e.g. a 240x320 screen gives
        // 84x128.
        int imageWidth = (int) (getWidth() * 0.35);
        int imageHeight = (int) (getHeight() * 0.4);
        int pos = barHeight + 5;
        Image image = ImageCache.loadScaledImage("/images/ShoppingCart_02.jpg", imageWidth, imageHeight);
        if (image != null) {
            g.drawImage(image, 5, pos, Graphics.TOP | Graphics.LEFT);
            // paint image frame
            g.setColor(190, 191, 133);
            g.drawRect(5, pos, imageWidth, imageHeight);
        }
        // The table starts 7 pixels below the image: a 5-pixel gap plus 2.
        setOffsetY(pos + imageHeight + 5 + 2);
        g.setFont(font);
        g.setColor(150, 106, 0);
        int x = imageWidth + 10;
        // The text column runs from 5 pixels right of the image to 7 pixels before the screen
        // edge.
        int width = getWidth() - x - 5 - 2;
        int h = font.getHeight();
        // Bullet marker 5 wide and 10 tall, moved 2 down to line up with the first text line.
        g.fillTriangle(x, pos + 2, x, pos + 10 + 2, x + 5, pos + 5 + 2);
        String[] lines = StringUtils.wrapText(Messages.formatString("JAVA_APP_CHEF_UC09_GENERATE_RECIPES", new Object[]{new Integer(this.recipeSelection.getItems().length)}), width, font);
        for (int i = 0; i < lines.length; ++i) {
            g.drawString(lines[i], x + 5 + 2, pos, Graphics.TOP | Graphics.LEFT);
            pos += h + 2;
        }

        g.fillTriangle(x, pos + 2, x, pos + 10 + 2, x + 5, pos + 5 + 2);
        // A count above zero shows the scaled amount; otherwise the not-scaled message is shown.
        if (this.recipeSelection.getCount() > 0) {
            lines = StringUtils.wrapText(Messages.formatString("JAVA_APP_CHEF_UC09_SCALED_AMOUNT",
                    new Object[]{new Integer(this.recipeSelection.getCount())}), width, font);
            for (int i = 0; i < lines.length; ++i) {
                g.drawString(lines[i], x + 5 + 2, pos, Graphics.TOP | Graphics.LEFT);
                pos += h + 2;
            }
        } else {
            lines = StringUtils.wrapText(Messages.getString("JAVA_APP_CHEF_UC09_GENERATE_NOT_SCALED"), width, font);
            for (int i = 0; i < lines.length; ++i) {
                g.drawString(lines[i], x + 5 + 2, pos, Graphics.TOP | Graphics.LEFT);
                pos += h + 2;
            }
        }
        // The table is painted last, at the offset set above.
        super.paintContent(g);
    }

    /**
     * react on key which is not handled by the default key handle
     * @param keyCode - key which caused an action
     */
    public final void onUnhandledKey(int keyCode) {
        super.onUnhandledKey(keyCode);
        // Key -11 leaves this screen.
        if (keyCode == -11) {
            returnToPrevious();
        }
    }

    /**
     * react on the repeated key event
     * @param keyCode - key which caused an action
     */
    protected final void keyRepeated(int keyCode) {
        super.keyRepeated(keyCode);
    }
}
