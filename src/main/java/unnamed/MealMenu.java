package unnamed;

import java.util.Vector;

import com.sonyericsson.app.mchef.model.Record;

/**
 * A meal menu: a name (title), a list name (label), a description, its six
 * course sections with the recipes chosen for each, and optionally a
 * schedule. The description is kept in the summary, which the menu codec
 * saves.
 */
public class MealMenu extends Record {

    /**
     * String keys of the labels of the six course sections, in their order.
     */
    private static final String[] SECTION_KEYS = {
        "JAVA_APP_CHEF_UC01_APPETIZER",
        "JAVA_APP_CHEF_UC01_SOUP",
        "JAVA_APP_CHEF_UC01_SALAD",
        "JAVA_APP_CHEF_UC01_MAIN_COURSE",
        "JAVA_APP_CHEF_UC01_DESSERT",
        "JAVA_APP_CHEF_UC01_BEVERAGE"
    };

    /**
     * Image shown next to each course section.
     */
    private static final String SECTION_IMAGE = "/images/recipe_default.jpg";

    /**
     * Course sections (MenuSection), never null.
     */
    private Vector sections = new Vector();

    /**
     * Schedule of the menu, null when it is not scheduled.
     */
    private Schedule schedule;

    /**
     * True for a menu made by the wizard and not saved yet.
     */
    private boolean flagged;

    /**
     * Default constructor.
     */
    public MealMenu() {
    }

    /**
     * Returns the course sections of the menu.
     * 
     * @return Vector of MenuSection, never null
     */
    public final Vector getSections() {
        return sections;
    }

    /**
     * Replaces the course sections of the menu.
     * 
     * @param someSections
     *            Vector of MenuSection; null removes all sections.
     */
    public final void setSections(final Vector someSections) {
        if (someSections == null) {
            this.sections = new Vector();
        } else {
            // The caller's Vector is kept, not copied, so later changes to it show in the menu.
            this.sections = someSections;
        }
    }

    /**
     * Returns the schedule of the menu.
     * 
     * @return the schedule, or null if the menu is not scheduled
     */
    public final Schedule getSchedule() {
        return schedule;
    }

    /**
     * Updates the schedule of the menu.
     * 
     * @param aSchedule
     *            the schedule, or null.
     */
    public final void setSchedule(final Schedule aSchedule) {
        this.schedule = aSchedule;
    }

    /**
     * Returns the description of the menu.
     * 
     * @return String
     */
    public final String getDescription() {
        // The description has no field of its own; it shares the summary, so setting either
        // changes both.
        return getSummary();
    }

    /**
     * Updates the description of the menu.
     * 
     * @param description
     *            String
     */
    public final void setDescription(final String description) {
        setSummary(description);
    }

    /**
     * Tells whether the menu was made by the wizard and is not saved yet.
     * 
     * @return boolean
     */
    public final boolean isFlagged() {
        return flagged;
    }

    /**
     * Marks the menu as made by the wizard and not saved yet.
     * 
     * @param isFlagged
     *            boolean
     */
    public final void setFlagged(final boolean isFlagged) {
        // This flag is not written by the menu codec.
        this.flagged = isFlagged;
    }

    /**
     * Prepares the course sections to be shown: adds the missing ones so that
     * the menu has its six sections, and gives each its course key, its label
     * in the current language and its image.
     */
    public final void loadSectionImages() {
        // This pads the list up to six sections only. Sections beyond the sixth are kept and
        // untouched by the loop below.
        for (int i = sections.size(); i < SECTION_KEYS.length; i++) {
            sections.addElement(new MenuSection());
        }
        // Section i always gets SECTION_KEYS[i], so a section's course depends on its position.
        // Label and title are overwritten on every call with the current language, replacing any
        // saved label.
        for (int i = 0; i < SECTION_KEYS.length; i++) {
            MenuSection section = (MenuSection) sections.elementAt(i);
            String label = Messages.getString(SECTION_KEYS[i]);
            section.setCourseKey(SECTION_KEYS[i]);
            section.setLabel(label);
            section.setTitle(label);
            // The menu codec does not store images, so this call is needed after decoding before
            // sections are shown.
            section.setImage(ImageCache.loadImage(SECTION_IMAGE));
        }
    }
}
