package de.jaltanix.callerCity;

public final class R {
	public static final class array {
		public static final int display_settings = 0x7f070000;
		public static final int display_settings2 = 0x7f070004;
		public static final int fontSizeLabels = 0x7f070001;
		public static final int fontSizeValues = 0x7f070002;
		public static final int showPrefixNumber = 0x7f070003;
	}
	public static final class attr {
	}
	public static final class color {
		public static final int blue = 0x7f040004;
		public static final int center = 0x7f040006;
		public static final int dark = 0x7f040005;
		public static final int default_back_color = 0x7f040001;
		public static final int forth = 0x7f040008;
		public static final int green = 0x7f040003;
		public static final int hell_rot = 0x7f040000;
		public static final int light = 0x7f040007;
		public static final int red = 0x7f040002;
		public static final int white = 0x7f040009;
	}
	public static final class dimen {
		public static final int toastLayoutMinWidth = 0x7f050000;
	}
	public static final class drawable {
		public static final int background_tile_dark = 0x7f020000;
		public static final int background_tile_dark_repeater = 0x7f020001;
		public static final int background_tile_light = 0x7f020002;
		public static final int background_tile_light_repeater = 0x7f020003;
		public static final int call_log_reload = 0x7f020004;
		public static final int call_log_state_focused = 0x7f020005;
		public static final int call_log_state_normal = 0x7f020006;
		public static final int call_log_state_pressed = 0x7f020007;
		public static final int call_log_states = 0x7f020008;
		public static final int hallo = 0x7f020009;
		public static final int ic_contact_picture = 0x7f02000a;
		public static final int ic_launcher = 0x7f02000b;
		public static final int ic_tab_outgoing_unselected = 0x7f02000c;
		public static final int ico_color = 0x7f02000d;
		public static final int ico_font_size = 0x7f02000e;
		public static final int ico_help = 0x7f02000f;
		public static final int ico_in_out = 0x7f020010;
		public static final int ico_position = 0x7f020011;
		public static final int img_logo = 0x7f020012;
		public static final int jog_tab_left_confirm_gray = 0x7f020013;
		public static final int jog_tab_right_confirm_gray = 0x7f020014;
		public static final int main_bg_top_skyline = 0x7f020015;
		public static final int main_layout_view_divider = 0x7f020016;
		public static final int preview_state_focused = 0x7f020017;
		public static final int preview_state_normal = 0x7f020018;
		public static final int preview_state_pressed = 0x7f020019;
		public static final int preview_states = 0x7f02001a;
		public static final int settings_list_selector = 0x7f02001b;
		public static final int settings_list_selector_focused = 0x7f02001c;
		public static final int settings_list_selector_pressed = 0x7f02001d;
		public static final int sym_call_incoming = 0x7f02001e;
		public static final int sym_call_outgoing = 0x7f02001f;
		public static final int tab_header_background_default = 0x7f020020;
		public static final int tab_header_background_selected = 0x7f020021;
		public static final int tab_header_background_selector = 0x7f020022;
		public static final int tab_header_image_contacts_selected = 0x7f020023;
		public static final int tab_header_image_contacts_unselected = 0x7f020024;
		public static final int tab_header_image_in_selected = 0x7f020025;
		public static final int tab_header_image_in_unselected = 0x7f020026;
		public static final int tab_header_image_out_selected = 0x7f020027;
		public static final int tab_header_image_out_unselected = 0x7f020028;
		public static final int tab_header_image_selector_contacts = 0x7f020029;
		public static final int tab_header_image_selector_in = 0x7f02002a;
		public static final int tab_header_image_selector_out = 0x7f02002b;
		public static final int tab_header_text_selector = 0x7f02002c;
		public static final int tab_widget_background = 0x7f02002d;
		public static final int test = 0x7f02002e;
		public static final int toast_background = 0x7f02002f;
	}
	public static final class id {
		public static final int bottom_panel = 0x7f0a0013;
		public static final int buttonCallLog = 0x7f0a0012;
		public static final int buttonCallLogReload = 0x7f0a0007;
		public static final int buttonPreview = 0x7f0a0011;
		public static final int center_panel = 0x7f0a0010;
		public static final int container = 0x7f0a000d;
		public static final int gridView1 = 0x7f0a000c;
		public static final int imageView1 = 0x7f0a000f;
		public static final int linearLayout1 = 0x7f0a0000;
		public static final int linearLayout2 = 0x7f0a000a;
		public static final int listViewContacts = 0x7f0a0003;
		public static final int listViewIncoming = 0x7f0a0001;
		public static final int listViewOutgoing = 0x7f0a0002;
		public static final int listViewSettings = 0x7f0a0014;
		public static final int tab_header_image = 0x7f0a0015;
		public static final int tab_header_text = 0x7f0a0016;
		public static final int textArea = 0x7f0a0009;
		public static final int textCallLogFrom = 0x7f0a0004;
		public static final int textCallLogTo = 0x7f0a0006;
		public static final int textDate = 0x7f0a000b;
		public static final int textName = 0x7f0a0008;
		public static final int textView1 = 0x7f0a0005;
		public static final int toastRoot = 0x7f0a0017;
		public static final int top_panel = 0x7f0a000e;
	}
	public static final class integer {
		public static final int colorGridColumnWidth = 0x7f080000;
	}
	public static final class layout {
		public static final int call_log = 0x7f030000;
		public static final int call_log_list_footer = 0x7f030001;
		public static final int call_log_tab_list_row = 0x7f030002;
		public static final int color_picker = 0x7f030003;
		public static final int contacts_tab_list_row = 0x7f030004;
		public static final int main = 0x7f030005;
		public static final int settings_list_row = 0x7f030006;
		public static final int tab_header = 0x7f030007;
		public static final int test = 0x7f030008;
		public static final int toast = 0x7f030009;
		public static final int toast_position_cancel_button = 0x7f03000a;
		public static final int toast_position_ok_button = 0x7f03000b;
	}
	public static final class string {
		public static final int app_name = 0x7f060001;
		public static final int appTeaser = 0x7f06000d;
		public static final int buttonCallLogReload = 0x7f06000c;
		public static final int callLogContacts = 0x7f060004;
		public static final int callLogIncoming = 0x7f060002;
		public static final int callLogOutgoing = 0x7f060003;
		public static final int callLogTaskWaiting = 0x7f060005;
		public static final int cancel = 0x7f06000a;
		public static final int colorGridNumColumns = 0x7f060006;
		public static final int hello = 0x7f060000;
		public static final int ok = 0x7f060009;
		public static final int promptTextHeight = 0x7f06000b;
		public static final int toastPositionCancelButton = 0x7f060008;
		public static final int toastPositionOkButton = 0x7f060007;
		public static final int whatsNewText = 0x7f06000f;
		public static final int whatsNewTitle = 0x7f06000e;
	}
	public static final class style {
		public static final int jaltanixTheme = 0x7f090000;
	}
}
