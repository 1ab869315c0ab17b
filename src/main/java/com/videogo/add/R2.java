/*
 * The groups mirror R's nested resource classes. Only id has entries, each a copy of the R.id
 * field with the same name; the remaining groups are empty.
 */
package com.videogo.add;

/**
 * Resource ids for ButterKnife annotations, the same values as {@link R} (its fields are
 * constants, so these are too). Only the ids that the annotations name are here.
 */
public final class R2 {

	/**
	 * An entry added to this or any other empty group takes its value from the same-named field in
	 * R's matching class, as the id entries do.
	 */
	public static final class attr {
	}


	public static final class drawable {

	}


	public static final class dimen {

	}

	public static final class string {

	}


	public static final class color {
	}

	public static final class bool {

	}

	/**
	 * These lines compile only while R.id still has each named id. Renaming or deleting a view id
	 * in a layout therefore means editing or removing its line here too.
	 */
	public static final class id {
		public static final int btnNext = R.id.btnNext;
		public static final int btn_next = R.id.btn_next;
		public static final int changeWifi = R.id.changeWifi;
		public static final int chb_smart_config = R.id.chb_smart_config;
		public static final int check_wifi_btn = R.id.check_wifi_btn;
		public static final int chime_electronic = R.id.chime_electronic;
		public static final int chime_electronic_ckb = R.id.chime_electronic_ckb;
		public static final int chime_machine = R.id.chime_machine;
		public static final int chime_machine_ckb = R.id.chime_machine_ckb;
		public static final int chime_noinstall = R.id.chime_noinstall;
		public static final int chime_noinstall_ckb = R.id.chime_noinstall_ckb;
		public static final int config_mode_ap = R.id.config_mode_ap;
		public static final int config_mode_ap_tv = R.id.config_mode_ap_tv;
		public static final int config_mode_line = R.id.config_mode_line;
		public static final int config_mode_wifi = R.id.config_mode_wifi;
		public static final int config_mode_wifi_tv = R.id.config_mode_wifi_tv;
		public static final int device_image = R.id.device_image;
		public static final int device_status_light_success = R.id.device_status_light_success;
		public static final int device_status_light_success_on_blue = R.id.device_status_light_success_on_blue;
		public static final int device_status_no_response = R.id.device_status_no_response;
		public static final int device_status_sound_success = R.id.device_status_sound_success;
		public static final int edtPassword = R.id.edtPassword;
		public static final int introduction = R.id.introduction;
		public static final int move_control = R.id.move_control;
		public static final int pwd_status_btn = R.id.pwd_status_btn;
		public static final int ring_tip = R.id.ring_tip;
		public static final int tips = R.id.tips;
		public static final int title_bar = R.id.title_bar;
		public static final int top_tip = R.id.top_tip;
		public static final int top_tip_lly = R.id.top_tip_lly;
		public static final int tvSSID = R.id.tvSSID;
		public static final int wifi_5g_tip = R.id.wifi_5g_tip;
		public static final int wifi_weak_tip = R.id.wifi_weak_tip;
	}


	public static final class integer {

	}


	public static final class array {
	}
}
