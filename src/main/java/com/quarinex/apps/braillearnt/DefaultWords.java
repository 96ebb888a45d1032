package com.quarinex.apps.braillearnt;

import java.util.ArrayList;

/**
 * DefaultWords.java holds the default word list: the letters a to z,
 * each with its standard six-dot Braille pattern.
 */
public class DefaultWords {

    /**
     * The dots raised for each letter from a to z, numbered 1 to 3 down
     * the left column and 4 to 6 down the right column.
     */
    private static final String[] DOTS = {
            "1", "12", "14", "145", "15", "124", "1245", "125", "24", "245",
            "13", "123", "134", "1345", "135", "1234", "12345", "1235", "234", "2345",
            "136", "1236", "2456", "1346", "13456", "1356"
    };

    /**
     * Returns a new list of the default words, with index 0 to 25 for a to z.
     *
     * @return The 26 letters as BrailleLetter objects.
     */
    public static ArrayList<BrailleLetter> getWords() {
        ArrayList<BrailleLetter> words = new ArrayList<BrailleLetter>();
        // The count follows DOTS, so its order must stay a to z; a 27th entry would give the
        // character after 'z'.
        for (int i = 0; i < DOTS.length; i++) {
            String dots = DOTS[i];
            // Each digit in the string raises that dot, so "145" for d gives dots 1, 4 and 5.
            words.add(new BrailleLetter(i, String.valueOf((char) ('a' + i)),
                    dots.contains("1"), dots.contains("2"), dots.contains("3"),
                    dots.contains("4"), dots.contains("5"), dots.contains("6")));
        }
        return words;
    }

}
