package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import com.sonyericsson.app.mchef.model.Record;

public class Recipe extends Record {
    private float servings;
    private float prepTime;
    private float cookTime;
    private String name2;
    private String description;
    private float rating;
    private float price;
    private Ingredient[] ingredients;
    private float calories;
    private float protein;
    private String imageUrl;
    private float weight;
    private String author;
    private int category;
    private float cost = -1;

    public Recipe() {
        super();

        setServings(-1);
        setPrepTime(-1);
        setCookTime(-1);
        setRating(-1);
        setPrice(-1);

        setCalories(-1);
        setProtein(-1);

        setWeight(-1F);
    }

    public final float getServings() {
        return servings;
    }

    public final void setServings(float servings) {
        this.servings = servings;
    }

    public final float getPrepTime() {
        return prepTime;
    }

    public final void setPrepTime(float prepTime) {
        this.prepTime = prepTime;
    }

    public final float getCookTime() {
        return cookTime;
    }

    public final void setCookTime(float cookTime) {
        this.cookTime = cookTime;
    }

    public final String getName2() {
        return name2;
    }

    public final void setName2(String name2) {
        this.name2 = name2;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final float getRating() {
        return rating;
    }

    public final void setRating(float rating) {
        this.rating = rating;
    }

    public final float getPrice() {
        return price;
    }

    public final void setPrice(float price) {
        this.price = price;
    }

    public final Ingredient[] getIngredients() {
        return this.ingredients;
    }

    public final void setIngredients(Ingredient[] ingredients) {
        this.ingredients = ingredients;
    }

    public final float getCalories() {
        return calories;
    }

    public final void setCalories(float calories) {
        this.calories = calories;
    }

    public final float getProtein() {
        return protein;
    }

    public final void setProtein(float protein) {
        this.protein = protein;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final float getWeight() {
        return weight;
    }

    public final void setWeight(float weight) {
        this.weight = weight;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final int getCategory() {
        return category;
    }

    public final void setCategory(int category) {
        this.category = category;
    }

    public final float getCost() {
        return cost;
    }

    public final void setCost(float cost) {
        this.cost = cost;
    }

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
                istream.close();
            } catch (IOException ignored) {
            }
        }
        return bytes;
    }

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
