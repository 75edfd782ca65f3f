/*
 * A recipe record holding nutrition values, text attributes, ingredients and a serving count, plus
 * access to its photo. The float nutrition values all start at -1, sodium through its initializer
 * and the rest through the constructor, while servings starts at 0. openImageStream reads the
 * photo from a per-recipe record store; getImage turns it into an Image, preferring bundled
 * placeholder pictures chosen by bits of the record's index, and getImageBytes returns raw bytes,
 * falling back to the bundled default picture.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import com.sonyericsson.app.mchef.model.Record;

public class Recipe extends Record {
    private float calories;
    private float carbohydrates;
    private float cholesterol;
    private String course;
    private String cuisine;
    private float fat;
    private float fiber;
    private Ingredient[] ingredients;
    private float percentCaloriesFromCarbohydrates;
    private float percentCaloriesFromFat;
    private String preparationMethod;
    private float protein;
    private String season;
    private int servings;
    /**
     * Set here because the constructor does not set it.
     */
    private float sodium = -1;

    public Recipe() {
        super();

        setCalories(-1);
        setCarbohydrates(-1);
        setCholesterol(-1);
        setFat(-1);
        setFiber(-1);

        setPercentCaloriesFromCarbohydrates(-1);
        setPercentCaloriesFromFat(-1);

        setProtein(-1F);
    }

    public final float getCalories() {
        return calories;
    }

    public final void setCalories(float calories) {
        this.calories = calories;
    }

    public final float getCarbohydrates() {
        return carbohydrates;
    }

    public final void setCarbohydrates(float carbohydrates) {
        this.carbohydrates = carbohydrates;
    }

    public final float getCholesterol() {
        return cholesterol;
    }

    public final void setCholesterol(float cholesterol) {
        this.cholesterol = cholesterol;
    }

    public final String getCourse() {
        return course;
    }

    public final void setCourse(String course) {
        this.course = course;
    }

    public final String getCuisine() {
        return cuisine;
    }

    public final void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public final float getFat() {
        return fat;
    }

    public final void setFat(float fat) {
        this.fat = fat;
    }

    public final float getFiber() {
        return fiber;
    }

    public final void setFiber(float fiber) {
        this.fiber = fiber;
    }

    public final Ingredient[] getIngredients() {
        return this.ingredients;
    }

    public final void setIngredients(Ingredient[] ingredients) {
        this.ingredients = ingredients;
    }

    public final float getPercentCaloriesFromCarbohydrates() {
        return percentCaloriesFromCarbohydrates;
    }

    public final void setPercentCaloriesFromCarbohydrates(float percentCaloriesFromCarbohydrates) {
        this.percentCaloriesFromCarbohydrates = percentCaloriesFromCarbohydrates;
    }

    public final float getPercentCaloriesFromFat() {
        return percentCaloriesFromFat;
    }

    public final void setPercentCaloriesFromFat(float percentCaloriesFromFat) {
        this.percentCaloriesFromFat = percentCaloriesFromFat;
    }

    public final String getPreparationMethod() {
        return preparationMethod;
    }

    public final void setPreparationMethod(String preparationMethod) {
        this.preparationMethod = preparationMethod;
    }

    public final float getProtein() {
        return protein;
    }

    public final void setProtein(float protein) {
        this.protein = protein;
    }

    public final String getSeason() {
        return season;
    }

    public final void setSeason(String season) {
        this.season = season;
    }

    public final int getServings() {
        return servings;
    }

    public final void setServings(int servings) {
        this.servings = servings;
    }

    public final float getSodium() {
        return sodium;
    }

    public final void setSodium(float sodium) {
        this.sodium = sodium;
    }

    /**
     * Bit 4 of the index wins, then bit 2, which picks the new-version picture when bit 1 is also
     * set: index 7 gives the not-available picture, 3 the new-version one, 2 the new one, and 1 or
     * 0 the stored photo. A missing or undecodable photo falls back to the default picture, and
     * the stream is closed either way.
     */
    public final Image getImage() {
        if ((getIndex() & 4) != 0) {
            return ImageCache.loadImage("/images/recipe_not_available.jpg");
        } else if ((getIndex() & 2) != 0) {
            if ((getIndex() & 1) != 0) {
                return ImageCache.loadImage("/images/recipe_new_version.jpg");
            }
            return ImageCache.loadImage("/images/recipe_new.jpg");
        }
        InputStream istream = openImageStream();
        Image imageData = null;
        try {
            if (istream != null) {
                imageData = Image.createImage(istream);
            } else {
                imageData = ImageCache.loadImage("/images/recipe_default.jpg");
            }
        } catch (IOException ioe) {
            imageData = ImageCache.loadImage("/images/recipe_default.jpg");
        } finally {
            try {
                if (istream != null) {
                    istream.close();
                }
            } catch (IOException ignored) {
            }
        }
        return imageData;
    }

    /**
     * Ignores the index bits. Returns the stored photo's bytes, or the bundled default picture's
     * when there is no photo, or null if neither opens or reading fails, including running out of
     * memory.
     */
    public final byte[] getImageBytes() {
        InputStream istream = openImageStream();
        if (istream == null) {
            istream = getClass().getResourceAsStream("/images/recipe_default.jpg");
        }
        if (istream == null) {
            return null;
        }
        byte[] bytes = null;
        try {
            int off = 0;
            int jpgSize = 2 * 1024;
            bytes = new byte[jpgSize];
            int data;
            // Reads one byte at a time into a buffer that starts at 2048 bytes and grows by a
            // fifth when full: 2048 plus 409.6 truncates to 2457, then 2948. The result is copied
            // into an array of exactly the bytes read.
            while ((data = istream.read()) != -1) {
                if (off == jpgSize) {
                    //increase by 20%
                    jpgSize += jpgSize * 0.2f;
                    byte[] jpgBytes = new byte[jpgSize];
                    System.arraycopy(bytes, 0, jpgBytes, 0, off);
                    bytes = jpgBytes;
                }
                bytes[off] = (byte) data;
                off += 1;
            }
            byte[] jpgBytes = new byte[off];
            System.arraycopy(bytes, 0, jpgBytes, 0, jpgBytes.length);
            bytes = jpgBytes;
        } catch (Exception | OutOfMemoryError ioe) {
            bytes = null;
        } finally {
            try {
                // istream cannot be null here, since a null stream returned earlier.
                istream.close();
            } catch (IOException ignored) {
            }
        }
        return bytes;
    }

    /**
     * Opens the record store named from this recipe's record id and, only when it holds exactly
     * one record, wraps that record's bytes in an in-memory stream that stays readable after the
     * store is closed. Any failure returns null, and closeIfStale runs in the finally block.
     */
    private InputStream openImageStream() {
        InputStream istream = null;
        RecordStoreWrapper recordStore = null;
        try {
            String imageName = RecipeDao.imageStoreNameFor(getRecordId());
            // load photo recipe from RMS
            recordStore = new RecordStoreWrapper();
            if (recordStore.open(imageName)) {
                if (recordStore.getRecordCount() == 1) {
                    istream = new ByteArrayInputStream(recordStore.readRecord(recordStore.lastRecordId()));
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (recordStore != null) {
                    recordStore.closeIfStale();
                }
            } catch (Exception ignored) {
            }
        }
        return istream;
    }

}
