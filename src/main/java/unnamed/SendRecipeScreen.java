/*
 * Form for sending a recipe by MMS. shareContent builds a sender, addresses it to the entered
 * phone number, sets a subject from the recipe label, then creates message parts in a fixed order
 * before starting the sender. The parts are an optional template, the image, general information,
 * ingredients, preparation method and nutrition values. onDone shows a confirmation, and
 * commandAction lets the base form handle each command before checking for help.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

// Screen for sending a recipe by MMS
public final class SendRecipeScreen
    extends ShareForm
{
    // Help command
    private Command helpCommand =
        new Command(
            Messages.getString("JAVA_APP_CHEF_HELP_CMD"),
            Command.ITEM,
            5);

    public SendRecipeScreen(Recipe recipe)
    {
        // The recipe is stored in the base form; shareContent reads it back through getRecord and
        // casts it to Recipe.
        super(recipe, Messages.getString("JAVA_APP_CHEF_UC08_TITLE_SCREEN"));

        // Adds the help command to the Screen
        addCommand(helpCommand);
    }

    // Builds the collection of items with the Recipe content
    protected final void shareContent()
    {
        sender = SenderFactory.createSender(1);
        // Registers this screen as the sender's callback.
        sender.setCallback(this);

        Recipe recipe = (Recipe)getRecord();
        
        // Set up the message header
        sender.setAddress("mms://"+getPhoneNumber());
        // The trimmed label becomes the subject. Labels over 40 characters keep their first 38
        // characters plus "..", so a 50-character label yields a 40-character subject, while a
        // 40-character label is kept whole.
        String subject = recipe.getLabel().trim();
        if (subject.length() > 40) {
            subject = subject.substring(0, 38) + "..";
        }
        sender.setSubject(subject);

        // The template part is optional: a missing resource skips it, and read or decode errors
        // are swallowed, so the rest of the message is still built.
        InputStream in = null;

        // Load template for mobile smil
        if ((in = getClass().getResourceAsStream("/mms_template/recipe_template.sml")) != null) {
            try {
                // The whole resource is read into a buffer and decoded as UTF-8 text.
                byte[] buffer = ContentDownloader.readContent(in, -1);

                // Add Template smil 
                MessageContent item = createContent(new String(buffer, "UTF-8"),
                    6);
                item.setLocation("recipe_template.sml");
            }
            catch (UnsupportedEncodingException e) {
            }
            catch (IOException e) {
            }
            finally {
                try {
                    // The stream is closed even when reading fails; it is known to be non-null
                    // because the enclosing if checked it.
                    in.close();
                }
                catch (IOException e) {
                }
            }
        }

        // Add image
        MessageContent item =
          createContent(recipe.getImageBytes(), 3);
        // Each part gets a file name through setLocation right after createContent returns it.
        item.setLocation("recipe_image.jpg");

        // Add general information
        StringBuffer buffer = new StringBuffer();
        buffer.append(recipe.getLabel().trim() + "\n\n");
        buffer.append(Messages.getString("JAVA_APP_CHEF_UC01_COURSE")
            + ": " + recipe.getCourse() + "\n");
        // Add cuisine if available
        String cuisine = recipe.getCuisine();
        // Cuisine is trimmed in place, so the appended value has no surrounding spaces; a null or
        // blank cuisine adds no line.
        if (cuisine != null && ((cuisine = cuisine.trim()).length() > 0)) {
            buffer.append(Messages.getString("JAVA_APP_CHEF_UC01_CUISINE")
                + ": " + cuisine + "\n");
        }
        // Add season if available
        String season = recipe.getSeason();
        if (season != null && ((season = season.trim()).length() > 0)) {
            buffer.append(Messages.getString("JAVA_APP_CHEF_UC01_SEASON")
                + ": " + season + "\n");
        }
        buffer.append(Messages.getString("JAVA_APP_CHEF_UC01_SERVINGS")
            + ": " + recipe.getServings());
        item = createContent(buffer.toString(), 2);
        item.setLocation("recipe_general.txt");
        // The buffer is reused for the next part. Clearing it is safe because toString already
        // copied its text.
        buffer.setLength(0);

        // Add ingredients
        Ingredient[] ingredients = recipe.getIngredients();
        Ingredient ingredient = null;
        // A null ingredient array still yields an ingredients part, but it is empty with no title.
        if (ingredients != null) {
            // Add title
            buffer.append(Messages.getString("JAVA_APP_CHEF_UC09_INGREDIENTS")
                + ":\n\n");
            for (int i = 0; i < ingredients.length; i++) {
                ingredient = ingredients[i];
                // An amount of -1 means no amount. For example, "Flour", 200, "g" gives the name,
                // the formatted amount and the unit separated by spaces, while "Salt", -1, "pinch"
                // gives "Salt pinch".
                if (ingredient.getAmount() != -1) {
                    buffer.append(ingredient.getName() + " "
                        + Messages.formatNumber(ingredient.getAmount())
                        + " " + ingredient.getUnit() + "\n");
                }
                else {
                    buffer.append(ingredient.getName() + " "
                        + ingredient.getUnit() + "\n");
                }
            }
        }
        item = createContent(buffer.toString(), 2);
        item.setLocation("recipe_ingredients.txt");
        buffer.setLength(0);

        // Add preparing method
        buffer.append(Messages.getString("JAVA_APP_CHEF_UC01_PREPARATION_METHOD")
            + ":\n\n");
        buffer.append(recipe.getPreparationMethod());
        item = createContent(buffer.toString(), 2);
        item.setLocation("recipe_prep_method.txt");
        buffer.setLength(0);

        // Add nutritional values if available
        buffer.append(Messages.getString("JAVA_APP_CHEF_UC01_NUTRITIONAL")
            + ":\n");
        buffer.append("(" + 
            Messages.getString("JAVA_APP_CHEF_UC01_VALUES_PER_SERVING")
            + ")\n\n");
        // For each nutrient, -1 marks a missing value and its line is left out. The part is still
        // created with only its header even when every value is missing.
        float value = -1;
        if ((value = recipe.getCalories()) != -1) {
            buffer.append(Messages.getString("JAVA_APP_CHEF_UC01_CALORIES")
                + ": " + Messages.formatNumber(value) + "\n");
        }
        if ((value = recipe.getCarbohydrates()) != -1) {
            buffer.append(Messages.getString("JAVA_APP_CHEF_UC01_CARBOHYDRATES")
                + ": " + Messages.formatNumber(value)  + "\n");
        }
        if ((value = recipe.getPercentCaloriesFromCarbohydrates()) != -1) {
            buffer.append(
                Messages.getString("JAVA_APP_CHEF_UC01_PERC_CALORIES_CARBOHYDRATES")
                + ": " + Messages.formatNumber(value)  + "\n");
        }
        if ((value = recipe.getCholesterol()) != -1) {
            buffer.append(Messages.getString("JAVA_APP_CHEF_UC01_CHOLESTEROL")
                + ": " + Messages.formatNumber(value)  + "\n");
        }
        if ((value = recipe.getFat()) != -1) {
            buffer.append(Messages.getString("JAVA_APP_CHEF_UC01_FAT")
                + ": " + Messages.formatNumber(value)  + "\n");
        }
        if ((value = recipe.getPercentCaloriesFromFat()) != -1) {
            buffer.append(Messages.getString("JAVA_APP_CHEF_UC01_PERC_CALORIES_FAT")
                + ": " + Messages.formatNumber(value)  + "\n");
        }
        if ((value = recipe.getProtein()) != -1) {
            buffer.append(Messages.getString("JAVA_APP_CHEF_UC01_PROTEINS")
                + ": " + Messages.formatNumber(value)  + "\n");
        }
        if ((value = recipe.getFiber()) != -1) {
            buffer.append(Messages.getString("JAVA_APP_CHEF_UC01_FIBER")
                + ": " + Messages.formatNumber(value)  + "\n");
        }
        if ((value = recipe.getSodium()) != -1) {
            buffer.append(Messages.getString("JAVA_APP_CHEF_UC01_SODIUM")
                + ": " + Messages.formatNumber(value)  + "\n");
        }
        item = createContent(buffer.toString(), 2);
        // The sender is started only after all parts have been created.
        item.setLocation("recipe_nutritional.txt");

        // Start sending content
        sender.start();
    }

    // Handles the done event from the sender
    public final void onDone() {
        // The info dialog returns to this screen's own return displayable, so dismissing it skips
        // the send form.
        errorScreen =
            new MessageDialog(this,
                                      Messages.getString(
                                          "JAVA_APP_CHEF_UC08_RECIPE_SENT"),
                                      MessageDialog.TYPE_INFO);
        errorScreen.setReturnDisplayable(getReturnDisplayable());
        getDisplay().setCurrent(errorScreen);
    }

    // Handles commands presses on the MIDlet
    public final void commandAction(Command command, Displayable displayable) {
        // The base form handles the command first; the help check runs after it for every command.
        super.commandAction(command, displayable);

        if (command == helpCommand) {
            final HelpScreen help = new HelpScreen();
            help.showHelp(512);
            switchTo(help);
        }
    }
}
