/*
 * Shows the signed-in user's profile and account settings as a list of rows inside a dialog, where
 * clicking a row opens a child dialog that writes the change back through the Smarty SDK. onCreate
 * makes the listeners and the DialogPresenter once. Each onStart attaches to the SDK and builds
 * the list only if the user is authenticated, and onStop tears both down in reverse order. Profile
 * rows read and write profile variables through Data wrappers, whose providers turn a
 * PendingResult completion into a success or failure callback; the user-name and password rows go
 * through the UserAccountManager instead. Losing the connection or logging out clears the list,
 * closes any child dialog and, unless the login dialog is open, dismisses this dialog and tells a
 * hosting activity that implements Callback.
 */
package com.taltator.smarty.sdk;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taltator.smarty.sdk.internal.prefs.PreferencesArrayAdapter;
import com.taltator.smarty.sdk.internal.prefs.PreferencesItem;
import com.taltator.smarty.sdk.internal.prefs.dialogs.EditPasswordDialog;
import com.taltator.smarty.sdk.internal.prefs.dialogs.EditTextAndConfirmWithPasswordDialog;
import com.taltator.smarty.sdk.internal.prefs.dialogs.EditTextDialog;
import com.taltator.smarty.sdk.internal.prefs.dialogs.SelectImageDialog;
import com.taltator.smarty.sdk.internal.prefs.dialogs.SelectIntegerDialog;
import com.taltator.smarty.sdk.internal.prefs.dialogs.SelectItemDialog;
import com.taltator.smarty.sdk.internal.prefs.items.AvatarItemViewProvider;
import com.taltator.smarty.sdk.internal.prefs.items.ButtonItemViewProvider;
import com.taltator.smarty.sdk.internal.prefs.items.HorizontalLineItemViewProvider;
import com.taltator.smarty.sdk.internal.prefs.items.TextWithSubtextItemViewProvider;
import com.taltator.smarty.sdk.internal.tasks.PendingResult;
import com.taltator.smarty.sdk.internal.utils.DialogPresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SDK-backed fields (smarty, errorPrinter, userProfileResourcesProvider, userAccountManager)
 * are set only between smartyAttach in onStart and smartyDetach in onStop, and null outside that
 * window. Row builders and row callbacks read them, so they assume the fragment is started.
 */
public class UserProfileDialogFragment extends DialogFragment {

    /**
     * Used only to warn about a stored gender index outside the known list.
     */
    private static final Logger logger = LoggerFactory.getLogger(UserProfileDialogFragment.class);

    /**
     * Assigned in onCreateView and reused by every uiInit and uiDeinit call.
     */
    private ListView listUserProfile;
    /**
     * Null whenever the list is torn down; onLogin treats null as the sign that the list must be
     * rebuilt.
     */
    private ListAdapter listAdapterUserProfileAdapter;

    private Smarty smarty;
    private ErrorPrinter errorPrinter;
    private UserProfileResourcesProvider userProfileResourcesProvider;
    private UserAccountManager userAccountManager;
    /**
     * Created once in onCreate, so smartyAttach and smartyDetach add and remove the same instance
     * on every start/stop cycle.
     */
    private ConnectionListener connectionListener;
    private AuthenticationListener authenticationListener;
    /**
     * Shows the edit dialogs opened from rows. It is dismissed on destroy, on connection loss and
     * on logout, so a child dialog never stays open over a torn-down list.
     */
    private DialogPresenter dialogPresenter;

    /**
     * Builds the listeners here, before the first onStart registers them with the SDK.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionListener = createConnectionListener();
        authenticationListener = createAuthenticationListener();
        dialogPresenter = new DialogPresenter();
    }

    /**
     * Holds the inflated list view; its adapter is set later in uiInit and not here, because the
     * rows need the SDK attached in onStart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.smarty_fragment_user_profile, container, false);
        listUserProfile = (ListView) view.findViewById(R.id.list_profile_variables);
        return view;
    }

    /**
     * A plain Dialog with the fragment's theme and a fixed title. Its content is the view from
     * onCreateView.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), this.getTheme());
        dialog.setTitle(getString(R.string.smarty__user_profile__text_title));
        return dialog;
    }

    /**
     * Runs when the user cancels the dialog, for example with the back key, and reports the
     * dismissal to the activity.
     */
    @Override
    public void onCancel(DialogInterface dialog){
        notifyDismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attaching must come first: smarty is null until smartyAttach sets it, so isAuthenticated
        // would fail otherwise.
        smartyAttach();
        if (smarty.isAuthenticated()) {
            uiInit();
        } else {
            // With no signed-in user, the dialog closes without building any rows. onStop still
            // runs afterwards and clears the adapter, which is harmless when it was never set.
            dismiss();
        }
    }

    @Override
    public void onStop() {
        // Clears the list before detaching, in the reverse order of onStart.
        uiDeinit();
        smartyDetach();
        super.onStop();
    }

    /**
     * An open child dialog is a window of the activity, so it is closed with the fragment rather
     * than outliving it.
     */
    @Override
    public void onDestroy() {
        dialogPresenter.dismiss();
        super.onDestroy();
    }

    /**
     * Row objects capture the current profile and account manager when created, so this runs only
     * while attached. Calling it again after uiDeinit builds a fresh set of rows for whoever is
     * signed in then.
     */
    private void uiInit() {
        listAdapterUserProfileAdapter = new PreferencesArrayAdapter(getActivity(), createUserProfileItems());
        listUserProfile.setAdapter(listAdapterUserProfileAdapter);

        listUserProfile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with no click listener, such as the divider, ignore clicks.
                PreferencesItem item = (PreferencesItem) parent.getItemAtPosition(position);
                if (item.getOnItemClickListener() != null) {
                    // Each row gets a callback that refreshes the whole adapter. The view
                    // providers re-read their values on redraw, so a successful edit appears
                    // without rebuilding the rows.
                    item.getOnItemClickListener().onItemClick(parent.getContext(), new PreferencesItem.OnItemClickListener.OnDataSetChangeListener() {
                        @Override
                        public void notifyDataSetChanged() {
                            ((ArrayAdapter) parent.getAdapter()).notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * Setting the adapter field to null is the flag onLogin checks before rebuilding.
     */
    private void uiDeinit() {
        listUserProfile.setAdapter(null);
        listAdapterUserProfileAdapter = null;
    }

    private void smartyAttach() {
        // The SDK instance is fetched again on every start instead of being kept across stops.
        smarty = SmartyProvider.getSmarty();
        errorPrinter = new ErrorPrinter(getActivity());
        userProfileResourcesProvider = new UserProfileResourcesProvider(getActivity());
        userAccountManager = smarty.getUserAccountManager();
        smarty.addConnectionListener(connectionListener);
        smarty.addAuthenticationListener(authenticationListener);
    }

    /**
     * Unregisters the same listener instances that smartyAttach added, then drops the SDK
     * references so nothing is held while stopped.
     */
    private void smartyDetach() {
        smarty.removeConnectionListener(connectionListener);
        smarty.removeAuthenticationListener(authenticationListener);
        smarty = null;
        errorPrinter = null;
        userProfileResourcesProvider = null;
        userAccountManager = null;
    }

    private ConnectionListener createConnectionListener() {
        return new ConnectionListener() {
            @Override
            public void onConnection(Smarty smarty) {

            }

            @Override
            public void onConnectionFailed(Smarty smarty) {

            }

            // Only a lost connection acts; connecting or failing to connect changes nothing here.
            // The order is: clear the rows, close any child dialog, close this dialog, then tell
            // the activity.
            @Override
            public void onConnectionLost(Smarty smarty) {
                uiDeinit();
                dialogPresenter.dismiss();
                dismiss();
                notifyDismiss();
            }
        };
    }

    private AuthenticationListener createAuthenticationListener() {
        return new AuthenticationListener() {
            @Override
            public void onLogin(Smarty smarty) {
                // After an account switch (see onLogout) the list is built for the new account.
                if (listAdapterUserProfileAdapter == null) uiInit();
            }

            @Override
            public void onLoginError(Smarty smarty, Error error) {

            }

            // The rows are cleared and the child dialog closed in every case, so the previous
            // account's values are never shown. Only the dismissal depends on whether the login
            // dialog is open.
            @Override
            public void onLogout(Smarty smarty) {
                uiDeinit();
                dialogPresenter.dismiss();
                // The login dialog logs out to switch accounts: the screen then stays for its login.
                if (getFragmentManager().findFragmentByTag("LoginDialogFragment") != null) return;
                dismiss();
                notifyDismiss();
            }
        };
    }

    /**
     * The insertion order is the on-screen order: profile variables first, then a divider, then
     * the account rows and the switch-account button.
     */
    private List<PreferencesItem> createUserProfileItems() {
        List<PreferencesItem> userProfileItems = new ArrayList<>();
        userProfileItems.add(createDisplayNameItem());
        userProfileItems.add(createGenderItem());
        userProfileItems.add(createYearOfBirthItem());
        userProfileItems.add(createCityItem());
        userProfileItems.add(createCountryItem());
        // The divider has false as its first argument and no click listener, so the click handler
        // in uiInit skips it.
        userProfileItems.add(new PreferencesItem(false, new HorizontalLineItemViewProvider(), null));
        userProfileItems.add(createUserNameItem());
        userProfileItems.add(createPasswordItem());
        userProfileItems.add(createEmailItem());
        userProfileItems.add(createAlreadyHaveAnotherAccountItem());
        return userProfileItems;
    }

    /**
     * One row shows the display name next to the avatar. Clicking the avatar opens an image
     * picker, but only when the profile has an "Avatar" variable; clicking the rest of the row
     * edits the display name. The row's first argument reflects whether the profile has
     * "DisplayName".
     */
    private PreferencesItem createDisplayNameItem() {
        final UserProfile profile = smarty.getMySelf().getProfile();
        String variableName = "DisplayName";
        // Data wrappers read the profile on each getValue call, so the row shows the latest value
        // after each refresh.
        final Data<String> displayName = new Data<>(new StringVariableProvider(variableName, profile));
        // A position in this list is the image id used by the picker. The picker's drawables are
        // built below from the same call, so image id i maps back to name i only if both calls
        // return names in the same order.
        final List<String> avatarsImageNames = UserProfile.getAvatarsForPlayers();
        final Data<String> avatar = new Data<>(new StringVariableProvider("Avatar", smarty.getMySelf().getProfile()));
        return new PreferencesItem(profile.containsVariable(variableName),
            new AvatarItemViewProvider(new AvatarItemViewProvider.DataProvider() {
                @Override
                public String getText() {
                    return displayName.getValue();
                }

                @Override
                public Drawable getDrawable() {
                    return userProfileResourcesProvider.getAvatarDrawable(avatar.getValue(), UserProfileAvatarSize.NORMAL);
                }

                @Override
                public void onClick(Context context, final Runnable onDataSetChanged) {
                    if (profile.containsVariable("Avatar")) {
                        SelectImageDialog d = new SelectImageDialog(context, false);
                        d.setTitle(getString(R.string.smarty__user_profile__text_avatar));
                        List<Drawable> avatarDrawables = new ArrayList<>();
                        for (String name : UserProfile.getAvatarsForPlayers()) {
                            avatarDrawables.add(userProfileResourcesProvider.getAvatarDrawable(name, UserProfileAvatarSize.NORMAL));
                        }
                        d.setImagesDrawables(avatarDrawables);
                        // Turns the stored avatar name into the picker's preselection. With names
                        // [a, b, c], "b" gives 1, while a null or unlisted name such as "z" gives
                        // null, meaning no preselection.
                        final Integer imageId;
                        if (avatar.getValue() == null) {
                            imageId = null;
                        } else {
                            int idx = avatarsImageNames.indexOf(avatar.getValue());
                            if (idx != -1) {
                                imageId = idx;
                            } else {
                                imageId = null;
                            }
                        }
                        d.setImageId(imageId);
                        d.setImageSetAction(new SelectImageDialog.ImageSetAction() {
                            @Override
                            public void setImageId(Integer imageId, final CompletionHandler completionHandler) {
                                // Reverse mapping. A null id writes null to the avatar variable,
                                // and otherwise the name at that position is written.
                                String imageName;
                                if (imageId == null) {
                                    imageName = null;
                                } else {
                                    imageName = avatarsImageNames.get(imageId);
                                }
                                avatar.setValue(imageName, new Data.OnValueSetListener<String>() {
                                    @Override
                                    public void onValueSetSuccess(String value) {
                                        // The picker hears of success first, then the Runnable
                                        // from the view provider refreshes the row so the new
                                        // avatar drawable is loaded.
                                        completionHandler.imageSetSuccess(imageId);
                                        onDataSetChanged.run();
                                    }

                                    @Override
                                    public void onValueSetFailed(Error error) {
                                        // On failure only the printed message goes back, so the
                                        // picker stays open and the row is not refreshed.
                                        completionHandler.imageSetFailed(errorPrinter.print(error));
                                    }
                                });
                            }
                        });
                        dialogPresenter.show(d);
                    }
                }
            }),
            new PreferencesItem.OnItemClickListener() {
                @Override
                public void onItemClick(Context context, final OnDataSetChangeListener onDataSetChangeListener) {
                    EditTextDialog d = new EditTextDialog(context, true);
                    d.setTitle(getString(R.string.smarty__user_profile__text_display_name));
                    d.setText(displayName.getValue());
                    d.setTextSetAction(new EditTextDialog.TextSetAction() {
                        @Override
                        public void setText(String text, final CompletionHandler completionHandler) {
                            // The write is asynchronous. The row refreshes only in the success
                            // callback, after the dialog has been told.
                            displayName.setValue(text, new Data.OnValueSetListener<String>() {
                                @Override
                                public void onValueSetSuccess(String value) {
                                    completionHandler.textSetSuccess(value);
                                    onDataSetChangeListener.notifyDataSetChanged();
                                }

                                @Override
                                public void onValueSetFailed(Error error) {
                                    // The profile write reports its field as "value", and this
                                    // renames it to "text" so the edit dialog can mark its text
                                    // input. Any other field name passes through unchanged.
                                    completionHandler.textSetFailed(errorPrinter.print(error), getMappedFieldName(error, "value", "text"));
                                }
                            });
                        }
                    });
                    dialogPresenter.show(d);
                }
            });
    }

    /**
     * Gender is stored as an integer index into the three labels in the order they are added: 0,
     * 1, 2. Any other stored number shows no subtext and no preselection.
     */
    private PreferencesItem createGenderItem() {
        final UserProfile profile = smarty.getMySelf().getProfile();
        String variableName = "Gender";
        final String itemName = getString(R.string.smarty__user_profile__text_gender);
        final List<String> genders = new ArrayList<>();
        genders.add(getString(R.string.smarty__user_profile__text_gender_male));
        genders.add(getString(R.string.smarty__user_profile__text_gender_female));
        genders.add(getString(R.string.smarty__user_profile__text_gender_other));

        final Data<Integer> gender = new Data<>(new IntegerVariableProvider(variableName, profile));
        return new PreferencesItem(profile.containsVariable(variableName),
            new TextWithSubtextItemViewProvider(false, new TextWithSubtextItemViewProvider.DataProvider() {
                @Override
                public String getText() {
                    return itemName;
                }

                @Override
                public String getSubtext() {
                    String s;
                    if (gender.getValue() == null) {
                        s = null;
                    } else {
                        // Range check against the label list. For example, a stored 5 with three
                        // labels logs a warning and shows no subtext instead of throwing.
                        if ((gender.getValue() < 0) || (gender.getValue() >= genders.size())) {
                            logger.warn("Unknown gender id. genderId: {}", gender.getValue());
                            s = null;
                        } else {
                            s = genders.get(gender.getValue());
                        }
                    }
                    return s;
                }
            }),
            new PreferencesItem.OnItemClickListener() {
                @Override
                public void onItemClick(Context context, final OnDataSetChangeListener onDataSetChangeListener) {
                    SelectItemDialog d = new SelectItemDialog(context, false);
                    d.setTitle(itemName);
                    d.setSelectionsNames(genders);
                    if (gender.getValue() == null) {
                        d.setSelection(null);
                    } else {
                        // Same bounds check as getSubtext, so an out-of-range value opens the
                        // picker with nothing selected.
                        if ((gender.getValue() < 0) || (gender.getValue() >= genders.size())) {
                            logger.warn("Unknown gender id. genderId: {}", gender.getValue());
                            d.setSelection(null);
                        } else {
                            d.setSelection(gender.getValue());
                        }
                    }
                    d.setSelectionSetAction(new SelectItemDialog.SelectionSetAction() {
                        @Override
                        public void setSelection(final Integer selection, final CompletionHandler completionHandler) {
                            // The chosen index is stored as is. On success the same index is
                            // reported back to the picker before the list refreshes.
                            gender.setValue(selection, new Data.OnValueSetListener<Integer>() {
                                @Override
                                public void onValueSetSuccess(Integer value) {
                                    completionHandler.selectionSetSuccess(selection);
                                    onDataSetChangeListener.notifyDataSetChanged();
                                }

                                @Override
                                public void onValueSetFailed(Error error) {
                                    completionHandler.selectionSetFailed(errorPrinter.print(error));
                                }
                            });
                        }
                    });
                    dialogPresenter.show(d);
                }
            });
    }

    /**
     * The row shows the year as a plain number. The picker's range runs from 128 years before the
     * current year up to the current year.
     */
    private PreferencesItem createYearOfBirthItem() {
        final UserProfile profile = smarty.getMySelf().getProfile();
        String variableName = "YearOfBirth";
        final String itemName = getString(R.string.smarty__user_profile__text_year_of_birth);
        final Data<Integer> yearOfBirth = new Data<>(new IntegerVariableProvider(variableName, profile));
        return new PreferencesItem(profile.containsVariable(variableName),
            new TextWithSubtextItemViewProvider(false, new TextWithSubtextItemViewProvider.DataProvider() {
                @Override
                public String getText() {
                    return itemName;
                }

                @Override
                public String getSubtext() {
                    return yearOfBirth.getValue() == null ? null : yearOfBirth.getValue().toString();
                }
            }),
            new PreferencesItem.OnItemClickListener() {
                @Override
                public void onItemClick(Context context, final OnDataSetChangeListener onDataSetChangeListener) {
                    // The year is read when the row is clicked, so the range follows the device
                    // clock at that moment. For a current year Y, the bounds are Y−128 and Y.
                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                    int optimisticAverageHumanLifetime = 2 * 64;

                    SelectIntegerDialog d = new SelectIntegerDialog(context, false);
                    d.setTitle(itemName);
                    d.setMinValue(currentYear - optimisticAverageHumanLifetime);
                    d.setMaxValue(currentYear);
                    // The stored year may be null. The current year goes in as the second argument
                    // next to it.
                    d.setValue(yearOfBirth.getValue(), currentYear);
                    d.setIntegerSetAction(new SelectIntegerDialog.IntegerSetAction() {
                        @Override
                        public void setInteger(final Integer integer, final CompletionHandler completionHandler) {
                            yearOfBirth.setValue(integer, new Data.OnValueSetListener<Integer>() {
                                @Override
                                public void onValueSetSuccess(Integer value) {
                                    // Reports the integer chosen in the dialog, not the value
                                    // echoed back by the write, then refreshes the list.
                                    completionHandler.integerSetSuccess(integer);
                                    onDataSetChangeListener.notifyDataSetChanged();
                                }

                                @Override
                                public void onValueSetFailed(Error error) {
                                    completionHandler.integerSetFailed(errorPrinter.print(error));
                                }
                            });
                        }
                    });
                    dialogPresenter.show(d);
                }
            });
    }

    /**
     * Free-text profile variable. The subtext is the raw stored string, which may be null.
     */
    private PreferencesItem createCityItem() {
        final UserProfile profile = smarty.getMySelf().getProfile();
        String variableName = "City";
        final String itemName = getString(R.string.smarty__user_profile__text_city);
        final Data<String> city = new Data<>(new StringVariableProvider(variableName, profile));
        return new PreferencesItem(profile.containsVariable(variableName),
            new TextWithSubtextItemViewProvider(false, new TextWithSubtextItemViewProvider.DataProvider() {
                @Override
                public String getText() {
                    return itemName;
                }

                @Override
                public String getSubtext() {
                    return city.getValue();
                }
            }),
            new PreferencesItem.OnItemClickListener() {
                @Override
                public void onItemClick(Context context, final OnDataSetChangeListener onDataSetChangeListener) {
                    EditTextDialog d = new EditTextDialog(context, false);
                    d.setTitle(itemName);
                    d.setText(city.getValue());
                    d.setTextSetAction(new EditTextDialog.TextSetAction() {
                        @Override
                        public void setText(String text, final CompletionHandler completionHandler) {
                            city.setValue(text, new Data.OnValueSetListener<String>() {
                                @Override
                                public void onValueSetSuccess(String value) {
                                    completionHandler.textSetSuccess(value);
                                    onDataSetChangeListener.notifyDataSetChanged();
                                }

                                @Override
                                public void onValueSetFailed(Error error) {
                                    // As for the display name, the write's "value" field is shown
                                    // to the dialog as "text".
                                    completionHandler.textSetFailed(errorPrinter.print(error), getMappedFieldName(error, "value", "text"));
                                }
                            });
                        }
                    });
                    dialogPresenter.show(d);
                }
            });
    }

    /**
     * The profile stores a country code, while the row and the picker show localized names. The
     * resources provider converts between code, name and list index in both directions.
     */
    private PreferencesItem createCountryItem() {
        final UserProfile profile = smarty.getMySelf().getProfile();
        String variableName = "Country";
        final String itemName = getString(R.string.smarty__user_profile__text_country);
        final Data<String> country = new Data<>(new StringVariableProvider(variableName, profile));
        return new PreferencesItem(profile.containsVariable(variableName),
            new TextWithSubtextItemViewProvider(false, new TextWithSubtextItemViewProvider.DataProvider() {
                @Override
                public String getText() {
                    return itemName;
                }

                @Override
                public String getSubtext() {
                    return userProfileResourcesProvider.getCountryName(country.getValue());
                }
            }),
            new PreferencesItem.OnItemClickListener() {
                @Override
                public void onItemClick(Context context, final OnDataSetChangeListener onDataSetChangeListener) {
                    SelectItemDialog d = new SelectItemDialog(context, false);
                    d.setTitle(itemName);
                    d.setSelectionsNames(userProfileResourcesProvider.getCountriesNames());
                    // The stored code is turned into the picker's index using the same provider
                    // that supplied the name list, so the two line up.
                    d.setSelection(userProfileResourcesProvider.getCountryIdxByCountryCode(country.getValue()));
                    d.setSelectionSetAction(new SelectItemDialog.SelectionSetAction() {
                        @Override
                        public void setSelection(final Integer selection, final CompletionHandler completionHandler) {
                            // The chosen index is turned back into a code before writing. On
                            // success the dialog receives the index, not the code.
                            String countryCode = userProfileResourcesProvider.getCountryCodeByIdx(selection);
                            country.setValue(countryCode, new Data.OnValueSetListener<String>() {
                                @Override
                                public void onValueSetSuccess(String value) {
                                    completionHandler.selectionSetSuccess(selection);
                                    onDataSetChangeListener.notifyDataSetChanged();
                                }

                                @Override
                                public void onValueSetFailed(Error error) {
                                    completionHandler.selectionSetFailed(errorPrinter.print(error));
                                }
                            });
                        }
                    });
                    dialogPresenter.show(d);
                }
            });
    }

    /**
     * The user name is an account property rather than a profile variable. A change goes through
     * the account manager and needs the password. The row's first argument is always true.
     */
    private PreferencesItem createUserNameItem() {
        final String itemName = getString(R.string.smarty__user_profile__text_user_name);
        // A holder, so the row shows the new name after a change.
        final String[] userName = {smarty.getMySelf().getName()};
        return new PreferencesItem(true,
            new TextWithSubtextItemViewProvider(false, new TextWithSubtextItemViewProvider.DataProvider() {
                @Override
                public String getText() {
                    return itemName;
                }

                @Override
                public String getSubtext() {
                    return userName[0];
                }
            }),
            new PreferencesItem.OnItemClickListener() {
                @Override
                public void onItemClick(Context context, final OnDataSetChangeListener onDataSetChangeListener) {
                    EditTextAndConfirmWithPasswordDialog d = new EditTextAndConfirmWithPasswordDialog(context, true);
                    d.setTitle(itemName);
                    d.setText(userName[0]);
                    // When the manager has the password open, it is prefilled and its input
                    // variation set to TYPE_NULL, so the user does not have to type it.
                    if (userAccountManager.isPasswordOpen()) {
                        d.setPassword(userAccountManager.getPassword());
                        d.setPasswordInputTypeVariation(InputType.TYPE_NULL);
                    }
                    d.setTextSetAction(new EditTextAndConfirmWithPasswordDialog.TextSetAction() {
                        @Override
                        public void setText(String newUserName, String password, final CompletionHandler completionHandler) {
                            // The success order is: tell the dialog, update the held name, then
                            // refresh so the subtext shows the new name.
                            userAccountManager.changeUserName(newUserName, password, new UserNameChangeRequest.OnUserNameChangeListener() {
                                @Override
                                public void onUserNameChangeSuccess(String newUserName) {
                                    completionHandler.textSetSuccess(newUserName);
                                    userName[0] = newUserName;
                                    onDataSetChangeListener.notifyDataSetChanged();
                                }

                                @Override
                                public void onUserNameChnageFailed(Error error) {
                                    // Renames the account request's field names to the dialog's
                                    // input names: "newUserName" to "text" and "password" to
                                    // "password". Other names, or null, pass through unchanged.
                                    Map<String, String> mapping = new HashMap<>();
                                    mapping.put("newUserName", "text");
                                    mapping.put("password", "password");
                                    completionHandler.textSetFailed(errorPrinter.print(error), getMappedFieldName(error, mapping));
                                }
                            });
                        }
                    });
                    dialogPresenter.show(d);
                }
            });
    }

    /**
     * The view provider's first argument is !isPasswordOpen(), read once when the row is built.
     * The subtext is null when there is no password, the plain password when it is open, and six
     * asterisks otherwise.
     */
    private PreferencesItem createPasswordItem() {
        final String itemName = getString(R.string.smarty__user_profile__text_password);
        final TextWithSubtextItemViewProvider passwordItemView = new TextWithSubtextItemViewProvider(
            !userAccountManager.isPasswordOpen(), new TextWithSubtextItemViewProvider.DataProvider() {
            @Override
            public String getText() {
                return itemName;
            }

            @Override
            public String getSubtext() {
                String password = userAccountManager.getPassword();
                if (password == null) {
                    password = null;
                } else {
                    if (userAccountManager.isPasswordOpen()) {
                        // do not mask password
                    } else {
                        password = "******";
                    }
                }
                return password;
            }
        });
        return new PreferencesItem(true,
            passwordItemView,
            new PreferencesItem.OnItemClickListener() {
                @Override
                public void onItemClick(Context context, final OnDataSetChangeListener onDataSetChangeListener) {
                    EditPasswordDialog d = new EditPasswordDialog(context, true);
                    d.setTitle(itemName);
                    // An open password is prefilled as the old password; otherwise the user must
                    // type it.
                    if (userAccountManager.isPasswordOpen()) {
                        d.setOldPasswordOpen(userAccountManager.getPassword());
                    }
                    d.setPasswordSetAction(new EditPasswordDialog.PasswordSetAction() {
                        @Override
                        public void setPassword(String oldPassword, String newPassword, final CompletionHandler completionHandler) {
                            // Both passwords go to the account manager asynchronously; the dialog
                            // waits on the completion handler.
                            userAccountManager.changePassword(oldPassword, newPassword, new ChangePasswordRequest.OnPasswordChangeListener() {
                                @Override
                                public void onPasswordChangeSuccess() {
                                    // Calls setPassword(true) on the row's view provider before
                                    // telling the dialog and refreshing, so the redraw uses the
                                    // updated provider.
                                    passwordItemView.setPassword(true);
                                    completionHandler.passwordSetSuccess();
                                    onDataSetChangeListener.notifyDataSetChanged();
                                }

                                @Override
                                public void onPasswordChnageFailed(Error error) {
                                    // Identity mapping for the two password fields, so the dialog
                                    // can flag the matching input. Any other field name stays as
                                    // reported.
                                    Map<String, String> mapping = new HashMap<>();
                                    mapping.put("oldPassword", "oldPassword");
                                    mapping.put("newPassword", "newPassword");
                                    completionHandler.passwordSetFailed(errorPrinter.print(error), getMappedFieldName(error, mapping));
                                }
                            });
                        }
                    });
                    dialogPresenter.show(d);
                }
            });
    }

    /**
     * Email is a profile variable edited as text with the email-address input variation. Its
     * errors map "value" to "text" like the other text rows.
     */
    private PreferencesItem createEmailItem() {
        final UserProfile profile = smarty.getMySelf().getProfile();
        final String itemName = getString(R.string.smarty__user_profile__text_email);
        final Data<String> email = new Data<>(new StringVariableProvider("Email", profile));
        return new PreferencesItem(profile.containsVariable("Email"),
            new TextWithSubtextItemViewProvider(false, new TextWithSubtextItemViewProvider.DataProvider() {
                @Override
                public String getText() {
                    return itemName;
                }

                @Override
                public String getSubtext() {
                    return email.getValue();
                }
            }),
            new PreferencesItem.OnItemClickListener() {
                @Override
                public void onItemClick(Context context, final OnDataSetChangeListener onDataSetChangeListener) {
                    EditTextDialog d = new EditTextDialog(context, false);
                    d.setTitle(itemName);
                    d.setText(email.getValue());
                    d.setInputTypeVariation(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    d.setTextSetAction(new EditTextDialog.TextSetAction() {
                        @Override
                        public void setText(String text, final CompletionHandler completionHandler) {
                            email.setValue(text, new Data.OnValueSetListener<String>() {
                                @Override
                                public void onValueSetSuccess(String value) {
                                    completionHandler.textSetSuccess(value);
                                    onDataSetChangeListener.notifyDataSetChanged();
                                }

                                @Override
                                public void onValueSetFailed(Error error) {
                                    completionHandler.textSetFailed(errorPrinter.print(error), getMappedFieldName(error, "value", "text"));
                                }
                            });
                        }
                    });
                    dialogPresenter.show(d);
                }
            });
    }

    /**
     * Returns `to` when the error's field name equals `from`, or when both are null; otherwise it
     * returns the field name unchanged. Examples: field "value" with ("value", "text") gives
     * "text"; field "name" gives "name"; a null field with from "value" stays null.
     */
    private String getMappedFieldName(Error error, String from, String to) {
        String s = error.getFieldName();
        return ((s == null) && (from == null)) || ((s != null) && (s.equals(from))) ? to : s;
    }

    /**
     * Looks the error's field name up in the mapping and, if found, renames it through the
     * three-argument overload, whose equality test then always matches. With the user-name
     * mapping, "newUserName" gives "text" and "token" stays "token". A null field name is never a
     * key here, so it stays null.
     */
    private String getMappedFieldName(Error error, Map<String, String> mapping) {
        String s = error.getFieldName();
        if (mapping.containsKey(s)) {
            s = getMappedFieldName(error, s, mapping.get(s));
        }
        return s;
    }

    /**
     * A button row that opens the login dialog. The tag used here is the one onLogout looks up to
     * keep this dialog open during an account switch. The click does not refresh the list.
     */
    private PreferencesItem createAlreadyHaveAnotherAccountItem() {
        final String itemName = getString(R.string.smarty__user_profile__button_already_have_another_account);
        return new PreferencesItem(true,
            new ButtonItemViewProvider(new ButtonItemViewProvider.DataProvider() {
                @Override
                public String getText() {
                    return itemName;
                }
            }),
            new PreferencesItem.OnItemClickListener() {
                @Override
                public void onItemClick(Context context, OnDataSetChangeListener onDataSetChangeListener) {
                    DialogFragment fragment = new LoginDialogFragment();
                    fragment.show(getFragmentManager(), "LoginDialogFragment");
                }
            });
    }

    /**
     * Only a hosting activity that implements Callback is told; if the fragment is detached from
     * its activity, nothing is sent.
     */
    private void notifyDismiss() {
        if ((getActivity() != null) && (getActivity() instanceof UserProfileDialogFragment.Callback)) {
            UserProfileDialogFragment.Callback callback = (UserProfileDialogFragment.Callback)getActivity();
            callback.onUserProfileDismiss(this);
        }
    }

    /**
     * Adapts an integer profile variable to Data.Provider. Reads go straight to the profile. A
     * write returns a PendingResult whose completion turns a null error into success carrying the
     * result, and any error into failure.
     */
    private static class IntegerVariableProvider implements Data.Provider<Integer> {

        private String variableName;
        private UserProfile profile;

        public IntegerVariableProvider(String variableName, UserProfile profile) {
            this.variableName = variableName;
            this.profile = profile;
        }

        @Override
        public Integer getValue() {
            return profile.getIntVariable(variableName);
        }

        @Override
        public void setValue(Integer value, final Data.OnValueSetListener<Integer> onValueSetListener) {
            PendingResult<Integer> result = profile.setIntVariable(variableName, value);
            result.setCompletionHandler(new CompletionHandler<Integer>() {
                @Override
                public void onFinish(Integer result, Error error) {
                    // A null listener makes the write fire-and-forget: it still happens, but no
                    // outcome is reported.
                    if (onValueSetListener != null) {
                        if (error == null) {
                            onValueSetListener.onValueSetSuccess(result);
                        } else {
                            onValueSetListener.onValueSetFailed(error);
                        }
                    }
                }
            });
        }
    }

    /**
     * The string counterpart of IntegerVariableProvider, with the same rules: direct reads,
     * asynchronous writes, and a null listener meaning no callback.
     */
    private static class StringVariableProvider implements Data.Provider<String> {

        private String variableName;
        private UserProfile profile;

        public StringVariableProvider(String variableName, UserProfile profile) {
            this.variableName = variableName;
            this.profile = profile;
        }

        @Override
        public String getValue() {
            return profile.getStringVariable(variableName);
        }

        @Override
        public void setValue(String value, final Data.OnValueSetListener<String> onValueSetListener) {
            PendingResult<String> result = profile.setStringVariable(variableName, value);
            result.setCompletionHandler(new CompletionHandler<String>() {
                @Override
                public void onFinish(String result, Error error) {
                    if (onValueSetListener != null) {
                        if (error == null) {
                            onValueSetListener.onValueSetSuccess(result);
                        } else {
                            onValueSetListener.onValueSetFailed(error);
                        }
                    }
                }
            });
        }
    }

    /**
     * A thin wrapper that passes each get and set to its provider. Nothing is cached, so every
     * getValue reads the current profile value.
     */
    private static class Data<T> {
        public static interface OnValueSetListener<T> {
            void onValueSetSuccess(T value);
            void onValueSetFailed(Error error);
        }

        public static interface Provider<T> {
            T getValue();
            void setValue(T value, OnValueSetListener<T> onValueSetListener);
        }

        private Provider<T> provider;

        public Data(Provider<T> provider) {
            this.provider = provider;
        }

        public T getValue() {
            return provider.getValue();
        }

        public void setValue(T value, OnValueSetListener<T> onValueSetListener) {
            provider.setValue(value, onValueSetListener);
        }
    }

    /**
     * Implemented by the hosting activity to learn that the dialog closed because of a cancel, a
     * lost connection, or a logout while the login dialog is not open. The dismissal in onStart
     * for an unauthenticated user does not call it.
     */
    public static interface Callback {
        void onUserProfileDismiss(UserProfileDialogFragment userProfileDialogFragment);
    }
}
