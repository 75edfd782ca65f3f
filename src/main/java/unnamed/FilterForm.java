/*
 * Builds a screen of three filter rows and turns the user's choices into parallel arrays of field
 * keys and values for a search. Each row is a label ComboBox followed by a value widget. The item
 * list keeps that pairing: even indexes hold the label chooser, and odd indexes hold either a
 * one-line text item or a ComboBox of fixed choices, which is swapped in when a label is picked.
 * Search and the unlabeled okCommand both pass control to a RecipeListScreen by forwarding the
 * command. The lucky command fills temporary random arrays, and the two getters return these
 * instead of the widgets' contents only while that forwarded call runs.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * Filter setup screen where user can create filters and then apply
 * them to the repository.
 */
public final class FilterForm extends ScrollableList implements CommandListener {

    public static Command searchCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC02_SEARCH"), Command.OK, 1);
    /**
     * Has an empty label and is handled exactly like searchCommand; the lucky branch sends it to
     * itself to start a search.
     */
    public static final Command okCommand = new Command("", Command.ITEM, 0);
    private Command editCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC02_EDIT"), Command.OK, 0);
    private Command luckyCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC02_FEELING_LUCKY"), Command.ITEM, 0);
    private Command helpCommand = new Command(Messages.getString("JAVA_APP_CHEF_HELP_CMD"), Command.ITEM, 1);
    /**
     * Maps each localized label shown in the choosers to the internal field key returned by
     * getFilterNames; the empty first label has no entry.
     */
    private Hashtable labelToKey = new Hashtable();
    /**
     * Non-null only during a lucky search, when getFilterNames returns this array instead of
     * reading the widgets.
     */
    private String[] randomKeys;
    /**
     * Holds values parallel to randomKeys, with the same lifetime.
     */
    private String[] randomValues;

    /**
     * Creates and initializes the whole filter screen.
     */
    public FilterForm() {
        // Localized labels are not ordered like their keys, so the mapping is stored before the
        // label array is sorted for display.
        super(Messages.getString("JAVA_APP_CHEF_UC02_FILTERS"));
        // Set bar colors
        setBarColor(47, 66, 81);
        setAltBarColor(115, 144, 152);

        // Define available readable filter labels
        String[] keys = new String[8];
        // The empty label is the no-filter choice and is not put into labelToKey.
        keys[0] = "";//all
        keys[1] = Messages.getString("JAVA_APP_CHEF_UC02_NAME");
        keys[2] = Messages.getString("JAVA_APP_CHEF_UC02_SERVING");
        keys[3] = Messages.getString("JAVA_APP_CHEF_UC02_PREPARATION_METHOD");
        keys[4] = Messages.getString("JAVA_APP_CHEF_UC02_COURSE");
        keys[5] = Messages.getString("JAVA_APP_CHEF_UC02_CUISINE");
        keys[6] = Messages.getString("JAVA_APP_CHEF_UC02_SEASON");
        keys[7] = Messages.getString("JAVA_APP_CHEF_UC02_INGREDIENT");

        labelToKey.put(keys[1], "name");
        labelToKey.put(keys[2], "serving");
        labelToKey.put(keys[3], "preparationMethod");
        labelToKey.put(keys[4], "course");
        labelToKey.put(keys[5], "cuisine");
        labelToKey.put(keys[6], "season");
        labelToKey.put(keys[7], "ingredient");

        // Sort filters in choice
        ObjectSorter.sort(keys, 0, keys.length);

        // Create widgets for filters
        final int maxW = getWidth() - 8;
        // Items are added as three label/value pairs at indexes 0-1, 2-3 and 4-5, which the
        // even/odd stepping elsewhere depends on; each starts with a one-line text item as its
        // value widget.
        addItem(new ComboBox(Messages.getString("JAVA_APP_CHEF_UC02_FILTER1") + ':', maxW, keys));
        addItem(new EditableTextItem(null, maxW, 1));
        addItem(new ComboBox(Messages.getString("JAVA_APP_CHEF_UC02_FILTER2") + ':', maxW, keys));
        addItem(new EditableTextItem(null, maxW, 1));
        addItem(new ComboBox(Messages.getString("JAVA_APP_CHEF_UC02_FILTER3") + ':', maxW, keys));
        addItem(new EditableTextItem(null, maxW, 1));

        // Reset filters
        resetFilters();

        // Create commands
        searchCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC02_SEARCH"), Command.OK, 1);
        // searchCommand is reassigned just above, so the instance registered here is the one that
        // commandAction compares against.
        addCommand(editCommand);
        addCommand(searchCommand);
        addCommand(luckyCommand);
        addCommand(helpCommand);
        setCommandListener(this);
    }

    /**
     * Returns filter names that are active within this screen.
     */
    public final String[] getFilterNames() {
        // Returns one entry per row, so three entries in total, with null for any row whose
        // chooser has no real selection. For example, if only row 2 shows the cuisine label, the
        // result is {null, "cuisine", null}.
        if (randomKeys != null) {
            return randomKeys;
        }
        Vector elements = new Vector(3);

        // Iterate through all elements and extract active filter names
        ComboBox cb;
        int count = itemList.size();
        // Steps by two so only the label choosers at even indexes are read.
        for (int i = 0; i < count; i += 2) {
            cb = (ComboBox) itemList.elementAt(i);
            // An index of 0 or less, such as the -1 set by resetFilters, counts as no filter for
            // that row.
            if (cb.getSelectedIndex() > 0) {
                elements.addElement(labelToKey.get(cb.getSelectedItem()));
            } else {
                elements.addElement(null);
            }
        }

        // Copy vector contents into an string array
        String[] filterNames = new String[elements.size()];
        elements.copyInto(filterNames);

        return filterNames;
    }

    /**
     * Returns filter values that are active within this screen.
     */
    public final String[] getFilterValues() {
        // Returns values parallel to getFilterNames. Text is trimmed, and blank text becomes null,
        // so a row with a label but an empty value yields a key paired with null.
        if (randomValues != null) {
            return randomValues;
        }
        Vector elements = new Vector(3);

        // Iterate through all elements and extract active filter values
        ComboBox cb;
        String value;
        Widget valueWidget;
        int count = itemList.size();
        for (int i = 0; i < count; i += 2) {
            cb = (ComboBox) itemList.elementAt(i);
            if (cb.getSelectedIndex() > 0) {
                // The value widget sits right after its chooser, and it is a ComboBox or a text
                // item depending on the chosen label.
                valueWidget = (Widget) itemList.elementAt(i + 1);
                if (valueWidget instanceof ComboBox) {
                    value = (String) ((ComboBox) valueWidget).getSelectedItem();
                } else {
                    value = ((EditableTextItem) valueWidget).getText();
                }

                // If the value is empty, set it null
                if (value != null) {
                    value = value.trim();
                    if (value.length() == 0) {
                        value = null;
                    }
                }

                elements.addElement(value);
            } else {
                elements.addElement(null);
            }
        }

        // Copy vector contents into an string array
        String[] filterValues = new String[elements.size()];
        elements.copyInto(filterValues);

        return filterValues;
    }

    /**
     * Handles search and okCommand by forwarding them, the lucky pick, edit, help, and the select
     * commands of the label choosers, which rebuild the value widget of their row.
     */
    public final void commandAction(Command command, Displayable displayable) {

        if (command == searchCommand || command == okCommand) {
            // Create result list screen
            Displayable screen = getReturnDisplayable();
            // On the first search, a result screen is created and placed between this form and the
            // screen it came from, so later searches reuse the same screen.
            if (!(screen instanceof RecipeListScreen)) {
                screen = new RecipeListScreen();
                ((RecipeListScreen) screen).setReturnDisplayable(getReturnDisplayable());
                setReturnDisplayable(screen);
            }
            // Forward event
            if (screen != null && screen instanceof CommandListener) {
                ((CommandListener) screen).commandAction(command, this);
            }

        } else if (command == luckyCommand) {
            // Keys and their value lists are parallel: values[k] holds the candidates for keys[k],
            // and serving uses fixed numeric strings.
            final String[] keys = {"course", "cuisine", "season", "serving"};
            final String[][] values = new String[4][];
            values[0] = new String[]{Messages.getString("JAVA_APP_CHEF_UC01_APPETIZER"), Messages.getString("JAVA_APP_CHEF_UC01_BEVERAGE"), Messages.getString("JAVA_APP_CHEF_UC01_BREAD"), Messages.getString("JAVA_APP_CHEF_UC01_BREAKFAST"), Messages.getString("JAVA_APP_CHEF_UC01_BRUNCH"), Messages.getString("JAVA_APP_CHEF_UC01_DESSERT"), Messages.getString("JAVA_APP_CHEF_UC01_CANDY"), Messages.getString("JAVA_APP_CHEF_UC01_MAIN_COURSE"), Messages.getString("JAVA_APP_CHEF_UC01_MEAT"), Messages.getString("JAVA_APP_CHEF_UC01_PASTA"), Messages.getString("JAVA_APP_CHEF_UC01_SALAD"), Messages.getString("JAVA_APP_CHEF_UC01_SANDWICH"), Messages.getString("JAVA_APP_CHEF_UC01_FISH"), Messages.getString("JAVA_APP_CHEF_UC01_SNACK"), Messages.getString("JAVA_APP_CHEF_UC01_SOUP"), Messages.getString("JAVA_APP_CHEF_UC01_OTHER")
            };
            values[1] = new String[]{Messages.getString("JAVA_APP_CHEF_UC01_BRAZIL"), Messages.getString("JAVA_APP_CHEF_UC01_CHINESE"), Messages.getString("JAVA_APP_CHEF_UC01_EASTERN_EUROPE"), Messages.getString("JAVA_APP_CHEF_UC01_FRENCH"), Messages.getString("JAVA_APP_CHEF_UC01_GERMAN"), Messages.getString("JAVA_APP_CHEF_UC01_ITALY"), Messages.getString("JAVA_APP_CHEF_UC01_JAPANESE"), Messages.getString("JAVA_APP_CHEF_UC01_LATIN_AMERICAN"), Messages.getString("JAVA_APP_CHEF_UC01_CARIBBEAN"), Messages.getString("JAVA_APP_CHEF_UC01_MEXICO"), Messages.getString("JAVA_APP_CHEF_UC01_MIDDLE_EASTERN"), Messages.getString("JAVA_APP_CHEF_UC01_NORTH_AMERICA"), Messages.getString("JAVA_APP_CHEF_UC01_OTHER_ASIAN"), Messages.getString("JAVA_APP_CHEF_UC01_OTHER_EUROPE"), Messages.getString("JAVA_APP_CHEF_UC01_SPANISH"), Messages.getString("JAVA_APP_CHEF_UC01_THAI"), Messages.getString("JAVA_APP_CHEF_UC01_OTHER")
            };
            values[2] = new String[]{Messages.getString("JAVA_APP_CHEF_UC01_CHRISTMAS"), Messages.getString("JAVA_APP_CHEF_UC01_EASTER"), Messages.getString("JAVA_APP_CHEF_UC01_FALL"), Messages.getString("JAVA_APP_CHEF_UC01_NEW_YEAR_EVE"), Messages.getString("JAVA_APP_CHEF_UC01_SPRING"), Messages.getString("JAVA_APP_CHEF_UC01_SUMMER"), Messages.getString("JAVA_APP_CHEF_UC01_WINTER"), Messages.getString("JAVA_APP_CHEF_UC01_OTHER")
            };
            values[3] = new String[]{"1", "2", "4", "6", "8", "10"};

            // Both arrays have four slots, but only the first limit slots are filled; the rest
            // stay null, just as unused rows do in the normal getters.
            randomKeys = new String[keys.length];
            randomValues = new String[keys.length];

            Random rnd = new Random(System.currentTimeMillis());
            // nextInt(4) gives 0 to 3, and 0 is raised to 1, so one to three random filters are
            // made. For example, limit 2 with draws keyInd 1 then 3 gives {"cuisine", "serving",
            // null, null}. Keys are drawn independently, so one key can be drawn twice.
            int limit = rnd.nextInt(keys.length);
            if (limit == 0) {
                limit = 1;
            }
            int keyInd;
            int valueInd;
            for (int i = 0; i < limit; i++) {
                keyInd = rnd.nextInt(keys.length);
                valueInd = rnd.nextInt(values[keyInd].length);
                randomKeys[i] = keys[keyInd];
                randomValues[i] = values[keyInd][valueInd];
            }

            // The recursive call takes the search branch while the random arrays are set, so the
            // getters report the random filters during that forwarding.
            commandAction(okCommand, this);

            // Clearing the arrays makes later calls to the getters read the widgets again.
            randomKeys = null;
            randomValues = null;

        } else if (command == editCommand) {
            // Text items open their editor on the display, and any other current item is treated
            // as a ComboBox and opened.
            Widget currentItem = getCurrentItem();
            if (currentItem instanceof EditableTextItem) {
                ((EditableTextItem) currentItem).show(getDisplay());
            } else {
                ((ComboBox) currentItem).setOpen(true);
            }

        } else if (command == helpCommand) {
            // Page 2 is the help page requested for this screen.
            HelpScreen helpScreen = new HelpScreen();
            helpScreen.showHelp(2);
            switchTo(helpScreen);

        } else {
            // Find correct command listener
            for (int i = itemList.size() - 1; i >= 0; i--) {
                // Command listeners are only in comboboxes (even indexes)
                if (i % 2 == 0) {
                    // The loop scans from the last row down and stops at the first chooser whose
                    // select command matches.
                    ComboBox comboBox = (ComboBox) itemList.elementAt(i);
                    if (command == comboBox.selectCommand) {
                        // Select combobox
                        Object textField = itemList.elementAt(i + 1);
                        // The chosen label decides the widget type: course, cuisine and season get
                        // a ComboBox of fixed localized choices, and the other labels get a text
                        // item.
                        String a_type = comboBox.getSelectedItem().toString();

                        if (
                                Messages.getString("JAVA_APP_CHEF_UC02_COURSE").equals(a_type)
                                || Messages.getString("JAVA_APP_CHEF_UC02_CUISINE").equals(a_type)
                                || Messages.getString("JAVA_APP_CHEF_UC02_SEASON").equals(a_type)
                                ) {
                            //use a combo box

                            ComboBox a_comboBoxLocal;
                            // A widget of the right type is reused, and only a new widget needs
                            // this form set as its owner.
                            if (!(textField instanceof ComboBox)) {
                                textField = a_comboBoxLocal = new ComboBox(null, comboBox.getWidth(), null);
                                ((Widget) textField).setOwner(this);
                            } else {
                                a_comboBoxLocal = (ComboBox) textField;
                            }

                            String[] a_comboBoxItems;

                            //choose values
                            if (Messages.getString("JAVA_APP_CHEF_UC02_COURSE").equals(a_type)) {
                                a_comboBoxItems = new String[]{Messages.getString("JAVA_APP_CHEF_UC01_APPETIZER"), Messages.getString("JAVA_APP_CHEF_UC01_BEVERAGE"), Messages.getString("JAVA_APP_CHEF_UC01_BREAD"), Messages.getString("JAVA_APP_CHEF_UC01_BREAKFAST"), Messages.getString("JAVA_APP_CHEF_UC01_BRUNCH"), Messages.getString("JAVA_APP_CHEF_UC01_DESSERT"), Messages.getString("JAVA_APP_CHEF_UC01_CANDY"), Messages.getString("JAVA_APP_CHEF_UC01_MAIN_COURSE"), Messages.getString("JAVA_APP_CHEF_UC01_MEAT"), Messages.getString("JAVA_APP_CHEF_UC01_PASTA"), Messages.getString("JAVA_APP_CHEF_UC01_SALAD"), Messages.getString("JAVA_APP_CHEF_UC01_SANDWICH"), Messages.getString("JAVA_APP_CHEF_UC01_FISH"), Messages.getString("JAVA_APP_CHEF_UC01_SNACK"), Messages.getString("JAVA_APP_CHEF_UC01_SOUP"), Messages.getString("JAVA_APP_CHEF_UC01_OTHER")
                                };
                            } else if (Messages.getString("JAVA_APP_CHEF_UC02_CUISINE").equals(a_type)) {
                                a_comboBoxItems = new String[]{Messages.getString("JAVA_APP_CHEF_UC01_AFRICAN"), Messages.getString("JAVA_APP_CHEF_UC01_BRAZIL"), Messages.getString("JAVA_APP_CHEF_UC01_CHINESE"), Messages.getString("JAVA_APP_CHEF_UC01_EASTERN_EUROPE"), Messages.getString("JAVA_APP_CHEF_UC01_FRENCH"), Messages.getString("JAVA_APP_CHEF_UC01_GERMAN"), Messages.getString("JAVA_APP_CHEF_UC01_GREEK"), Messages.getString("JAVA_APP_CHEF_UC01_JEWISH"), Messages.getString("JAVA_APP_CHEF_UC01_INDIAN"), Messages.getString("JAVA_APP_CHEF_UC01_ITALY"), Messages.getString("JAVA_APP_CHEF_UC01_JAPANESE"), Messages.getString("JAVA_APP_CHEF_UC01_LATIN_AMERICAN"), Messages.getString("JAVA_APP_CHEF_UC01_CARIBBEAN"), Messages.getString("JAVA_APP_CHEF_UC01_MEXICO"), Messages.getString("JAVA_APP_CHEF_UC01_MIDDLE_EASTERN"), Messages.getString("JAVA_APP_CHEF_UC01_NORTH_AMERICA"), Messages.getString("JAVA_APP_CHEF_UC01_OTHER_ASIAN"), Messages.getString("JAVA_APP_CHEF_UC01_OTHER_EUROPE"), Messages.getString("JAVA_APP_CHEF_UC01_SPANISH"), Messages.getString("JAVA_APP_CHEF_UC01_THAI"), Messages.getString("JAVA_APP_CHEF_UC01_UK_IRISH"), Messages.getString("JAVA_APP_CHEF_UC01_VIETNAMESE"), Messages.getString("JAVA_APP_CHEF_UC01_OTHER")
                                };
                            } else {
                                a_comboBoxItems = new String[]{Messages.getString("JAVA_APP_CHEF_UC01_CHRISTMAS"), Messages.getString("JAVA_APP_CHEF_UC01_EASTER"), Messages.getString("JAVA_APP_CHEF_UC01_FALL"), Messages.getString("JAVA_APP_CHEF_UC01_NEW_YEAR_EVE"), Messages.getString("JAVA_APP_CHEF_UC01_SPRING"), Messages.getString("JAVA_APP_CHEF_UC01_SUMMER"), Messages.getString("JAVA_APP_CHEF_UC01_WINTER"), Messages.getString("JAVA_APP_CHEF_UC01_OTHER")
                                };
                            }

                            // Items are replaced and then sorted, so the displayed order does not
                            // follow the array order above.
                            a_comboBoxLocal.setItems(a_comboBoxItems);
                            a_comboBoxLocal.sortItems();
                        } else {
                            EditableTextItem a_textEdit;

                            if (!(textField instanceof EditableTextItem)) {
                                textField = a_textEdit = new EditableTextItem(null, comboBox.getWidth(), 1);
                                ((Widget) textField).setOwner(this);
                            } else {
                                a_textEdit = (EditableTextItem) textField;
                            }

                            // Serving accepts up to three digits, for example "12"; other labels
                            // accept any text up to 100 characters.
                            if (Messages.getString("JAVA_APP_CHEF_UC02_SERVING").equals(a_type)) {
                                a_textEdit.setConstraints(TextField.NUMERIC);
                                a_textEdit.setMaxLength(3);
                            } else {
                                a_textEdit.setConstraints(TextField.ANY);
                                a_textEdit.setMaxLength(100);
                            }
                            // Clearing the text stops a value typed for the previous label from
                            // carrying over to the new one.
                            a_textEdit.setText("");
                        }

                        // The new or reused widget is stored at the odd index next to its chooser,
                        // where both getters look for it.
                        itemList.setElementAt(textField, i + 1);

                        // Moves the selection forward one item so it lands on the next item in the
                        // list.
                        selectedIndex++;
                        repaint();
                        break;
                    }
                }
            }
        }
    }

    /**
     * The focused widget gets the repeated key first; the list's own repeat handling, such as
     * scrolling, runs only when the widget returns false.
     */
    public final void onKeyRepeat(int keyCode) {
        Widget currentItem = getCurrentItem();
        if (currentItem.handleKey(keyCode)) {
            return;
        }
        super.onKeyRepeat(keyCode);
    }

    public final void onUnhandledKey(int keyCode) {
        super.onUnhandledKey(keyCode);

        // keyConsumed is checked after the superclass has had the key, so the soft key acts only
        // when nothing else used it.
        if (!keyConsumed) {
            // -11: left soft key
            if (keyCode == -11) {
                // Filters are cleared before leaving, so the form is empty on its next visit.
                resetFilters();
                returnToPrevious();
            }
        }
    }

    /**
     * Runs from the constructor and on leaving. It sets every chooser to -1 and empties every text
     * value, which makes both getters return all nulls until the first chooser is set again.
     */
    private void resetFilters() {
        //Clear components
        for (int i = itemList.size() - 1; i >= 0; i--) {
            Widget component = (Widget) itemList.elementAt(i);
            if (component instanceof ComboBox) {
                ((ComboBox) component).setSelectedIndex(-1);
            } else {
                (
                        (EditableTextItem) component).setText("");
            }

        }
        // Puts the selection on item 1, the value widget of the first row.
        selectedIndex = 1;

        // Set first filter to name
        ((ComboBox) itemList.elementAt(0)).selectItem(Messages.getString("JAVA_APP_CHEF_UC02_NAME"));
    }
}
