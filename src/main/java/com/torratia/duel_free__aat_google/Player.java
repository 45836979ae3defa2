/*
 * Holds one duel participant's identity, color, avatars and score, and turns moves into GameState
 * copies for the host. Two static slots keep the last local player and the last CPU/guest player
 * built by the constructor; getLocal, getGuest and getByID read them, and the first two create a
 * player when their slot is empty. The CPU answers through respondWihtAIGameState, which copies
 * the incoming state and fills a random move for the matching side. Human moves copy
 * hostLogic.currentState, mark the local side as moved and pass the copy to the messenger found
 * for this player's id. receiveGameState hands incoming states to gm.showGameState on the UI
 * thread.
 */
package com.torratia.duel_free__aat_google;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.taltator.smarty.sdk.User;
import com.taltator.smarty.sdk.UserProfile;
import com.taltator.smarty.sdk.UserProfileAvatarSize;
import com.taltator.smarty.sdk.UserProfileResourcesProvider;

import java.util.Random;

public class Player {
	
	/**
	 * Smarty SDK user set by setupWithSMUser; it is null for local and CPU players built by the
	 * constructor.
	 */
	public User smUser;
	/**
	 * 1 for the local player and -1 for the CPU until setupWithSMUser replaces it with the SDK
	 * user id; getByID and the respond methods compare by this value.
	 */
	public Integer playerId;
	public String name;
	public String country;
	public int color; //main color (int value)
	public Drawable avatar;
	public Drawable avatarLarge;
	public Boolean cpu;
	public Integer score;
	public Integer type;
	
	/**
	 * Each construction overwrites its slot, so every newCPU call also replaces the guest.
	 */
	private static Player localPlayer=null;
	private static Player guestPlayer=null;
	
	private UserProfileResourcesProvider userProfileResourcesProvider;
	
	Player(boolean isLocal) {
		smUser=null;
		// Turns SDK avatars and country codes into drawables, dominant colors and country names;
		// setupWithSMUser uses it again later.
		userProfileResourcesProvider = new UserProfileResourcesProvider(MyApplication.getAppContext());
		if(isLocal) {
			this.name="Local Player";
			this.country="";
			// The color is the avatar's dominant color, so it follows whatever offline avatar the
			// SDK returns.
			this.color=userProfileResourcesProvider.getAvatarDominantColor(UserProfile.getAvatarForOfflineUsage());
			this.avatar=userProfileResourcesProvider.getAvatarDrawable(UserProfile.getAvatarForOfflineUsage(), UserProfileAvatarSize.SMALL);
			this.avatarLarge=userProfileResourcesProvider.getAvatarDrawable(UserProfile.getAvatarForOfflineUsage(), UserProfileAvatarSize.NORMAL);
			this.playerId=1;
			this.score=0;
			this.type=0;
			this.cpu=false;
			
			localPlayer=this;
		}else {
			this.name="CPU";
			this.country="Matrix";
			this.color=userProfileResourcesProvider.getAvatarDominantColor(UserProfile.getAvatarForAIPlayer());
			this.avatar=userProfileResourcesProvider.getAvatarDrawable(UserProfile.getAvatarForAIPlayer(), UserProfileAvatarSize.SMALL);
			this.avatarLarge=userProfileResourcesProvider.getAvatarDrawable(UserProfile.getAvatarForAIPlayer(), UserProfileAvatarSize.NORMAL);
			this.playerId=-1;
			this.score=0;
			this.type=0;	
			this.cpu=true;
			
			guestPlayer=this;
			if(localPlayer!=null) {
			}
		}
	}
	
	/**
	 * Replaces the identity with the SDK user's profile and sets score and type back to 0. The
	 * static slot still holds this object, so getByID then matches it by the new id.
	 */
	public void setupWithSMUser(User user) {
		this.playerId=user.getId();
		this.name=user.getProfile().getDisplayName();
		this.country=userProfileResourcesProvider.getCountryName(user.getProfile().getCountry());
		this.color=userProfileResourcesProvider.getAvatarDominantColor(user.getProfile().getAvatar());
		this.avatarLarge=userProfileResourcesProvider.getAvatarDrawable(user.getProfile().getAvatar(), UserProfileAvatarSize.NORMAL);
		this.avatar=userProfileResourcesProvider.getAvatarDrawable(user.getProfile().getAvatar(), UserProfileAvatarSize.SMALL);
		this.score=0;
		this.type=0;
	
		this.smUser=user;
	}
	
	/**
	 * Builds a new CPU player each time; the constructor makes it the guest.
	 */
	public static Player newCPU() {
		return new Player(false);
	}
	
	public static Player getLocal() {
		// A local player is only created when none exists; the constructor stores it, so later
		// calls return the same object.
		return localPlayer==null ? new Player(true) : localPlayer; 
	}
	
	public static Player getGuest() {
		return guestPlayer==null ? new Player(false) : guestPlayer; 
	}
	
	public static Player getByID(Integer playerId) {
		// Compares intValue so that Integer objects are not compared by identity; a null argument
		// throws. If both players share the id, the local player is returned.
		if(localPlayer!=null && localPlayer.playerId.intValue()==playerId.intValue()) return localPlayer;
		if(guestPlayer!=null && guestPlayer.playerId.intValue()==playerId.intValue()) return guestPlayer;
		return null;
    }
    
    public int getColor() {
		return color;
	}
	
	@Override
	public String toString() {
		return "#:"+playerId+" name:"+name+" color:"+color+" score:"+score+" type:"+type;
	}
	

    /**
     * Works on a copy, so the incoming state stays unchanged. For psr, nextInt(3) gives 0 to 2 and
     * +1 maps it to rock, paper or scissors (for example, 1 becomes 2, paper), so the CPU never
     * picks random or none. For ttt it moves only when its side has started and not yet moved. For
     * question it agrees to continue. A state with none of these flags comes back as an unchanged
     * copy.
     */
    public GameState respondWihtAIGameState(GameState _state) {
    	GameState newState=new GameState(_state);
    	if(_state.psr) {
    		if(_state.player1ID.intValue() == MyApplication.getInstance().gm.p2.playerId.intValue()) {
    			newState.player1DidMove=true;
    			Random rn=new Random();
    			newState.player1PSRMove=rn.nextInt(3)+1;
    			
    		}else if(_state.player2ID.intValue() == MyApplication.getInstance().p2.playerId.intValue()) {
    			newState.player2DidMove=true;
    			Random rn=new Random();
    			newState.player2PSRMove=rn.nextInt(3)+1;
    		}
    	}else if(_state.ttt) {
    		if(_state.player1ID.intValue() == MyApplication.getInstance().gm.p2.playerId.intValue()) {		
    			//only respond if this player has started and not moved yet
    			if(_state.player1Start && _state.player1DidMove==false) {
	    			newState.player1DidMove=true;
	    			// Places this side's mark type at a random spot on the copied board.
	    			newState.tttState.randomMoveWithType(newState.player1TTTType);
	    			
    			}    			
    			
    		}else if(_state.player2ID.intValue() == MyApplication.getInstance().gm.p2.playerId.intValue()) {
    			//only respond if this player has started and not moved yet
    			if(_state.player2Start && _state.player2DidMove==false) {
    				newState.player2DidMove=true;
    				newState.tttState.randomMoveWithType(newState.player2TTTType);		
    			}
    		}
    	}else if(_state.question) {
    		// This branch finds the CPU through getGuest, which creates a CPU player if the guest
    		// slot is empty.
    		if(_state.player1ID.intValue() == getGuest().playerId.intValue()) {
	    		newState.player1DidMove=true;
	    		newState.continueGame=true;
    		}
    		else if(_state.player2ID.intValue() == getGuest().playerId.intValue()) {
	    		newState.player2DidMove=true;
	    		newState.continueGame=true;
    		}

    	}
    	System.out.println("AI state response\n"+newState.toString());
		return newState;
    }
	
    public void receiveGameState(GameState _state) {
    	// Made final so the runnable can use it; the runnable goes to the current activity's UI
    	// thread, whatever type that activity is.
    	final GameState st=_state;
    	MyApplication.getInstance().getCurrentActivity().runOnUiThread(new Runnable () {
     		@Override
     		public void run () {
     			Log.d("DD","test receiveGS");
     			// A duel's first state can come before this device's GameScreen shows: it waits for
     			// the GameScreen while the game runs.
     			if (!(MyApplication.getInstance().getCurrentActivity() instanceof GameScreen)) {
     				// Posts this same runnable again every 100 ms while hostLogic exists; once it
     				// is null the state is dropped.
     				if (MyApplication.getInstance().gm.hostLogic != null) new android.os.Handler().postDelayed(this, 100);
     				return;
     			}
     			MyApplication.getInstance().gm.showGameState(st);
     		}
     	});
    }
    
    public void respondWithUserGameStateTTT(TTTBoardState _boardState) {
    	// Copies the host's current state, so hostLogic must be non-null here.
    	GameState newState=new GameState(MyApplication.getInstance().gm.hostLogic.currentState);    	
    	
    	// Zeroing both PSR moves keeps a ttt reply from carrying an earlier hand choice.
    	newState.player1PSRMove=0;
    	newState.player2PSRMove=0;
    	
		// The side is chosen by matching gm.p1's id; if it matches neither player, the board is
		// not attached, but the copy is still sent.
		if(newState.player1ID.intValue() == MyApplication.getInstance().gm.p1.playerId.intValue()) {
			newState.tttState=_boardState;
			newState.player1DidMove=true;
		}
		else if(newState.player2ID.intValue() == MyApplication.getInstance().gm.p1.playerId.intValue()) {
			newState.tttState=_boardState;
			newState.player2DidMove=true;
		}
		   
		//send the game state to the host
		GameMessanger messanger = MyApplication.getInstance().gm.hostLogic.getMessangerForPlayerID(this.playerId);
		// When no messenger exists for this player's id, the reply is dropped without notice.
		if(messanger!=null) {
			Log.d("DD-game-send","messanger send ttt resrponse");
			Log.d("DD-game-send","messanger send ttt resrponse state "+newState.toString());
			messanger.respondWithGameStateToHost(newState);
		}
    }

    public void respondWithUserGameStatePSR(int _psrType) {
    	// _psrType is stored as given, with no range check.
    	GameState newState=new GameState(MyApplication.getInstance().gm.hostLogic.currentState);    	    			
		if(newState.player1ID.intValue() == MyApplication.getInstance().gm.p1.playerId.intValue()) {
			newState.player1PSRMove=_psrType;
			newState.player1DidMove=true;
		}
		else if(newState.player2ID.intValue() == MyApplication.getInstance().gm.p1.playerId.intValue()) {
			newState.player2PSRMove=_psrType;
			newState.player2DidMove=true;
		}

		//send the game state to the host
		GameMessanger messanger = MyApplication.getInstance().gm.hostLogic.getMessangerForPlayerID(this.playerId);
		if(messanger!=null) {
			Log.d("DD","messanger send psr resrponse");
			Log.d("DD-game-send","messanger send psr resrponse");
			messanger.respondWithGameStateToHost(newState);
		}
    }

    public void respondWithContinueGame(Boolean _bool) {
    	if (MyApplication.getInstance().gm.hostLogic == null) return; // the continue dialog answering by itself after endGame() does nothing
    	GameState newState=new GameState(MyApplication.getInstance().gm.hostLogic.currentState);    	
    	
    	// Here the side is found through getLocal, which creates a local player if none exists,
    	// unlike the gm.p1 lookups in the other respond methods.
    	if(newState.player1ID.intValue() == getLocal().playerId.intValue()) {
			newState.player1DidMove=true;
			newState.continueGame=_bool;
		}
		else if(newState.player2ID.intValue() == getLocal().playerId.intValue()) {
			newState.player2DidMove=true;
			newState.continueGame=_bool;
		}
		   
		//send the game state to the host
		GameMessanger messanger = MyApplication.getInstance().gm.hostLogic.getMessangerForPlayerID(this.playerId);
	
		if(messanger!=null) {
			messanger.respondWithGameStateToHost(newState);
		}
    }

}
