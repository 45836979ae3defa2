package com.taltator.smarty.sdk;

public final class R {
    public static final class string {
        public static final int smarty__common__dialog__button_cancel = 2131492964;
        public static final int smarty__common__dialog__button_clear = 2131492965;
        public static final int smarty__common__dialog__button_ok = 2131492966;
        public static final int smarty__common__dialog__button_try_again = 2131492967;
        public static final int smarty__common__dialog__text_error_occurred = 2131492968;
        public static final int smarty__common__dialog__text_sending = 2131492969;
        public static final int smarty__common__dialog__title_error = 2131492970;
        public static final int smarty__common__text_abbreviation_second = 2131492971;
        public static final int smarty__common__text_confirm_with_password = 2131492972;
        public static final int smarty__common__text_no_results = 2131492973;
        public static final int smarty__common__text_not_selected = 2131492974;
        public static final int smarty__edit_password__text_error_passwords_doesnt_match = 2131492975;
        public static final int smarty__edit_password__text_old_password = 2131492976;
        public static final int smarty__edit_password__text_password = 2131492977;
        public static final int smarty__edit_password__text_repeat_password = 2131492978;
        public static final int smarty__error_msg__disconnected = 2131492979;
        public static final int smarty__error_msg__internal_error = 2131492980;
        public static final int smarty__error_msg__invalid_request_data = 2131492981;
        public static final int smarty__error_msg__leaderboard_unknown = 2131492982;
        public static final int smarty__error_msg__server_error = 2131492983;
        public static final int smarty__error_msg__smartfox_error = 2131492984;
        public static final int smarty__error_msg__user_email_already_in_use = 2131492985;
        public static final int smarty__error_msg__user_name_already_taken = 2131492986;
        public static final int smarty__error_msg__user_name_wrong_format = 2131492987;
        public static final int smarty__error_msg__user_old_password_is_invalid = 2131492988;
        public static final int smarty__error_msg__user_profile_variable_unknown = 2131492989;
        public static final int smarty__error_msg__user_profile_variable_wrong_value_type = 2131492990;
        public static final int smarty__error_msg__validation_error_empty_value_not_allowed = 2131492991;
        public static final int smarty__error_msg__validation_error_invalid_email_format = 2131492992;
        public static final int smarty__error_msg__validation_error_value_out_of_set = 2131492993;
        public static final int smarty__error_msg__validation_error_value_too_short = 2131492994;
        public static final int smarty__error_msg__validation_error_value_wrong_length = 2131492995;
        public static final int smarty__leaderboard__text_monthly = 2131492996;
        public static final int smarty__leaderboard__text_overall = 2131492997;
        public static final int smarty__leaderboard__text_rank_top = 2131492998;
        public static final int smarty__leaderboard__text_weekly = 2131492999;
        public static final int smarty__login__text_title = 2131493000;
        public static final int smarty__match_history__text_duration = 2131493001;
        public static final int smarty__match_history__text_title = 2131493002;
        public static final int smarty__match_making__text_status_awaiting_other_players = 2131493003;
        public static final int smarty__match_making__text_status_connecting = 2131493004;
        public static final int smarty__match_making__text_title = 2131493005;
        public static final int smarty__message__connection_failed = 2131493006;
        public static final int smarty__message__needs_update = 2131493007;
        public static final int smarty__user_profile__button_already_have_another_account = 2131493008;
        public static final int smarty__user_profile__text_avatar = 2131493009;
        public static final int smarty__user_profile__text_city = 2131493010;
        public static final int smarty__user_profile__text_country = 2131493011;
        public static final int smarty__user_profile__text_country_unknown = 2131493012;
        public static final int smarty__user_profile__text_display_name = 2131493013;
        public static final int smarty__user_profile__text_email = 2131493014;
        public static final int smarty__user_profile__text_gender = 2131493015;
        public static final int smarty__user_profile__text_gender_female = 2131493016;
        public static final int smarty__user_profile__text_gender_male = 2131493017;
        public static final int smarty__user_profile__text_gender_other = 2131493018;
        public static final int smarty__user_profile__text_password = 2131493019;
        public static final int smarty__user_profile__text_title = 2131493020;
        public static final int smarty__user_profile__text_user_name = 2131493021;
        public static final int smarty__user_profile__text_year_of_birth = 2131493022;
    }

    public static final class color {
        public static final int smarty_item_bg_even = 2131230742;
        public static final int smarty_item_bg_odd = 2131230743;
    }

    public static final class dimen {
        public static final int smarty__dimension__avatar_large_height = 2131296272;
        public static final int smarty__dimension__avatar_large_width = 2131296273;
        public static final int smarty__dimension__avatar_normal_height = 2131296274;
        public static final int smarty__dimension__avatar_normal_width = 2131296275;
        public static final int smarty__dimension__avatar_small_height = 2131296276;
        public static final int smarty__dimension__avatar_small_width = 2131296277;
        public static final int smarty__dimension__dialog__margin_horizontal = 2131296278;
        public static final int smarty__dimension__dialog__margin_vertical = 2131296279;
    }

    public static final class drawable {
        public static final int smarty_avatar_large_01 = 2130837721;
        public static final int smarty_avatar_large_02 = 2130837722;
        public static final int smarty_avatar_large_03 = 2130837723;
        public static final int smarty_avatar_large_04 = 2130837724;
        public static final int smarty_avatar_large_05 = 2130837725;
        public static final int smarty_avatar_large_06 = 2130837726;
        public static final int smarty_avatar_large_07 = 2130837727;
        public static final int smarty_avatar_large_08 = 2130837728;
        public static final int smarty_avatar_large_ai = 2130837729;
        public static final int smarty_avatar_large_none = 2130837730;
        public static final int smarty_avatar_normal_01 = 2130837731;
        public static final int smarty_avatar_normal_02 = 2130837732;
        public static final int smarty_avatar_normal_03 = 2130837733;
        public static final int smarty_avatar_normal_04 = 2130837734;
        public static final int smarty_avatar_normal_05 = 2130837735;
        public static final int smarty_avatar_normal_06 = 2130837736;
        public static final int smarty_avatar_normal_07 = 2130837737;
        public static final int smarty_avatar_normal_08 = 2130837738;
        public static final int smarty_avatar_normal_ai = 2130837739;
        public static final int smarty_avatar_normal_none = 2130837740;
        public static final int smarty_avatar_small_01 = 2130837741;
        public static final int smarty_avatar_small_02 = 2130837742;
        public static final int smarty_avatar_small_03 = 2130837743;
        public static final int smarty_avatar_small_04 = 2130837744;
        public static final int smarty_avatar_small_05 = 2130837745;
        public static final int smarty_avatar_small_06 = 2130837746;
        public static final int smarty_avatar_small_07 = 2130837747;
        public static final int smarty_avatar_small_08 = 2130837748;
        public static final int smarty_avatar_small_ai = 2130837749;
        public static final int smarty_avatar_small_none = 2130837750;
        public static final int smarty_icon_settings = 2130837751;
        public static final int smarty_icon_winner = 2130837752;
        public static final int smarty_listview_bg_even = 2130837753;
        public static final int smarty_listview_bg_odd = 2130837754;
        public static final int smarty_listview_divider = 2130837755;
    }

    public static final class id {
        public static final int content = 2131361993;
        public static final int list_profile_variables = 2131362014;
        public static final int smarty__dialog_edit_passoword__input_old_password = 2131361994;
        public static final int smarty__dialog_edit_password__input_password = 2131361995;
        public static final int smarty__dialog_edit_password__input_repeated_password = 2131361996;
        public static final int smarty__dialog_edit_text__input_text = 2131361997;
        public static final int smarty__dialog_edit_text_and_confirm_with_password__input_password = 2131362000;
        public static final int smarty__dialog_edit_text_and_confirm_with_password__input_text = 2131361999;
        public static final int smarty__dialog_edit_text_and_confirm_with_password__label_text = 2131361998;
        public static final int smarty__dialog_login__input_password = 2131362002;
        public static final int smarty__dialog_login__input_user_name = 2131362001;
        public static final int smarty__dialog_select_image__grid = 2131362003;
        public static final int smarty__dialog_select_integer__picker = 2131362004;
        public static final int smarty__dialog_select_item__list_items = 2131362005;
        public static final int smarty__fragment_leaderboard__button_try_again = 2131362011;
        public static final int smarty__fragment_leaderboard__layout_error = 2131362009;
        public static final int smarty__fragment_leaderboard__list_leaders = 2131362013;
        public static final int smarty__fragment_leaderboard__progressbar = 2131362008;
        public static final int smarty__fragment_leaderboard__progressbar_try_again = 2131362012;
        public static final int smarty__fragment_leaderboard__text_error = 2131362010;
        public static final int smarty__fragment_match_history__content = 2131361992;
        public static final int smarty__fragment_match_making__button_cancel = 2131362007;
        public static final int smarty__fragment_match_making__list_players = 2131362006;
        public static final int smarty__fragment_request_result__content = 2131361991;
        public static final int smarty__list_item_activity_indicator__text = 2131362015;
        public static final int smarty__list_item_avatar__image = 2131362016;
        public static final int smarty__list_item_avatar__text = 2131362017;
        public static final int smarty__list_item_leader__image_avatar = 2131362019;
        public static final int smarty__list_item_leader__text_name = 2131362020;
        public static final int smarty__list_item_leader__text_rank = 2131362018;
        public static final int smarty__list_item_leader__text_score = 2131362021;
        public static final int smarty__list_item_match__container_players = 2131362023;
        public static final int smarty__list_item_match__text_date = 2131362022;
        public static final int smarty__list_item_match__text_duration = 2131362024;
        public static final int smarty__list_item_match_player__image_avatar = 2131362025;
        public static final int smarty__list_item_match_player__image_winner_flag = 2131362027;
        public static final int smarty__list_item_match_player__text_display_name = 2131362026;
        public static final int smarty__list_item_match_player__text_score = 2131362028;
        public static final int smarty__list_item_text_with_subtext__subtext = 2131362030;
        public static final int smarty__list_item_text_with_subtext__text = 2131362029;
    }

    public static final class layout {
        public static final int smarty_activity_leaderboard = 2130968614;
        public static final int smarty_activity_match_history = 2130968615;
        public static final int smarty_activity_user_profile = 2130968616;
        public static final int smarty_dialog_content_view = 2130968617;
        public static final int smarty_dialog_edit_password = 2130968618;
        public static final int smarty_dialog_edit_text = 2130968619;
        public static final int smarty_dialog_edit_text_and_confirm_with_password = 2130968620;
        public static final int smarty_dialog_login = 2130968621;
        public static final int smarty_dialog_select_image = 2130968622;
        public static final int smarty_dialog_select_integer = 2130968623;
        public static final int smarty_dialog_select_item = 2130968624;
        public static final int smarty_fragment_match_making = 2130968625;
        public static final int smarty_fragment_request_result = 2130968626;
        public static final int smarty_fragment_user_profile = 2130968627;
        public static final int smarty_list_item_activity_indicator = 2130968628;
        public static final int smarty_list_item_avatar = 2130968629;
        public static final int smarty_list_item_horizontal_line = 2130968630;
        public static final int smarty_list_item_leader = 2130968631;
        public static final int smarty_list_item_match = 2130968632;
        public static final int smarty_list_item_match_player = 2130968633;
        public static final int smarty_list_item_text_with_subtext = 2130968634;
    }
}
