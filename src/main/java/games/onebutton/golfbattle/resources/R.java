package games.onebutton.golfbattle.resources;

public final class R
{

    public static final class bool
    {
        public static final int is_tablet=2131230720;
    }

    public static final class color
    {
        public static final int background=2131296263;
    }

    public static final class drawable
    {
        public static final int close=2130837588;
        public static final int game_icon=2130837638;
        public static final int ic_launcher=2130837641;
        public static final int ic_launcher_background=2130837642;
        public static final int ic_launcher_foreground=2130837643;
        public static final int notifications_icon=2130837688;
    }

    public static final class string
    {
        public static final int kilobytes_per_second=2131034187;
        public static final int notification_download_complete=2131034189;
        public static final int notification_download_failed=2131034190;
        public static final int state_completed=2131034191;
        public static final int state_connecting=2131034192;
        public static final int state_downloading=2131034193;
        public static final int state_failed=2131034194;
        public static final int state_failed_cancelled=2131034195;
        public static final int state_failed_fetching_url=2131034196;
        public static final int state_failed_sdcard_full=2131034197;
        public static final int state_failed_unlicensed=2131034198;
        public static final int state_fetching_url=2131034199;
        public static final int state_idle=2131034200;
        public static final int state_paused_by_request=2131034201;
        public static final int state_paused_network_setup_failure=2131034202;
        public static final int state_paused_network_unavailable=2131034203;
        public static final int state_paused_roaming=2131034204;
        public static final int state_paused_sdcard_unavailable=2131034205;
        public static final int state_paused_wifi_disabled=2131034206;
        public static final int state_paused_wifi_unavailable=2131034207;
        public static final int state_unknown=2131034208;
        public static final int tablet_coming_from=2131034173;
        public static final int text_button_cancel=2131034209;
        public static final int text_button_cancel_verify=2131034210;
        public static final int text_button_pause=2131034211;
        public static final int text_button_resume=2131034212;
        public static final int text_button_resume_cellular=2131034213;
        public static final int text_button_wifi_settings=2131034214;
        public static final int text_paused_cellular=2131034215;
        public static final int text_paused_cellular_2=2131034216;
        public static final int text_validation_complete=2131034217;
        public static final int text_validation_failed=2131034218;
        public static final int text_verifying_download=2131034219;
        public static final int time_remaining=2131034220;
        public static final int time_remaining_notification=2131034221;
    }

    public static final class style
    {
        public static final int ButtonBackground=2131165387;
        public static final int Material_Dialog_Alert=2131165390;
        public static final int McCustomTheme=2131165293;
        public static final int NotificationText=2131165405;
        public static final int NotificationTextShadow=2131165406;
        public static final int NotificationTitle=2131165407;
    }


}
