/*
 * A lazily created singleton that caches PSRButton views found in the application's current
 * activity. prepareTop fetches the random, rock, paper and scissors buttons, and prepareBottom
 * fetches the opponent button. findViewById returns null for an ID that is not in that activity's
 * layout, so these fields can be null.
 */
package com.torratia.duel_free__aat_google;

public class AnimationPSR {
    private static AnimationPSR instance = null;

    public void prepareTop() {

        randomButton = (PSRButton) MyApplication.getInstance().getCurrentActivity().findViewById(R.id.psrRandomButton);
        rockButton = (PSRButton) MyApplication.getInstance().getCurrentActivity().findViewById(R.id.psrRockButton);
        paperButton = (PSRButton) MyApplication.getInstance().getCurrentActivity().findViewById(R.id.psrPaperButton);
        scissorsButton = (PSRButton) MyApplication.getInstance().getCurrentActivity().findViewById(R.id.psrScissorsButton);

    }

    public void prepareBottom() {

        opponentButton = (PSRButton) MyApplication.getInstance().getCurrentActivity().findViewById(R.id.psrOpponentButton);

    }

    public static AnimationPSR getInstance() {
        if (instance == null) {

            instance = new AnimationPSR();
        }

        return instance;
    }

    /**
     * Clears only the static reference, so the next getInstance builds a new object with empty
     * fields.
     */
    public void close() {
        instance = null;
    }

    AnimationPSR() {


    }


    private PSRButton randomButton;
    private PSRButton rockButton;

    private PSRButton paperButton;
    private PSRButton scissorsButton;

    private PSRButton opponentButton;
}
