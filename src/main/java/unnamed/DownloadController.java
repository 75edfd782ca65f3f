/*
 * Runs the download flows for recipes and cookbooks: each check or download method clears the last
 * result, resets the downloader's cancel state, shows an animated progress dialog and starts the
 * network work on a new thread. The other-language methods instead store the target and its kind,
 * seed the language codes with the current language and ask a yes/no question. commandAction then
 * either starts the download at once (NO), or builds a list of the other supported languages (YES)
 * and starts it when the done command arrives. The static accessors let other classes in the
 * package read and write this controller's fields.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class DownloadController implements CommandListener
{
  ///////////////////////////
  // class data members

  private MessageDialog progressForm;

  private final Displayable displayable;

  private final RecipeListener controller;

  /**
   * Cleared to null at the start of every check or download, then set through setDownloadedRecord.
   */
  private com.sonyericsson.app.mchef.model.Record downloadedRecord;

  /**
   * The recipe or cookbook chosen in a downloadOtherLanguage method, cast back according to kind.
   */
  private com.sonyericsson.app.mchef.model.Record target;

  private Command doneCommand;

  private ItemListCanvas languageList;

  /**
   * 0 means target is a Cookbook, 1 means a Recipe; commandAction uses it to pick which download
   * to start.
   */
  private int kind;

  /**
   * Language codes for the download; the first element is the current language, followed by any
   * codes marked in the language list.
   */
  private Vector selectedCodes;

  //////////////////////
  // cstr

  public DownloadController (final Displayable displayable, final RecipeListener controller)
  {
    this.displayable = displayable;
    this.controller = controller;
    // Compared by identity in commandAction, so this one instance must be the one added to the
    // language list.
    doneCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC05_DONE"), Command.OK, 0);
  }

  ///////////////////////
  // implementation

  public final void checkRecipeUpdates ()
  {
    downloadedRecord = null;
    // Clears the cancel state that the CANCEL branch of commandAction sets with
    // ContentDownloader.cancel().
    ContentDownloader.resetCancel();
    try
      {
        progressForm = new MessageDialog(this, Messages.getString("JAVA_APP_CHEF_UC02_CHECK_UPDATES"), Messages
            .getString("JAVA_APP_CHEF_UC02_CHECKING_RECIPE_UPDATES"), "/images/recipe_animation.gif", true);
        final Display display = BaseScreen.getDisplay();
        display.setCurrent(progressForm);
        progressForm.setReturnDisplayable(displayable);
      }
    catch (IOException ioex)
      {
        // If building the dialog throws, the method returns without showing anything or starting a
        // task.
        return;
      }
    final RecipeCheckTask checker = new RecipeCheckTask(this);
    // The check runs on its own thread so the UI thread that delivers commands is not blocked
    // while it works.
    final Thread t = new Thread(checker, "Recipe meta-data downloader");
    t.start();
  }

  public final void downloadOtherLanguageRecipe (final Recipe record)
  {
    kind = 1;
    target = record;
    selectedCodes = new Vector();
    // Because the current language is always added first, choosing NO still downloads in that
    // language.
    selectedCodes.addElement(Settings.getInstance().getLanguage());
    final MessageDialog confirmWindow = new MessageDialog(this, Messages
        .getString("JAVA_APP_CHEF_UC05_DOWN_OTHER_LANG"), MessageDialog.TYPE_CONFIRMATION);
    confirmWindow.setReturnDisplayable(displayable);
    BaseScreen.getDisplay().setCurrent(confirmWindow);
  }

  private void downloadRecipe (final Recipe record)
  {
    downloadedRecord = null;
    ContentDownloader.resetCancel();
    try
      {
        progressForm = new MessageDialog(this, Messages.getString("JAVA_APP_CHEF_UC02_DOWNLOAD"), Messages
            .getString("JAVA_APP_CHEF_UC02_DOWNLOADING_RECIPE"), "/images/recipe_animation.gif", true);
        final Display display = BaseScreen.getDisplay();
        display.setCurrent(progressForm);
        progressForm.setReturnDisplayable(displayable);
      }
    catch (IOException ioex)
      {
        return;
      }
    final RecipeDownloadTask recipeDownloader = new RecipeDownloadTask(this, record);
    final Thread t = new Thread(recipeDownloader, "Recipe downloader");
    t.start();
  }

  public final void checkCookbookUpdates ()
  {
    downloadedRecord = null;
    ContentDownloader.resetCancel();
    try
      {
        progressForm = new MessageDialog(this, Messages.getString("JAVA_APP_CHEF_UC10_CHECK_UPDATES"), Messages
            .getString("JAVA_APP_CHEF_UC10_CHECKING_DOWNLOAD_UPDATES"), "/images/cookbook_animation.gif", true);
        final Display display = BaseScreen.getDisplay();
        display.setCurrent(progressForm);
        progressForm.setReturnDisplayable(displayable);
      }
    catch (IOException ioex)
      {
        return;
      }
    final CookbookCheckTask checker = new CookbookCheckTask(this);
    final Thread t = new Thread(checker, "Cookbook meta-data downloader");
    t.start();
  }

  public final void downloadOtherLanguageCookbook (final Cookbook cookbook)
  {
    kind = 0;
    target = cookbook;
    selectedCodes = new Vector();
    selectedCodes.addElement(Settings.getInstance().getLanguage());
    final MessageDialog confirmWindow = new MessageDialog(this, Messages
        .getString("JAVA_APP_CHEF_UC11_DOWN_OTHER_LANG"), MessageDialog.TYPE_CONFIRMATION);
    confirmWindow.setReturnDisplayable(displayable);
    BaseScreen.getDisplay().setCurrent(confirmWindow);
  }

  private void downloadCookbook (final Cookbook cookbook)
  {
    downloadedRecord = null;
    ContentDownloader.resetCancel();
    try
      {
        progressForm = new MessageDialog(this, Messages.getString("JAVA_APP_CHEF_UC10_DOWNLOAD"), Messages
            .getString("JAVA_APP_CHEF_UC10_DOWNLOADING_RECIPE"), "/images/cookbook_animation.gif", true);
        // Here the return screen is set before the dialog is shown; the other methods set it
        // after, with the same end state.
        progressForm.setReturnDisplayable(displayable);
        final Display display = BaseScreen.getDisplay();
        display.setCurrent(progressForm);
      }
    catch (IOException ioex)
      {
        return;
      }
    final CookbookLoader loader = new CookbookLoader(this, cookbook);
    final Thread t = new Thread(loader, "Cookbook downloader");
    t.start();
  }

  public final void commandAction (final Command c, final Displayable displayable)
  {
    // Every command is first passed on to the language list, if one has been built, before the
    // checks below.
    if (languageList != null)
      {
        languageList.commandAction(c, displayable);
      }
    if (c == MessageDialog.CANCEL_COMMAND)
      {
        // Stops the running download, then leaves the progress dialog; returning here keeps the
        // branches below from running.
        ContentDownloader.cancel();
        progressForm.returnToPrevious();
        return;
      }
    if (c == MessageDialog.OK_COMMAND)
      {
        progressForm.returnToPrevious();
      }
    else if (c == MessageDialog.YES_COMMAND)
      {
        languageList = new KeyBackCommandItem(this, Messages.getString("JAVA_APP_CHEF_SELECTE_LANG"), 12);
        languageList.setReturnDisplayable(this.displayable);
        languageList.setCommandListener(this);
        languageList.setBarColor(204, 101, 00);
        languageList.setAltBarColor(219, 112, 76);
        languageList.setTextColor(153, 102, 00);
        final String[] locales = Messages.getSupportedLocales();
        final String currentLang = Settings.getInstance().getLanguage();
        final Vector otherLanguages = new Vector();
        // For example, with locales {en, de, fr} and current language "DE", the case-insensitive
        // test leaves en and fr.
        for (int i = 0; i < locales.length; ++i)
          {
            if (!currentLang.equalsIgnoreCase(locales[i]))
              {
                otherLanguages.addElement(locales[i]);
              }
          }
        final String[] otherLanguageCodes = new String[otherLanguages.size()];
        for (int i = 0; i < otherLanguages.size(); ++i)
          {
            otherLanguageCodes[i] = otherLanguages.elementAt(i).toString();
          }
        for (int j = 0; j < otherLanguageCodes.length; ++j)
          {
            final com.sonyericsson.app.mchef.model.Record item = new com.sonyericsson.app.mchef.model.Record();
            // The resource table maps each language code to the bytes of that language's display
            // name.
            final byte[] bundle = (byte[]) Messages.resourceTable.get(otherLanguageCodes[j]);
            String desc = null;
            try
              {
                // This is a substring test on the joined list: "de" is found at index 19 and
                // decoded as UTF-8, while "fr" gives -1 and is decoded as ISO-8859-1.
                if ("zh-CHT,zh-HK,zh-TW,de".indexOf(otherLanguageCodes[j]) != -1)
                  {
                    desc = new String(bundle, "UTF8");
                  }
                else
                  {
                    desc = new String(bundle, "ISO-8859-1");
                  }
              }
            catch (final UnsupportedEncodingException e)
              {
                // If the encoding is not supported, the language's name is taken from the messages
                // in the current language instead.
                desc = new String(Messages.getString("JAVA_APP_CHEF_LANG_" + otherLanguageCodes[j].toUpperCase()));
              }
            item.setLabel(desc);
            // The title carries the language code, which the done branch reads back with getTitle.
            item.setTitle(otherLanguageCodes[j]);
            languageList.addItem(item);
          }
        languageList.commandAction(ItemListCanvas.toggleCommand, languageList);
        languageList.addCommand(doneCommand);
        final Display display = BaseScreen.getDisplay();
        display.setCurrent(languageList);
      }
    else if (c == MessageDialog.NO_COMMAND)
      {
        // NO skips language selection, so selectedCodes holds only the current language.
        if (kind == 0)
          {
            downloadCookbook((Cookbook) target);
          }
        else if (kind == 1)
          {
            downloadRecipe((Recipe) target);
          }
      }
    else if (c == doneCommand)
      {
        final com.sonyericsson.app.mchef.model.Record[] markedItems = languageList.getMarkedItems();
        // A null result means nothing was marked, and only the current language is downloaded.
        if (markedItems != null)
          {
            for (int i = 0; i < markedItems.length; ++i)
              {
                selectedCodes.addElement(markedItems[i].getTitle());
              }
          }
        if (kind == 0)
          {
            downloadCookbook((Cookbook) target);
          }
        else if (kind == 1)
          {
            downloadRecipe((Recipe) target);
          }
      }
  }

  ///////////////////////
  // accessors

  static MessageDialog getProgressForm (final DownloadController owner)
  {
    // Each accessor takes the owning controller as an argument instead of being an instance
    // method.
    return owner.progressForm;
  }

  static void setProgressForm (final DownloadController owner, final MessageDialog progressForm)
  {
    owner.progressForm = progressForm;
  }

  static Displayable getDisplayable (final DownloadController owner)
  {
    return owner.displayable;
  }

  static RecipeListener getController (final DownloadController owner)
  {
    return owner.controller;
  }

  static com.sonyericsson.app.mchef.model.Record getDownloadedRecord (final DownloadController owner)
  {
    return owner.downloadedRecord;
  }

  static void setDownloadedRecord (final DownloadController owner, final com.sonyericsson.app.mchef.model.Record record)
  {
    // This is how a result gets stored; the check and download methods reset it to null before
    // each run.
    owner.downloadedRecord = record;
  }

  static Vector getSelectedCodes (final DownloadController owner)
  {
    // Returns the controller's own Vector, so changes made by the caller are seen here.
    return owner.selectedCodes;
  }

  static ItemListCanvas getLanguageList (final DownloadController owner)
  {
    // Null until YES is first chosen on a confirmation dialog.
    return owner.languageList;
  }
}
