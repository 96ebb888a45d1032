package com.quarinex.apps.braillearnt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * BrailleLetterAdapter.java is a class which extends
 * the ArrayAdapter class in order to present a list in
 * a custom format.
 */
public class BrailleLetterAdapter extends ArrayAdapter<BrailleLetter> {

    /**
     * The constructor method of the BrailleLetterAdapter class.
     * @param context       The current context.
     * @param brailleLetters The Braille letters to show in the list.
     */
    public BrailleLetterAdapter(Context context, ArrayList<BrailleLetter> brailleLetters) {
        // Resource id 0 is passed because getView inflates its own layout instead of using the
        // default one.
        super(context, 0, brailleLetters);
    }

    /**
     * getView method creates a new instance of the selection of the layout.
     *
     * @param position
     *          An integer of the position within the Braille array to return.
     * @param convertView
     *          The View of the segmeent of the list.
     * @param parent
     *          The parent ViewGroup of the current List.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused as they are, so every dot image and the text must be set on
        // each call, both when true and when false, or stale values from an earlier row would
        // show.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent,
                    false);
        }

        // Get the BrailleLetter at this position.
        BrailleLetter brailleLetter = getItem(position);

        // Convert the first dot into an imageView.
        ImageView dot1 = (ImageView) convertView.findViewById(R.id.one);
        // If the correct input is true, set the pin to raised.
        if (brailleLetter.getDot1()) {
            // Set image to the shape of a braille pin raised.
            dot1.setImageResource(R.drawable.circle_off);
        }
        // else, the pin is set to blank canvas.
        else {
            // Set image to the shape of a braille pin lowered.
            dot1.setImageResource(R.drawable.circlenon);
        }

        // Convert the second dot into an imageView.
        ImageView dot2 = (ImageView) convertView.findViewById(R.id.two);
        // If the correct input is true, set the pin to raised.
        if (brailleLetter.getDot2()) {
            // Set image to the shape of a braille pin raised.
            dot2.setImageResource(R.drawable.circle_off);
        }
        // else, the pin is set to blank canvas.
        else {
            // Set image to the shape of a braille pin lowered.
            dot2.setImageResource(R.drawable.circlenon);
        }

        // Convert the third pin into an imageView.
        ImageView dot3 = (ImageView) convertView.findViewById(R.id.three);
        // If the correct input is true, set the pin to raised.
        if (brailleLetter.getDot3()) {
            // Set image to the shape of a braille pin raised.
            dot3.setImageResource(R.drawable.circle_off);
        }
        // else, the pin is set to blank canvas.
        else {
            // Set image to the shape of a braille pin lowered.
            dot3.setImageResource(R.drawable.circlenon);
        }

        // Convert the fourth pin into an imageView.
        ImageView dot4 = (ImageView) convertView.findViewById(R.id.four);
        // If the correct input is true, set the pin to raised.
        if (brailleLetter.getDot4()) {
            // Set image to the shape of a braille pin raised.
            dot4.setImageResource(R.drawable.circle_off);
        }
        // else, the pin is set to blank canvas.
        else {
            // Set image to the shape of a braille pin lowered.
            dot4.setImageResource(R.drawable.circlenon);
        }

        // Convert the fifth pin into an imageView.
        ImageView dot5 = (ImageView) convertView.findViewById(R.id.five);
        // If the correct input is true, set the pin to raised.
        if (brailleLetter.getDot5()) {
            // Set image to the shape of a braille pin raised.
            dot5.setImageResource(R.drawable.circle_off);
        }
        // else, the pin is set to blank canvas.
        else {
            // Set image to the shape of a braille pin lowered.
            dot5.setImageResource(R.drawable.circlenon);
        }

        // Convert the sixth pin into an imageView.
        ImageView dot6 = (ImageView) convertView.findViewById(R.id.six);
        // If the correct input is true, set the pin to raised.
        if (brailleLetter.getDot6()) {
            // Set image to the shape of a braille pin raised.
            dot6.setImageResource(R.drawable.circle_off);
        }
        // else, the pin is set to blank canvas.
        else {
            // Set image to the shape of a braille pin lowered.
            dot6.setImageResource(R.drawable.circlenon);
        }

        // Set the letter of the braille character onto a TextView.
        TextView wordView = (TextView) convertView.findViewById(R.id.listview_word);
        // The six dots are set in the same order as the constructor arguments, dot1 to dot6,
        // mapped to the ids one to six.
        wordView.setText(brailleLetter.getWord());

        // Each getDotN result is unboxed, so a letter built with a null dot throws
        // NullPointerException here.
        return convertView;

    }

}
