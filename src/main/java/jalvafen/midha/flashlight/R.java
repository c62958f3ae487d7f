package jalvafen.midha.flashlight;

@SuppressWarnings("unused")
public final class R
{
	public static final class anim
	{
		public static final int main_screen_fade_in										= 0x7f040000;
		public static final int settings_categories_fade_hidden_to_solid				= 0x7f040001;
		public static final int settings_fade_invisible_to_transparent					= 0x7f040002;
		public static final int settings_fade_to_invisible								= 0x7f040003;
		public static final int settings_icon_fade_to_solid								= 0x7f040004;
		public static final int settings_mainui_fade_button_invisible_to_solid			= 0x7f040005;
		}

	public static final class attr
	{
		public static final int backgroundColor											= 0x7f010000;
		public static final int primaryTextColor										= 0x7f010001;
		public static final int secondaryTextColor										= 0x7f010002;
		public static final int keywords												= 0x7f010003;
		public static final int refreshInterval											= 0x7f010004;
		public static final int testing													= 0x7f010005;
		public static final int textColor												= 0x7f010006;
		public static final int isGoneWithoutAd											= 0x7f010007;
		}

	public static final class drawable
	{
		public static final int checkbox_checked_blue									= 0x7f020000;
		public static final int checkbox_unchecked										= 0x7f020001;
		public static final int ic_launcher												= 0x7f020002;
		public static final int mainsettingsiconselected_86x93							= 0x7f020003;
		public static final int radiobutton_checked										= 0x7f020004;
		public static final int radiobutton_unchecked									= 0x7f020005;
		public static final int selected_background_56h									= 0x7f020006;
		public static final int settings_display_50x50									= 0x7f020007;
		public static final int settings_display_button_50x50							= 0x7f020008;
		public static final int settings_gear_50x50										= 0x7f020009;
		public static final int settings_gear_button_75x75								= 0x7f02000a;
		public static final int settings_gear_button_inverted_75x75						= 0x7f02000b;
		public static final int settings_gear_button_selected_75x75						= 0x7f02000c;
		public static final int settings_gear_button_selected_inverted_75x75			= 0x7f02000d;
		public static final int settings_gear_button_transparent200_inverted_75x75		= 0x7f02000e;
		public static final int settings_gear_button_transparent230_75x75				= 0x7f02000f;
		public static final int settings_return_75x75									= 0x7f020010;
		public static final int settings_return_focused_75x75							= 0x7f020011;
		public static final int settings_return_selected_75x75							= 0x7f020012;
		public static final int settings_sound_50x50									= 0x7f020013;
		public static final int settings_sound_button_50x50								= 0x7f020014;
		public static final int settings_timer_50x50									= 0x7f020015;
		public static final int settings_timer_button_50x50								= 0x7f020016;
		public static final int settings_white_icon_50x50								= 0x7f020017;
		}

	public static final class id
	{
		public static final int layout													= 0x7f090000;
		public static final int surface_view											= 0x7f090001;
		public static final int preview													= 0x7f090002;
		}

	public static final class layout
	{
		public static final int main													= 0x7f030000;
		}

	public static final class raw
	{
		public static final int brightestflashlightoff									= 0x7f060000;
		public static final int brightestflashlighton									= 0x7f060001;
		public static final int countdown												= 0x7f060002;
		}

	public static final class string
	{
		public static final int app_name												= 0x7f070000;
		public static final int RatingRequestDialogTitle								= 0x7f070001;
		public static final int RatingRequestDialogBody									= 0x7f070002;
		public static final int RatingRequestButtonYes									= 0x7f070003;
		public static final int RatingRequestButtonPostpone								= 0x7f070004;
		public static final int RatingRequestButtonNeverShowAgain						= 0x7f070005;
		public static final int EulaDialogTitle											= 0x7f070006;
		public static final int EulaButtonAccept										= 0x7f070007;
		public static final int EulaButtonRefuse										= 0x7f070008;
		public static final int SettingsCategoriesDialogTitle							= 0x7f070009;
		public static final int SettingsSoundLabel										= 0x7f07000a;
		public static final int SettingsTimerLabel										= 0x7f07000b;
		public static final int SettingsDisplayLabel									= 0x7f07000c;
		public static final int SettingsSilentModeLabel									= 0x7f07000e;
		public static final int SettingsSpaceLabel										= 0x7f07000f;
		public static final int SettingsSoundDialogTitle								= 0x7f07000d;
		public static final int SettingsTimerDialogTitle								= 0x7f070010;
		public static final int Settings2MinutesLabel									= 0x7f070011;
		public static final int Settings10MinutesLabel									= 0x7f070012;
		public static final int SettingsNeverLabel										= 0x7f070013;
		public static final int SettingsDisplayDialogTitle								= 0x7f070014;
		public static final int SettingsCameraLEDLabel									= 0x7f070015;
		public static final int SettingsScreenLabel										= 0x7f070016;
		public static final int SettingsOtherLightsLabel								= 0x7f070017;
		public static final int startapp_devid											= 0x7f070018;
		public static final int startapp_appid											= 0x7f070019;
		}

	public static final class style
	{
		public static final int my_style_2												= 0x7f080000;
		}

	public static final class styleable
	{
		public static final int[] com_admob_android_ads_AdView   														= { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };
		public static final int com_admob_android_ads_AdView_backgroundColor											= 0;
		public static final int com_admob_android_ads_AdView_primaryTextColor											= 1;
		public static final int com_admob_android_ads_AdView_secondaryTextColor											= 2;
		public static final int com_admob_android_ads_AdView_keywords													= 3;
		public static final int com_admob_android_ads_AdView_refreshInterval											= 4;
		public static final int[] org_zestadz_ads_ZestadzAd  															= { 0x7f010005, 0x7f010006, 0x7f010007 };
		public static final int org_zestadz_ads_ZestadzAd_testing														= 0;
		public static final int org_zestadz_ads_ZestadzAd_textColor														= 1;
		public static final int org_zestadz_ads_ZestadzAd_isGoneWithoutAd												= 2;
		}

	public static final class xml
	{
		public static final int amobee_config											= 0x7f050000;
		}

}
