/*
 * Shows one board cell as a transparent image button that remembers its board index, the mark
 * placed on it, whether it is used, and a tint color. putCircle and putCross record the mark, tint
 * with the stored color, and pick a dark, light or normal drawable depending on that color, so
 * setColor should be called before them. reset clears the mark and the image.
 */
package com.torratia.duel_free__aat_google;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageButton;

public class TTTButton extends ImageButton {
    private int type, index, color;
    private boolean used;

    public TTTButton(Context context) {
        super(context);
        type = TTTBoard.tttEmpty;
        index = 0;
        used = false;
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setIndex(int idx) {
        this.index = idx;
    }

    public int getIndex() {
        return this.index;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean value) {
        used = value;
    }

    /**
     * Three specific colors select the dark drawable and yellow selects the light one; any other
     * color, including the default 0, selects the normal one.
     */
    public void putCircle() {
        this.type = TTTBoard.tttO;
        used = true;
        setColorFilter(getColor());
        if (this.color == Color.rgb(60, 60, 155) || this.color == Color.rgb(212, 0, 0) || this.color == Color.rgb(212, 0, 144)) {
            System.out.println("daje ciemny podklad");
            setImageResource(R.drawable.tic_o_dark);
        } else if (this.color == Color.YELLOW) {
            System.out.println("daje jasny podklad");
            setImageResource(R.drawable.tic_o_light);
        } else {
            System.out.println("daje normalny podklad");
            setImageResource(R.drawable.tic_o);
        }

    }

    public void putCross() {
        this.type = TTTBoard.tttX;
        used = true;
        setColorFilter(getColor());
        if (this.color == Color.rgb(60, 60, 155) || this.color == Color.rgb(212, 0, 0) || this.color == Color.rgb(212, 0, 144)) {
            System.out.println("daje ciemny podklad");
            setImageResource(R.drawable.tic_x_dark);
        } else if (this.color == Color.YELLOW){
            System.out.println("daje jasny podklad");
            setImageResource(R.drawable.tic_x_light);
        } else {
            System.out.println("daje normalny podklad");
            setImageResource(R.drawable.tic_x);
        }
    }

    public void setColor(int c){
        this.color = c;
    }

    public int getColor() {
        return this.color;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Resource id 0 removes the image, while the color is kept for the next mark.
     */
    public void reset() {
        used = false;
        type = TTTBoard.tttEmpty;
        setImageResource(0);
    }

}
