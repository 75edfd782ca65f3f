package unnamed;

import com.sonyericsson.app.mchef.model.DaoFactory;

/**
 * Deletes the cookbook of a cookbook edit screen without presenting any dialog
 * 
 */
final class CookbookDeleteThread extends Thread {
  /**
   * The current cookbook edit screen
   */
  private CookbookEditScreen screen;

  /**
   * Creates a new instance of the thread
   * 
   * @param screen the current cookbook edit screen
   */
  CookbookDeleteThread(CookbookEditScreen screen) {
    this.screen = screen;
  }

  /**
   * Deletes the screen cookbook, ignoring any error
   */
  public final void run() {
    try {
      // createRecipeStore supplies the CookbookDao here, as in saveCookbook. Delete errors are
      // dropped because the thread has no way to report them.
      CookbookDao cookbookStore = DaoFactory.getInstance()
      .createRecipeStore();

      cookbookStore.delete(CookbookEditScreen.getCookbook(this.screen));
    } catch (Exception ignore) {
    }
  }
}
