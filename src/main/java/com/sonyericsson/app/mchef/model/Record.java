package com.sonyericsson.app.mchef.model;

import javax.microedition.lcdui.Image;

/**
 * This class holds the information for each item. This information includes
 * unique id, index in the collection, Title, Summary image, image, error
 * message.
 * 
 */
public class Record {

    /**
     * Unique id of the item.
     */
    private String recordId;

    /**
     * Index in the collection.
     */
    private int index;

    /**
     * Title of the item.
     */
    private String title;

    /**
     * Short description about the item.
     */
    private String summary;

    /**
     * Image representing the item.
     */
    private Image image;

    /**
     * Label for the item.
     */
    private String label;

    /**
     * Name of the item.
     */
    private String name;
    
    /**
     * -1 means the record has not been matched in a store. RecordSearch sets it to the RMS record
     * id of the match.
     */
    private int position = -1;

    /**
     * Record counter to ensure unique record ids.
     */
    private static int counter = 0;

    /**
     * Constructor that creates a new item with a generated id.
     */
    public Record() {
        // Depending on the application lifecycle, the counter will be
        // continuosly generated based on the last created item.
        recordId = "" + (++counter);
    }

    /**
     * Retrieves the title of the item.
     * 
     * @return String
     */
    public final String getTitle() {
        return title;
    }

    /**
     * Updates the title of the item.
     * 
     * @param aTitle
     *            String
     */
    public final void setTitle(final String aTitle) {
        this.title = aTitle;
    }

    /**
     * Retrieves the id of the item.
     * 
     * @return String
     */
    public final String getRecordId() {
        // Generated ids are decimal strings counted from "1" in each run. The static counter is
        // not stored, so it restarts with the application.
        return recordId;
    }

    /**
     * Updates id of the item.
     * 
     * @param id
     *            Id to update.
     */
    public final void setRecordId(final String id) {
        // Replaces the generated id, e.g. with the id that RecordSerializer.readStringInto reads
        // from a stored record.
        recordId = id;
    }

    /**
     * Retrieves the image of the item.
     * 
     * @return image
     */
    public Image getImage() {
        return image;
    }

    /**
     * Updates the image of the item.
     * 
     * @param i
     *            Image to update.
     */
    public final void setImage(final Image i) {
        this.image = i;
    }

    /**
     * Retrieves the label of the item.
     * 
     * @return String
     */
    public final String getLabel() {
        return label;
    }

    /**
     * Updates the label of the item.
     * 
     * @param aLabel
     *            label to update
     */
    public final void setLabel(final String aLabel) {
        this.label = aLabel;
    }

    /**
     * Retrieves the index of the item.
     * 
     * @return int
     */
    public final int getIndex() {
        return index;
    }

    /**
     * Updates the index of the item.
     * 
     * @param i
     *            index to update.
     */
    public final void setIndex(final int i) {
        // Index is the place in a collection and is unrelated to position, which holds the RMS
        // record id.
        this.index = i;
    }

    /**
     * Retrieves the summary of the item.
     * 
     * @return String
     */
    public final String getSummary() {
        return summary;
    }

    /**
     * Updates the summary of the item.
     * 
     * @param summary
     *            summary to update.
     */
    public final void setSummary(final String summary) {
        this.summary = summary;
    }

    /**
     * Retrieves the string representation of the item.
     * 
     * @return label
     */
    public String toString() {
        // Returns the label, which is null until setLabel is called.
        return label;
    }

    /**
     * @return the name
     */
    public final String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * @return the position
     */
    public final int getPosition() {
        return position;
    }

    /**
     * @param position the position to set
     */
    public final void setPosition(int position) {
        this.position = position;
    }
}
