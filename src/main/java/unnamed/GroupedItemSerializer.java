package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.sonyericsson.app.mchef.model.Record;
import com.sonyericsson.app.mchef.model.RecordSerializer;

/**
 * Writes and reads item data from a record.
 */
public final class GroupedItemSerializer extends RecordSerializer {

    /**
     * Serializes the grouped item into a byte array.
     *
     * @param record the object to be serialized
     * @return the serialized data as a byte array
     */
    public final byte[] serialize(final Record record) {
        // The record must be a GroupedItem; any other type throws ClassCastException here.
        GroupedItem groupedItem = (GroupedItem)record;
        
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(stream);
        try {
            // item title
            RecordSerializer.writeString(out, groupedItem.getRecordId());
            // item position
            out.writeInt(groupedItem.getPosition());
            // item count
            out.writeInt(groupedItem.getCount());
            
            // Layout is id, position, count, item count, then the id and position of each item.
            // The ingredient block follows only when there is at least one item. With no items the
            // data ends at the zero count, and decode reads no further.
            Record[] items = groupedItem.getItems();
            if (items != null && items.length > 0) {
            	// Number of items
            	out.writeInt(items.length);
            	for (int i = 0; i < items.length; i++) {
            		Record childRecipe = items[i];
                    // item title
                    RecordSerializer.writeString(out, childRecipe.getRecordId());
                    // item position
                    out.writeInt(childRecipe.getPosition());
            	}
                
                Ingredient[] ingredientSections = groupedItem.getIngredients();
                if (ingredientSections != null && ingredientSections.length > 0) {
                	// Number of ingredients
                	out.writeInt(ingredientSections.length);
                	for (int i = 0; i < ingredientSections.length; i++) {
                		Ingredient ingredient = ingredientSections[i];
                		// unit
                		RecordSerializer.writeString(out, ingredient.getName());
                		// name
                		RecordSerializer.writeString(out, ingredient.getUnit());
                		// amount
                		out.writeFloat(ingredient.getAmount());
                	}
                }
                else {
                	// no ingredients
                	out.writeInt(0);
                }
            }
            else {
            	// Number of items
            	out.writeInt(0);
            }
        } catch (IOException e) {
        }
        
        // A write failure is ignored, so the bytes may hold only the fields written before it.
        return stream.toByteArray();
    }

    /**
     * Deserializes the grouped item from a byte array.
     *
     * @param rawData the data used for deserialization
     * @param record the object to be populated with data
     */
    public final void decode(final byte[] rawData, final Record  record) {
    	GroupedItem groupedItem = (GroupedItem)record;
        // A short or broken stream stops decoding without an error; fields read before that point
        // stay set on the record.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rawData));
        try {
            groupedItem.setRecordId(in.readUTF()); // set the grouped item's name as id.
            groupedItem.setPosition(in.readInt());
            groupedItem.setCount(in.readInt());

            // A count of zero or less leaves the items and ingredients already on the record
            // unchanged.
            int items = in.readInt();
            if (items > 0) {
            	Recipe[] recipeList = new Recipe[items];
            	for (int i = 0; i < items; i++) {
            		// Items always come back as Recipe objects holding only an id and a position.
            		Recipe childRecipe = new Recipe();
            		childRecipe.setRecordId(in.readUTF());
            		childRecipe.setPosition(in.readInt());
            		recipeList[i] = childRecipe;
            	}
            	
            	groupedItem.setItems(recipeList);
            	
            	// This is read only after items, because serialize writes no ingredient count when
            	// there are no items.
            	int ingredients = in.readInt();
            	if (ingredients > 0) {
            		Ingredient[] ingredientList = new Ingredient[ingredients];
            		for (int i = 0; i < ingredients; i++) {
            			Ingredient ingredient = new Ingredient();
            			ingredient.setName(in.readUTF());
            			ingredient.setUnit(in.readUTF());
            			ingredient.setAmount(in.readFloat());
                    	ingredientList[i] = ingredient;
            		}
            		
            		groupedItem.setIngredients(ingredientList);
            	}
            }
        } catch (IOException e) {
        }
    }      
}
