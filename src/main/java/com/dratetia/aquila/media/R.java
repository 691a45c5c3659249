package com.dratetia.aquila.media;

final public class R {

    public final static class anim {
        private anim() {}

        public final static int abc_fade_in = 0x7f010000;

        public final static int abc_fade_out = 0x7f010001;

        public final static int abc_grow_fade_in_from_bottom = 0x7f010002;

        public final static int abc_popup_enter = 0x7f010003;

        public final static int abc_popup_exit = 0x7f010004;

        public final static int abc_shrink_fade_out_from_bottom = 0x7f010005;

        public final static int abc_slide_in_bottom = 0x7f010006;

        public final static int abc_slide_in_top = 0x7f010007;

        public final static int abc_slide_out_bottom = 0x7f010008;

        public final static int abc_slide_out_top = 0x7f010009;

        public final static int abc_tooltip_enter = 0x7f01000a;

        public final static int abc_tooltip_exit = 0x7f01000b;

        public final static int aquila_dispose_center = 0x7f010018;

        public final static int aquila_elastic_center = 0x7f010019;

        public final static int aquila_fade_in = 0x7f01001a;

        public final static int aquila_fade_out = 0x7f01001b;

        public final static int aquila_overshoot_center = 0x7f01001c;

        public final static int aquila_show_down_center = 0x7f01001d;

        public final static int aquila_show_up_center = 0x7f01001e;

        public final static int aquila_slide_in_left = 0x7f01001f;

        public final static int aquila_slide_in_right = 0x7f010020;

        public final static int aquila_slide_out_left = 0x7f010021;

        public final static int aquila_slide_out_right = 0x7f010022;

        public final static int aquila_slide_top = 0x7f010023;

        public final static int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010024;

        public final static int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010025;

        public final static int btn_checkbox_to_checked_icon_null_animation = 0x7f010026;

        public final static int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010027;

        public final static int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010028;

        public final static int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010029;

        public final static int btn_radio_to_off_mtrl_dot_group_animation = 0x7f01002a;

        public final static int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f01002b;

        public final static int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f01002c;

        public final static int btn_radio_to_on_mtrl_dot_group_animation = 0x7f01002d;

        public final static int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01002e;

        public final static int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01002f;

        public final static int design_bottom_sheet_slide_in = 0x7f010030;

        public final static int design_bottom_sheet_slide_out = 0x7f010031;

        public final static int design_snackbar_in = 0x7f010032;

        public final static int design_snackbar_out = 0x7f010033;

        public final static int fragment_fast_out_extra_slow_in = 0x7f010039;

        public final static int in_from_left = 0x7f01003a;

        public final static int in_from_right = 0x7f01003b;

        public final static int mtrl_bottom_sheet_slide_in = 0x7f01003c;

        public final static int mtrl_bottom_sheet_slide_out = 0x7f01003d;

        public final static int mtrl_card_lowers_interpolator = 0x7f01003e;

        public final static int out_from_left = 0x7f010044;

        public final static int out_from_right = 0x7f010045;

        
    }

    public final static class animator {
        private animator() {}

        public final static int design_appbar_state_list_animator = 0x7f020006;

        public final static int design_fab_hide_motion_spec = 0x7f020007;

        public final static int design_fab_show_motion_spec = 0x7f020008;

        public final static int mtrl_btn_state_list_anim = 0x7f020019;

        public final static int mtrl_btn_unelevated_state_list_anim = 0x7f02001a;

        public final static int mtrl_card_state_list_anim = 0x7f02001b;

        public final static int mtrl_chip_state_list_anim = 0x7f02001c;

        public final static int mtrl_extended_fab_hide_motion_spec = 0x7f02001f;

        public final static int mtrl_extended_fab_show_motion_spec = 0x7f020020;

        public final static int mtrl_extended_fab_state_list_animator = 0x7f020021;

        public final static int mtrl_fab_hide_motion_spec = 0x7f020022;

        public final static int mtrl_fab_show_motion_spec = 0x7f020023;

        public final static int mtrl_fab_transformation_sheet_collapse_spec = 0x7f020024;

        public final static int mtrl_fab_transformation_sheet_expand_spec = 0x7f020025;

        
    }

    public final static class array {
        private array() {}

        public final static int video_replay_options = 0x7f03000d;

        public final static int video_speed_options = 0x7f03000e;

    }

    public final static class bool {
        private bool() {}

        public final static int abc_action_bar_embed_tabs = 0x7f050000;

        public final static int abc_config_actionMenuItemAllCaps = 0x7f050001;

        public final static int mtrl_btn_textappearance_all_caps = 0x7f05002f;

    }
}
