/*
 * Converts a menu record to and from bytes in one fixed field order: identifiers and text, two
 * ints, the sections with their recipe IDs, then an optional schedule. serialize and decode must
 * change together, because decode reads in the same order with no version marker and no lengths
 * beyond the counts.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import com.sonyericsson.app.mchef.model.Record;
import com.sonyericsson.app.mchef.model.RecordSerializer;

public final class MenuCodec extends RecordSerializer {
    /**
     * Writes through a DataOutputStream over an in-memory buffer; an IOException is swallowed, so
     * the bytes written up to that point are returned.
     */
    public final byte[] serialize(Record record) {
        MealMenu menu = (MealMenu)record;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);

        try {
            writeString(out, menu.getRecordId());
            writeString(out, menu.getTitle());
            writeString(out, menu.getName());
            writeString(out, menu.getLabel());
            out.writeInt(menu.getIndex());
            writeString(out, menu.getSummary());
            out.writeInt(menu.getPosition());
            Vector sections;
            // A null section list is written as a count of 0, the same as an empty list, so decode
            // cannot tell them apart.
            if ((sections = menu.getSections()) != null) {
                int sectionCount = sections.size();
                out.writeInt(sectionCount);

                for(int i = 0; i < sectionCount; ++i) {
                    MenuSection section = (MenuSection)sections.elementAt(i);
                    writeString(out, section.getLabel());
                    writeString(out, section.getCourseKey());
                    Vector items;
                    if ((items = section.getItems()) != null) {
                        int itemCount = items.size();
                        out.writeInt(itemCount);

                        for(int j = 0; j < itemCount; ++j) {
                            // Only each recipe's record ID is stored, not the recipe itself.
                            writeString(out, ((Recipe)items.elementAt(j)).getRecordId());
                        }
                    } else {
                        out.writeInt(0);
                    }
                }
            } else {
                out.writeInt(0);
            }

            Schedule schedule;
            if ((schedule = menu.getSchedule()) != null) {
                // A boolean flag comes before the schedule so decode knows whether its four
                // strings follow.
                out.writeBoolean(true);
                writeString(out, schedule.getStart());
                writeString(out, schedule.getEnd());
                writeString(out, schedule.getInterval());
                writeString(out, schedule.getDays());
            } else {
                out.writeBoolean(false);
            }
        } catch (IOException e) {
        }

        return bytes.toByteArray();
    }

    /**
     * Fills the given record in place rather than returning a new one; strings are read with
     * readUTF, so writeString must produce that length-prefixed modified UTF-8 form. On an
     * IOException, such as data cut short, the menu keeps whatever fields were set before it.
     */
    public final void decode(byte[] data, Record record) {
        MealMenu menu = (MealMenu)record;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));

        try {
            menu.setRecordId(in.readUTF());
            menu.setTitle(in.readUTF());
            menu.setName(in.readUTF());
            menu.setLabel(in.readUTF());
            menu.setIndex(in.readInt());
            menu.setSummary(in.readUTF());
            menu.setPosition(in.readInt());
            int sectionCount;
            // With a count of 0 no list is set, so the menu's sections stay as they were, possibly
            // null.
            if ((sectionCount = in.readInt()) > 0) {
                Vector sections = new Vector();

                for(int i = 0; i < sectionCount; ++i) {
                    MenuSection section = new MenuSection();
                    section.setLabel(in.readUTF());
                    section.setCourseKey(in.readUTF());
                    int itemCount;
                    if ((itemCount = in.readInt()) > 0) {
                        Vector items = new Vector();

                        for(int j = 0; j < itemCount; ++j) {
                            // Each item comes back as a bare Recipe holding only its record ID.
                            Recipe item = new Recipe();
                            item.setRecordId(in.readUTF());
                            items.addElement(item);
                        }

                        section.setItems(items);
                    }

                    sections.addElement(section);
                }

                menu.setSections(sections);
            }

            // False means no schedule was written; returning here leaves the menu's schedule
            // unchanged.
            if (!in.readBoolean()) {
                return;
            }

            Schedule schedule;
            (schedule = new Schedule()).setStart(in.readUTF());
            schedule.setEnd(in.readUTF());
            schedule.setInterval(in.readUTF());
            schedule.setDays(in.readUTF());
            menu.setSchedule(schedule);
        } catch (IOException e) {
        }
    }
}
