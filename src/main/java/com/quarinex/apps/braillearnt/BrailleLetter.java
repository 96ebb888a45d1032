package com.quarinex.apps.braillearnt;

/**
 * BrailleLetter.java is a class that defines a Braillle letter.
 * It stores a letter, and Boolean values representing the six
 * pins of a Braille character.
 * <p/>
 * A true value represents the pin being raised, a false value
 * represents the pin being lowered.
 */
public class BrailleLetter {
    /**
     * Boxed fields can be null; index and word are compared null-safely in equals, but the dot
     * getters unbox in the adapter and would throw there on null.
     */
    private Integer index;
    private String word;

    //True if pin is up. False if pin is down.
    private Boolean dot1;
    private Boolean dot2;
    private Boolean dot3;
    private Boolean dot4;
    private Boolean dot5;
    private Boolean dot6;


    /**
     * Constructor method of BrailleLetter.java
     *
     * @param index The index of the inflated Braille Array
     * @param word  The letter/word the Braille character represents
     * @param dot1  The state of the first pin (top left)
     * @param dot2  The state of the second pin (middle left)
     * @param dot3  The state of the third pin (bottom left)
     * @param dot4  The state of the fourth pin (top right)
     * @param dot5  The state of the fifth pin (middle right)
     * @param dot6  The state of the sixth pin (bottom right)
     */
    public BrailleLetter(Integer index, String word, Boolean dot1, Boolean dot2, Boolean dot3,
                         Boolean dot4, Boolean dot5, Boolean dot6) {
        this.index = index;
        this.word = word;
        this.dot1 = dot1;
        this.dot2 = dot2;
        this.dot3 = dot3;
        this.dot4 = dot4;
        this.dot5 = dot5;
        this.dot6 = dot6;
    }


    /**
     * A public accessor returning the contents of {@link #index}
     *
     * @return Returns an Integer from {@link #index}.
     */
    public Integer getIndex() {
        return index;
    }

    /**
     * Returns a String representation of the Braille character.
     *
     * @return {@link #word}, which is a String representation of the
     * Braille character.
     */
    public String getWord() {
        return word;
    }

    /**
     * Returns {@link #dot1} as a Boolean.
     *
     * @return Returns a Boolean representing the state of first pin.
     */
    public Boolean getDot1() {
        return dot1;
    }

    /**
     * Returns {@link #dot2} as a Boolean.
     *
     * @return Returns a Boolean representing the state of second pin.
     */
    public Boolean getDot2() {
        return dot2;
    }

    /**
     * Returns {@link #dot3} as a Boolean.
     *
     * @return Returns a Boolean representing the state of third pin.
     */
    public Boolean getDot3() {
        return dot3;
    }

    /**
     * Returns {@link #dot4} as a Boolean.
     *
     * @return Returns a Boolean representing the state of fourth pin.
     */
    public Boolean getDot4() {
        return dot4;
    }

    /**
     * Returns {@link #dot5} as a Boolean.
     *
     * @return Returns a Boolean representing the state of fifth pin.
     */
    public Boolean getDot5() {
        return dot5;
    }

    /**
     * Returns {@link #dot6} as a Boolean.
     *
     * @return Returns a Boolean representing the state of sixth pin.
     */
    public Boolean getDot6() {
        return dot6;
    }


    /**
     * Compare if two instances of the BrailleLetter class are equal,
     * by their index and word.
     *
     * @param obj The object of BrailleLetter to compare to this one.
     */
    @Override
    public boolean equals(Object obj) {
        // Equality uses only index and word; two letters with different dots but the same index
        // and word are equal.
        if (obj == null || getClass() != obj.getClass()) return false;
        BrailleLetter letter = (BrailleLetter) obj;
        // Two nulls count as equal. hashCode is not overridden, so equal letters may hash
        // differently in hash-based collections.
        return ((this.getIndex() == null) ? (letter.getIndex() == null) : this.getIndex().equals
                (letter.getIndex())) && ((this.getWord() == null) ? (letter.getWord() == null) : this
                .getWord().equals(letter.getWord()));
    }

}
