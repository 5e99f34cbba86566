/*
 * Holds one card as a plain mutable bean with no logic of its own. The four-argument constructor
 * sets every field except id, and the empty one leaves all fields at their defaults.
 */
package flashcards.mgdev.com.flashcardsapp.models;

/**
 * One card of a pack: a value, its definition and whether it is remembered.
 */
public class Flashcard {
    /**
     * Stays 0 until setId assigns it, because neither constructor sets it.
     */
    private int id;
    private int packId;
    private String value;
    private String definition;
    private boolean remembered;

    public Flashcard() {
    }

    public Flashcard(int packId, String value, String definition, boolean isRemembered) {
        this.packId = packId;
        this.value = value;
        this.definition = definition;
        this.remembered = isRemembered;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPackId() {
        return packId;
    }

    public void setPackId(int packId) {
        this.packId = packId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public boolean isRemembered() {
        return remembered;
    }

    public void setIsRemembered(boolean remembered) {
        this.remembered = remembered;
    }
}
