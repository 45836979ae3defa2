package com.taltator.smarty.sdk;

import com.taltator.smarty.sdk.internal.tasks.ErrorTask;
import com.taltator.smarty.sdk.internal.tasks.PendingResult;
import com.taltator.smarty.sdk.internal.tasks.PendingResultConverter;
import com.taltator.smarty.sdk.internal.tasks.Task;
import com.taltator.smarty.sdk.internal.utils.Listeners;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;

/**
 * Profile of certain user. Contains profile variable such as {@link #VARIABLE_NAME_EMAIL} or {@link #VARIABLE_NAME_AVATAR}.<br>
 * Profile variables can be set ({@link #setStringVariable(String, String)}) for your own user - the one you are logged in as.<br>
 * You can listen to updates ({@link #addUpdateListener(UpdateListener)}) if your user or any other in your view changes profile.<br>
 * You can modify your avatar to any of them returned by {@link #getAvatarsForPlayers()}.
 */
public class UserProfile {

    private static final Logger logger = LoggerFactory.getLogger(UserProfile.class);

    private static final String VARIABLE_KEY_NAME = "name";
    private static final String VARIABLE_KEY_VALUE = "value";
    private static final String VARIABLE_KEY_ACCESS = "access";

    /**
     * Name of the variable whose value is user's display name. Its data type is String.
     */
    public static final String VARIABLE_NAME_DISPLAY_NAME = "DisplayName";

    /**
     * Name of the variable whose value represents user's email. Its data type is String.
     */
    public static final String VARIABLE_NAME_EMAIL = "Email";

    /**
     * Name of the variable whose value represents user's avatar. Its data type is String.
     */
    public static final String VARIABLE_NAME_AVATAR = "Avatar";

    /**
     * Name of the variable whose value represents user's gender.<br>
     * Its data type is Integer.
     *
     * @see #VARIABLE_GENDER_MALE
     * @see #VARIABLE_GENDER_FEMALE
     * @see #VARIABLE_GENDER_OTHER
     */
    public static final String VARIABLE_NAME_GENDER = "Gender";

    /**
     * Name of the variable whose value represents user's year of birth. Its data type is Integer.
     */
    public static final String VARIABLE_NAME_YEAR_OF_BIRTH = "YearOfBirth";

    /**
     * Name of the variable whose value represents user's city of residence. Its data type is String.
     */
    public static final String VARIABLE_NAME_CITY = "City";

    /**
     * Name of the variable whose value represents user's country of residence.<br>
     * Its data type is String and is represented as ISO 3166-1 alpha-2 (country code).<br>
     * Can be null (for unknown country).
     */
    public static final String VARIABLE_NAME_COUNTRY_CODE = "Country";

    /**
     * Order matters: UserProfileAvatarResourcesProvider looks up entries 0 to 7 by index. Callers
     * get this same fixed-size list, not a copy.
     */
    private static final List<String> AVATARS_FOR_PLAYERS = Arrays.asList(
            "avatars/default_01.png",
            "avatars/default_02.png",
            "avatars/default_03.png",
            "avatars/default_04.png",
            "avatars/default_05.png",
            "avatars/default_06.png",
            "avatars/default_07.png",
            "avatars/default_08.png");

    /**
     * Male gender value.
     */
    public static final int VARIABLE_GENDER_MALE = 0;

    /**
     * Female gender value.
     */
    public static final int VARIABLE_GENDER_FEMALE = 1;

    /**
     * Other gender value.
     */
    public static final int VARIABLE_GENDER_OTHER = 2;

    private static final String EVENT_NAME_PROFILE_UPDATE = "user.profile.update";
    private static final String REQUEST_NAME_SET_PROFILE_VARIABLE = "user.profile.setProfileVariable";

    /**
     * The AI and offline avatars are not in the players' list, so they cannot be picked from
     * getAvatarsForPlayers().
     */
    private static final String AVATAR_FOR_AI_PLAYER = "avatars/default_ai.png";

    private static final String AVATAR_FOR_OFFLINE_USAGE = "avatars/default_none.png";

    private User owner;

    private Smarty smarty;

    /**
     * Keyed by each variable's "name" element. Each Data holds "name", "value" and "access".
     */
    private Map<String, Data> profile;

    private Listeners<UpdateListener> updateListeners;

    private IEventListener smartFoxEventListener;

    /**
     * Gets names (ids) of avatars for players.
     *
     * @return Names of avatars for players.
     */
    public static List<String> getAvatarsForPlayers() {
        return AVATARS_FOR_PLAYERS;
    }

    /**
     * Gets name (id) of avatar for AI player.
     *
     * @return Name of avatar for AI player.
     */
    public static String getAvatarForAIPlayer() {
        return AVATAR_FOR_AI_PLAYER;
    }

    /**
     * Gets name (id) of avatar for offline usage.
     *
     * @return Name of avatar for offline usage.
     */
    public static String getAvatarForOfflineUsage() {
        return AVATAR_FOR_OFFLINE_USAGE;
    }

    public UserProfile(User owner, ISFSArray profile, boolean listenForUpdates, Smarty smarty) {
        this.owner = owner;
        this.smarty = smarty;
        // A null array gives an empty profile, so the getters return null rather than throwing.
        this.profile = profileFromSFSProfile(profile);
        updateListeners = new Listeners<>();
        // Only profiles created with listenForUpdates react to server pushes. Others keep their
        // construction-time values.
        if (listenForUpdates) {
            smartFoxEventListener = createSmartFoxEventListener();
            smarty.getSmartFox().addEventListener(SFSEvent.EXTENSION_RESPONSE, smartFoxEventListener);
        }
    }

    /**
     * Removes the listener the constructor added, once the owner is dropped, so the client no longer
     * holds this profile. From then on it keeps its last values.
     */
    void stopListeningForUpdates() {
        if (smartFoxEventListener != null) {
            smarty.getSmartFox().removeEventListener(SFSEvent.EXTENSION_RESPONSE, smartFoxEventListener);
        }
    }

    /**
     * Gets user profile belongs to.
     *
     * @return User profile belongs to.
     */
    User getOwner() {
        return owner;
    }

    /**
     * Gets user's display name.
     *
     * @return User's display name. Can be null.
     */
    public String getDisplayName() {
        return getStringVariable(VARIABLE_NAME_DISPLAY_NAME);
    }

    /**
     * Get's user's avatar name.
     *
     * @return User's avatar name. Can be null. See {@link #getAvatarsForPlayers()}, {@link #getAvatarForAIPlayer()}, {@link #getAvatarForOfflineUsage()} for more details.
     */
    public String getAvatar() {
        return getStringVariable(VARIABLE_NAME_AVATAR);
    }

    /**
     * Gets user's gender.
     *
     * @return User's gender. Can be null, {@link #VARIABLE_GENDER_MALE}, {@link #VARIABLE_GENDER_FEMALE} or {@link #VARIABLE_GENDER_OTHER}.
     */
    public Integer getGender() {
        return getIntVariable(VARIABLE_NAME_GENDER);
    }

    /**
     * Gets user's year of birth.
     *
     * @return User's year of birth. Can be null.
     */
    public Integer getYearOfBirth() {
        return getIntVariable(VARIABLE_NAME_YEAR_OF_BIRTH);
    }

    /**
     * Gets user's city of residence.
     *
     * @return User's city of residence. Can be null.
     */
    public String getCity() {
        return getStringVariable(VARIABLE_NAME_CITY);
    }

    /**
     * Gets user's country of residence.
     *
     * @return User's country of residence. ISO 3166-1 alpha-2 (country code). Can be null.
     */
    public String getCountry() {
        return getStringVariable(VARIABLE_NAME_COUNTRY_CODE);
    }

    /**
     * Gets user's email.
     *
     * @return User's email.
     */
    public String getEmail() {
        return getStringVariable(VARIABLE_NAME_EMAIL);
    }

    private Data getVariable(String name) {
        return profile.get(name);
    }

    private PendingResult<Data> setVariable(final Data variable) {

        PendingResult<Data> setProfileVariableResult;

        // Only the logged-in user's own profile can be changed. For any other owner, an
        // internal-error task is run and no request is sent.
        if (owner.isItMe()) {

            // Invalid variables never reach the server and fail the same way as a foreign owner.
            if (isProfileVariableValid(variable)) {

                ISFSObject params = new SFSObject();

                // The whole variable is sent under "var", including its name and access, not just
                // the value.
                params.putSFSObject("var", variable.getObject());

                Request request = new Request(REQUEST_NAME_SET_PROFILE_VARIABLE, params);
                RequestTask<Data> requestTask = new RequestTask<>(request, smarty.getRequestSender(), new RequestTask.ResultConverter<Data>() {
                    @Override
                    public Data convert(ISFSObject responseParams) {

                        ISFSObject varData = responseParams.getSFSObject("var");
                        Data var = new Data(varData);

                        // The local map changes only here, once the server has answered. It stores
                        // the variable the server returned, replacing any entry with the same
                        // name.
                        UserProfile.this.profile.put(var.getString(VARIABLE_KEY_NAME), var);

                        // Listeners are notified while the response is being converted.
                        UserProfile.this.notifyUpdate();

                        return var;
                    }
                });

                setProfileVariableResult = smarty.getTaskManager().runTask(requestTask);

            } else {

                if (logger.isErrorEnabled()) {
                    logger.error("Tried to set invalid variable. var: {}", variable.getDump(true));
                }

                // Failures are still delivered as a PendingResult through the task manager, not
                // thrown, so callers handle success and failure the same way.
                Task<Data> errorTask = new ErrorTask<>(Error.createInternalError(), smarty.getHandler());

                setProfileVariableResult = smarty.getTaskManager().runTask(errorTask);

            }

        } else {

            Task<Data> errorTask = new ErrorTask<>(Error.createInternalError(), smarty.getHandler());

            setProfileVariableResult = smarty.getTaskManager().runTask(errorTask);

        }

        return setProfileVariableResult;
    }

    /**
     * Tells whether user's profile contains variable whose name is given.
     *
     * @param name Name of the searched variable.
     * @return Whether user's profile contains variable whose name is given.
     */
    public boolean containsVariable(String name) {
        return profile.containsKey(name);
    }

    /**
     * Gets boolean profile variable whose name is given. If such variable isn't found or it's data type isn't boolean, returns null.
     *
     * @param name Name of the searched variable.
     * @return User's variable whose name is given. If such variable isn't found or it's data type isn't boolean, returns null.
     */
    public Boolean getBoolVariable(String name) {
        Data var = getVariable(name);
        return (var == null) ? null : var.getBool(VARIABLE_KEY_VALUE);
    }

    /**
     * Sets boolean profile variable.
     *
     * @param name Name of the variable to set.
     * @param value Value of the variable to set.
     * @return Response pending result.
     */
    PendingResult<Boolean> setBoolVariable(String name, final Boolean value) {

        PendingResult<Boolean> setBoolVariableResult;

        Data var = getVariable(name);

        if (var != null) {

            // The cached variable's name and access are carried over. The map entry is replaced
            // only on a successful response.
            var = Data.createFromData(var);
            var.putBool(VARIABLE_KEY_VALUE, value);

            PendingResult<Data> setVariableResult = setVariable(var);

            // Converts the returned variable to its value. A null result gives null.
            setBoolVariableResult = new PendingResultConverter<>(setVariableResult, new PendingResultConverter.Converter<Data, Boolean>() {
                @Override
                public Boolean convert(Data result) {
                    return (result == null) ? null : result.getBool(VARIABLE_KEY_VALUE);
                }
            });

        } else {

            // Setters can only change variables that already exist in the profile. An unknown name
            // fails with error 300, and the name is put under "varname".
            ISFSObject params = new SFSObject();
            params.putUtfString("varname", name);
            Error error = new Error(Error.USER_PROFILE_VARIABLE_UNKNOWN, params, "var");
            Task<Boolean> errorTask = new ErrorTask<>(error, smarty.getHandler());

            setBoolVariableResult = smarty.getTaskManager().runTask(errorTask);

        }

        return setBoolVariableResult;
    }

    /**
     * Gets integer profile variable whose name is given. If such variable isn't found or it's data type isn't integer, returns null.
     *
     * @param name Name of the searched variable.
     * @return User's variable whose name is given. If such variable isn't found or it's data type isn't integer, returns null.
     */
    public Integer getIntVariable(String name) {
        Data var = getVariable(name);
        return (var == null) ? null : var.getInt(VARIABLE_KEY_VALUE);
    }

    /**
     * Sets integer profile variable.
     *
     * @param name Name of the variable to set.
     * @param value Value of the variable to set.
     * @return Response pending result.
     */
    PendingResult<Integer> setIntVariable(String name, final Integer value) {

        PendingResult<Integer> setIntVariableResult;

        Data var = getVariable(name);

        if (var != null) {

            var = Data.createFromData(var);
            var.putInt(VARIABLE_KEY_VALUE, value);

            PendingResult<Data> setVariableResult = setVariable(var);

            setIntVariableResult = new PendingResultConverter<>(setVariableResult, new PendingResultConverter.Converter<Data, Integer>() {
                @Override
                public Integer convert(Data result) {
                    return (result == null) ? null : result.getInt(VARIABLE_KEY_VALUE);
                }
            });

        } else {

            ISFSObject params = new SFSObject();
            params.putUtfString("varname", name);
            Error error = new Error(Error.USER_PROFILE_VARIABLE_UNKNOWN, params, "var");
            Task<Integer> errorTask = new ErrorTask<>(error, smarty.getHandler());

            setIntVariableResult = smarty.getTaskManager().runTask(errorTask);

        }

        return setIntVariableResult;
    }

    /**
     * Gets string profile variable whose name is given. If such variable isn't found or it's data type isn't string, returns null.
     *
     * @param name Name of the searched variable.
     * @return User's variable whose name is given. If such variable isn't found or it's data type isn't string, returns null.
     */
    public String getStringVariable(String name) {
        Data var = getVariable(name);
        return (var == null) ? null : var.getString(VARIABLE_KEY_VALUE);
    }

    /**
     * Sets string profile variable.
     *
     * @param name Name of the variable to set.
     * @param value Value of the variable to set.
     * @return Response pending result.
     */
    PendingResult<String> setStringVariable(String name, final String value) {

        PendingResult<String> setStringVariableResult;

        Data var = getVariable(name);

        if (var != null) {

            var = Data.createFromData(var);
            var.putString(VARIABLE_KEY_VALUE, value);

            PendingResult<Data> setVariableResult = setVariable(var);

            setStringVariableResult = new PendingResultConverter<>(setVariableResult, new PendingResultConverter.Converter<Data, String>() {
                @Override
                public String convert(Data result) {
                    return (result == null) ? null : result.getString(VARIABLE_KEY_VALUE);
                }
            });

        } else {

            ISFSObject params = new SFSObject();
            params.putUtfString("varname", name);
            Error error = new Error(Error.USER_PROFILE_VARIABLE_UNKNOWN, params, "var");
            Task<String> errorTask = new ErrorTask<>(error, smarty.getHandler());

            setStringVariableResult = smarty.getTaskManager().runTask(errorTask);

        }

        return setStringVariableResult;
    }

    /**
     * Gets the number of profile variables.
     *
     * @return The number of profile variables.
     */
    int getSize() {
        return profile.size();
    }

    /**
     * Events are delivered through SmartFoxSyncedEventListener on the SDK handler. The type is
     * checked again inside the wrapper.
     */
    private IEventListener createSmartFoxEventListener() {
        return new SmartFoxSyncedEventListener(smarty.getHandler(), new IEventListener() {
            @Override
            public void dispatch(BaseEvent event) throws SFSException {
                if (event.getType().equals(SFSEvent.EXTENSION_RESPONSE)) {
                    onSmartFoxExtensionResponse(event);
                }
            }
        });
    }

    private void onSmartFoxExtensionResponse(BaseEvent event) {
        // Every extension response reaches this method. Only profile-update commands are handled.
        if (((String) event.getArguments().get("cmd")).equals(EVENT_NAME_PROFILE_UPDATE)) {
            ISFSObject params = (ISFSObject) event.getArguments().get("params");
            ISFSArray profile = params.getSFSArray("profile");
            Integer userId = params.getInt("userId");
            // Pushes for other users are ignored.
            if (owner.getId() == userId) {
                // Replaces the whole map instead of merging, so any variable missing from the push
                // disappears.
                this.profile = profileFromSFSProfile(profile);
                notifyUpdate();
            }
        }
    }

    /**
     * Registers updates listener.<br>
     * Updates are notified when certain users' profile is modified. See {@link #getOwner()} to see for which user is profile registered.
     *
     * @param updateListener Listener to be registered.
     */
    public void addUpdateListener(UpdateListener updateListener) {
        updateListeners.addListener(updateListener);
    }

    /**
     * Removes updates listener.
     *
     * @param updateListener Listener to be removed.
     */
    public void removeUpdateListener(UpdateListener updateListener) {
        updateListeners.removeListener(updateListener);
    }

    /**
     * Tells whether updates listener is registered.
     *
     * @param updateListener Listener to be checked if registered.
     * @return Whether updates listener is registered.
     */
    public boolean containsUpdateListener(UpdateListener updateListener) {
        return updateListeners.containsListener(updateListener);
    }

    /**
     * Runs after a confirmed set and after a matching server push.
     */
    private void notifyUpdate() {
        updateListeners.notifyListeners(new Listeners.Notifier<UpdateListener>() {
            @Override
            public void notify(UpdateListener updateListener) {
                updateListener.onUpdate(UserProfile.this);
            }
        });
    }

    /**
     * A valid variable needs a non-null string "name", a "value" of any type, and a non-null int
     * "access".
     */
    private boolean isProfileVariableValid(Data var) {
        return var != null && var.containsElement(VARIABLE_KEY_NAME)
                && var.getElementType(VARIABLE_KEY_NAME) == Data.ELEMENT_TYPE_STRING
                && var.getString(VARIABLE_KEY_NAME) != null
                && var.containsElement(VARIABLE_KEY_VALUE)
                && var.containsElement(VARIABLE_KEY_ACCESS)
                && var.getElementType(VARIABLE_KEY_ACCESS) == Data.ELEMENT_TYPE_INT
                && var.getInt(VARIABLE_KEY_ACCESS) != null;
    }

    /**
     * When names repeat, the last entry wins. An entry whose name is not a string is stored under
     * a null key.
     */
    private Map<String, Data> profileFromSFSProfile(ISFSArray sfsProfile) {

        Map<String, Data> profileMap = new HashMap<>();

        if (sfsProfile != null) {

            for (int i = 0; i < sfsProfile.size(); i++) {
                Data variable = new Data(sfsProfile.getSFSObject(i));
                profileMap.put(variable.getString(VARIABLE_KEY_NAME), variable);
            }

        }

        return profileMap;
    }

    /**
     * User profile listener.
     */
    public interface UpdateListener {

        /**
         * Called when certain user's profile is updated.
         *
         * @param profile User's profile which is updated. Never null.
         */
        void onUpdate(UserProfile profile);

    }

}
