/*
 * Combines boolean votes so the result is true only when every registered voter votes true, and
 * reports the current result to an optional listener whenever voters or votes change.
 */
package com.taltator.smarty.sdk.internal.utils;

import java.util.ArrayList;
import java.util.List;

public class UnanimousVoting {

    private List<Voter> voters;
    private Listener listener;

    public UnanimousVoting() {
        this.voters = new ArrayList<>();
    }

    public boolean getResult() {
        // With no voters the result is true. The &= operator asks every voter instead of stopping
        // at the first false.
        boolean agree = true;

        for (Voter v : voters) {
            agree &= v.getVote();
        }

        return agree;
    }

    /**
     * The listener gets the result on every add or remove, even when the result stays the same;
     * with no listener nothing happens.
     */
    public void requestVoteCounting() {
        if (this.listener != null) {
            this.listener.onVotingChanged(getResult());
        }
    }

    public void addVoter(Voter voter) {
        this.voters.add(voter);

        requestVoteCounting();
    }

    public void removeVoter(Voter voter) {
        this.voters.remove(voter);

        requestVoteCounting();
    }

    public boolean containsVoter(Voter voter) {
        return this.voters.contains(voter);
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public static interface Voter {
        boolean getVote();
    }

    /**
     * As an inner class it is bound to its enclosing voting, and a changed vote triggers that
     * voting's counting. It still has to be added with addVoter to be counted.
     */
    public class ImpatientVoter implements Voter {

        private boolean vote;

        public ImpatientVoter(boolean vote) {
            this.vote = vote;
        }

        @Override
        public boolean getVote() {
            return vote;
        }

        public void setVote(boolean vote) {
            if (this.vote != vote) {
                this.vote = vote;
                requestVoteCounting();
            }
        }
    }

    public static interface Listener {
        void onVotingChanged(boolean result);
    }

}
