package com.selverel.hairmixer.free;

public final class R {
    public static final class anim {
        public static final int gd_grow_from_bottom=0x7f040000;
        public static final int gd_grow_from_bottomleft_to_topright=0x7f040001;
        public static final int gd_grow_from_bottomright_to_topleft=0x7f040002;
        public static final int gd_grow_from_top=0x7f040003;
        public static final int gd_grow_from_topleft_to_bottomright=0x7f040004;
        public static final int gd_grow_from_topright_to_bottomleft=0x7f040005;
        public static final int gd_rack=0x7f040006;
        public static final int gd_shrink_from_bottom=0x7f040007;
        public static final int gd_shrink_from_bottomleft_to_topright=0x7f040008;
        public static final int gd_shrink_from_bottomright_to_topleft=0x7f040009;
        public static final int gd_shrink_from_top=0x7f04000a;
        public static final int gd_shrink_from_topleft_to_bottomright=0x7f04000b;
        public static final int gd_shrink_from_topright_to_bottomleft=0x7f04000c;
    }
    public static final class attr {
        public static final int activeDot=0x7f010054;
        public static final int adSize=0x7f010059;
        public static final int adUnitId=0x7f01005a;
        public static final int defaultSrc=0x7f010050;
        public static final int dividerDrawable=0x7f010048;
        public static final int dividerWidth=0x7f010049;
        public static final int dotCount=0x7f010053;
        public static final int dotDrawable=0x7f010055;
        public static final int dotSpacing=0x7f010056;
        public static final int dotType=0x7f010058;
        public static final int drawable=0x7f010043;
        public static final int enabled=0x7f010040;
        public static final int gdActionBarApplicationDrawable=0x7f01002e;
        public static final int gdActionBarBackground=0x7f01002a;
        public static final int gdActionBarDividerDrawable=0x7f01002c;
        public static final int gdActionBarDividerStyle=0x7f010035;
        public static final int gdActionBarDividerWidth=0x7f01002d;
        public static final int gdActionBarHomeDrawable=0x7f01002f;
        public static final int gdActionBarItemBackground=0x7f01002b;
        public static final int gdActionBarItemColorAlt=0x7f010031;
        public static final int gdActionBarItemColorNormal=0x7f010030;
        public static final int gdActionBarItemStyle=0x7f010036;
        public static final int gdActionBarMaxItems=0x7f010032;
        public static final int gdActionBarStyle=0x7f010033;
        public static final int gdActionBarTitleColor=0x7f010029;
        public static final int gdActionBarTitleStyle=0x7f010034;
        public static final int gdDescriptionItemViewStyle=0x7f010011;
        public static final int gdDrawableHeight=0x7f010006;
        public static final int gdDrawableItemViewStyle=0x7f010016;
        public static final int gdDrawableItemViewStyleDrawable=0x7f010018;
        public static final int gdDrawableItemViewStyleText=0x7f010017;
        public static final int gdDrawableMargin=0x7f010007;
        public static final int gdDrawableWidth=0x7f010005;
        public static final int gdItemViewPreferredHalfHeight=0x7f01000c;
        public static final int gdItemViewPreferredHeight=0x7f01000b;
        public static final int gdItemViewPreferredPaddingLeft=0x7f01000d;
        public static final int gdLongTextItemViewStyle=0x7f010010;
        public static final int gdPageIndicatorStyle=0x7f01003f;
        public static final int gdProgressBarHeight=0x7f010009;
        public static final int gdProgressBarMargin=0x7f01000a;
        public static final int gdProgressBarWidth=0x7f010008;
        public static final int gdProgressItemViewStyle=0x7f010013;
        public static final int gdProgressItemViewStyleProgressBar=0x7f010015;
        public static final int gdProgressItemViewStyleText=0x7f010014;
        public static final int gdQuickActionBarItemStyle=0x7f01003c;
        public static final int gdQuickActionBarStyle=0x7f01003b;
        public static final int gdQuickActionGridItemStyle=0x7f01003e;
        public static final int gdQuickActionGridStyle=0x7f01003d;
        public static final int gdSegmentBackground=0x7f010025;
        public static final int gdSegmentCheckmark=0x7f010026;
        public static final int gdSegmentTextColor=0x7f010023;
        public static final int gdSegmentTextSize=0x7f010024;
        public static final int gdSegmentedBarStyle=0x7f010027;
        public static final int gdSegmentedHostStyle=0x7f010028;
        public static final int gdSeparatorItemViewPreferredHeight=0x7f01000e;
        public static final int gdSeparatorItemViewStyle=0x7f010012;
        public static final int gdSubtextItemViewStyle=0x7f01001c;
        public static final int gdSubtextItemViewStyleSubtext=0x7f01001e;
        public static final int gdSubtextItemViewStyleText=0x7f01001d;
        public static final int gdSubtitleItemViewStyle=0x7f010019;
        public static final int gdSubtitleItemViewStyleSubtitle=0x7f01001b;
        public static final int gdSubtitleItemViewStyleText=0x7f01001a;
        public static final int gdTabIndicatorBackground=0x7f010039;
        public static final int gdTabIndicatorHeight=0x7f010037;
        public static final int gdTabIndicatorStyle=0x7f01003a;
        public static final int gdTabIndicatorTextAppearance=0x7f010038;
        public static final int gdTextAppearance=0x7f010000;
        public static final int gdTextAppearanceLarge=0x7f010001;
        public static final int gdTextAppearanceMedium=0x7f010002;
        public static final int gdTextAppearanceSeparator=0x7f010004;
        public static final int gdTextAppearanceSmall=0x7f010003;
        public static final int gdTextItemViewStyle=0x7f01000f;
        public static final int gdThumbnailItemViewStyle=0x7f01001f;
        public static final int gdThumbnailItemViewStyleSubtitle=0x7f010021;
        public static final int gdThumbnailItemViewStyleText=0x7f010020;
        public static final int gdThumbnailItemViewStyleThumbnail=0x7f010022;
        public static final int gravity=0x7f010057;
        public static final int homeDrawable=0x7f01004e;
        public static final int inDensity=0x7f010052;
        public static final int isInProgress=0x7f010042;
        public static final int maxItems=0x7f01004f;
        public static final int segmentedBar=0x7f01004a;
        public static final int segmentedContentView=0x7f01004b;
        public static final int title=0x7f01004c;
        public static final int type=0x7f01004d;
        public static final int url=0x7f010051;
        public static final int subtext=0x7f010045;
        public static final int subtitle=0x7f010044;
        public static final int text=0x7f010041;
        public static final int thumbnail=0x7f010046;
        public static final int thumbnailURL=0x7f010047;
    }
    public static final class color {
        public static final int gd_action_bar_divider_tint=0x7f060001;
        public static final int gd_action_bar_tint=0x7f060000;
        public static final int transparent_color=0x7f060002;
    }
    public static final class dimen {
        public static final int gd_action_bar_height=0x7f07000b;
        public static final int gd_arrow_offset=0x7f07000c;
        public static final int gd_drawable_height=0x7f070006;
        public static final int gd_drawable_margin=0x7f070007;
        public static final int gd_drawable_width=0x7f070005;
        public static final int gd_item_view_half_height=0x7f070003;
        public static final int gd_item_view_height=0x7f070002;
        public static final int gd_item_view_padding_left=0x7f070004;
        public static final int gd_progress_bar_height=0x7f070009;
        public static final int gd_progress_bar_margin=0x7f07000a;
        public static final int gd_progress_bar_width=0x7f070008;
        public static final int gd_separator_item_view_height=0x7f070000;
        public static final int gd_separator_item_view_padding_left=0x7f070001;
    }
    public static final class drawable {
        public static final int adjustgoodie=0x7f020000;
        public static final int albumbtn=0x7f020001;
        public static final int albumbtn_pressed=0x7f020002;
        public static final int bg_bar=0x7f020003;
        public static final int btn_bar_next=0x7f020004;
        public static final int btn_bar_prev=0x7f020005;
        public static final int btn_bar_restart=0x7f020006;
        public static final int btn_camera=0x7f020007;
        public static final int btn_close_normal=0x7f020008;
        public static final int btn_close_pressed=0x7f020009;
        public static final int btn_close_selected=0x7f02000a;
        public static final int btn_default_normal=0x7f02000b;
        public static final int btn_default_normal_disable=0x7f02000c;
        public static final int btn_default_pressed=0x7f02000d;
        public static final int btn_email=0x7f02000e;
        public static final int btn_facebook=0x7f02000f;
        public static final int btn_gallery=0x7f020010;
        public static final int btn_hair_camera=0x7f020011;
        public static final int btn_hair_clear=0x7f020012;
        public static final int btn_hair_fb=0x7f020013;
        public static final int btn_hair_gallery=0x7f020014;
        public static final int btn_model=0x7f020015;
        public static final int btn_save=0x7f020016;
        public static final int btn_toggle_off=0x7f020017;
        public static final int btn_toggle_on=0x7f020018;
        public static final int btn_twitter=0x7f020019;
        public static final int camerabtn=0x7f02001a;
        public static final int camerabtn_pressed=0x7f02001b;
        public static final int close_btn=0x7f02001c;
        public static final int closeicon=0x7f02001d;
        public static final int custom_album_btn=0x7f02001e;
        public static final int custom_camera_btn=0x7f02001f;
        public static final int custom_fb_btn=0x7f020020;
        public static final int custom_feedback_btn=0x7f020021;
        public static final int custom_model_btn=0x7f020022;
        public static final int defaultloading=0x7f020023;
        public static final int facebook_icon=0x7f020024;
        public static final int fbbtn=0x7f020025;
        public static final int fbbtn_pressed=0x7f020026;
        public static final int feedbackbtn=0x7f020027;
        public static final int feedbackbtn_pressed=0x7f020028;
        public static final int gd_action_bar_add=0x7f020029;
        public static final int gd_action_bar_all_friends=0x7f02002a;
        public static final int gd_action_bar_compass=0x7f02002b;
        public static final int gd_action_bar_compose=0x7f02002c;
        public static final int gd_action_bar_edit=0x7f02002d;
        public static final int gd_action_bar_export=0x7f02002e;
        public static final int gd_action_bar_eye=0x7f02002f;
        public static final int gd_action_bar_gallery=0x7f020030;
        public static final int gd_action_bar_group=0x7f020031;
        public static final int gd_action_bar_help=0x7f020032;
        public static final int gd_action_bar_home=0x7f020033;
        public static final int gd_action_bar_info=0x7f020034;
        public static final int gd_action_bar_item=0x7f020035;
        public static final int gd_action_bar_item_focused=0x7f020036;
        public static final int gd_action_bar_item_pressed=0x7f020037;
        public static final int gd_action_bar_list=0x7f020038;
        public static final int gd_action_bar_locate=0x7f020039;
        public static final int gd_action_bar_locate_myself=0x7f02003a;
        public static final int gd_action_bar_mail=0x7f02003b;
        public static final int gd_action_bar_refresh=0x7f02003c;
        public static final int gd_action_bar_search=0x7f02003d;
        public static final int gd_action_bar_settings=0x7f02003e;
        public static final int gd_action_bar_share=0x7f02003f;
        public static final int gd_action_bar_slideshow=0x7f020040;
        public static final int gd_action_bar_sort_alpha=0x7f020041;
        public static final int gd_action_bar_sort_by_size=0x7f020042;
        public static final int gd_action_bar_star=0x7f020043;
        public static final int gd_action_bar_take_photo=0x7f020044;
        public static final int gd_action_bar_talk=0x7f020045;
        public static final int gd_action_bar_trashcan=0x7f020046;
        public static final int gd_page_indicator_dot=0x7f020047;
        public static final int gd_page_indicator_dot_focused=0x7f020048;
        public static final int gd_page_indicator_dot_normal=0x7f020049;
        public static final int gd_page_indicator_dot_normal_focused=0x7f02004a;
        public static final int gd_page_indicator_dot_normal_normal=0x7f02004b;
        public static final int gd_page_indicator_dot_normal_pressed=0x7f02004c;
        public static final int gd_page_indicator_dot_pressed=0x7f02004d;
        public static final int gd_page_indicator_dot_selected=0x7f02004e;
        public static final int gd_page_indicator_dot_selected_focused=0x7f02004f;
        public static final int gd_page_indicator_dot_selected_normal=0x7f020050;
        public static final int gd_page_indicator_dot_selected_pressed=0x7f020051;
        public static final int gd_quick_action_arrow_up=0x7f020052;
        public static final int gd_quick_action_bar_arrow_down=0x7f020053;
        public static final int gd_quick_action_bar_background=0x7f020054;
        public static final int gd_quick_action_bar_bottom_frame=0x7f020055;
        public static final int gd_quick_action_bar_grip_left=0x7f020056;
        public static final int gd_quick_action_bar_grip_right=0x7f020057;
        public static final int gd_quick_action_bar_item=0x7f020058;
        public static final int gd_quick_action_bar_item_normal=0x7f020059;
        public static final int gd_quick_action_bar_item_pressed=0x7f02005a;
        public static final int gd_quick_action_bar_item_selected=0x7f02005b;
        public static final int gd_quick_action_grid_arrow_down=0x7f02005c;
        public static final int gd_quick_action_grid_bg=0x7f02005d;
        public static final int gd_quick_action_grid_bottom_frame=0x7f02005e;
        public static final int gd_quick_action_grid_selector=0x7f02005f;
        public static final int gd_quick_action_grid_selector_focused=0x7f020060;
        public static final int gd_quick_action_grid_selector_pressed=0x7f020061;
        public static final int gd_quick_action_top_frame=0x7f020062;
        public static final int gd_segment_checkmark=0x7f020063;
        public static final int gd_segment_checkmark_off=0x7f020064;
        public static final int gd_segment_checkmark_on=0x7f020065;
        public static final int gd_segment_divider=0x7f020066;
        public static final int gd_segment_label=0x7f020067;
        public static final int gd_segment_label_focused=0x7f020068;
        public static final int gd_segment_label_normal=0x7f020069;
        public static final int gd_segment_label_pressed=0x7f02006a;
        public static final int gd_shadow_bottom=0x7f02006b;
        public static final int gd_shadow_top=0x7f02006c;
        public static final int gd_tab_indicator=0x7f02006d;
        public static final int gd_tab_indicator_normal=0x7f02006e;
        public static final int gd_tab_indicator_pressed=0x7f02006f;
        public static final int gd_tab_indicator_selected=0x7f020070;
        public static final int gd_tab_indicator_unselected=0x7f020071;
        public static final int ic_launcher=0x7f020072;
        public static final int icon=0x7f020073;
        public static final int lock=0x7f020074;
        public static final int mk_button=0x7f020075;
        public static final int mktoggle=0x7f020076;
        public static final int modelbtn=0x7f020077;
        public static final int modelbtn_pressed=0x7f020078;
        public static final int photoselect_bg=0x7f020079;
        public static final int photoselect_bg_n=0x7f02007a;
        public static final int photoselect_camera=0x7f02007b;
        public static final int photoselect_facebook=0x7f02007c;
        public static final int photoselect_gallery=0x7f02007d;
        public static final int photoselect_long_btn=0x7f02007e;
        public static final int premiumpopup=0x7f02007f;
        public static final int white_to_black_gradient=0x7f020080;
    }
    public static final class id {
        public static final int BANNER=0x7f050015;
        public static final int IAB_BANNER=0x7f050017;
        public static final int IAB_LEADERBOARD=0x7f050018;
        public static final int IAB_MRECT=0x7f050016;
        public static final int accessories=0x7f050024;
        public static final int accessories_scroller=0x7f050023;
        public static final int accessoriesview=0x7f05001d;
        public static final int adView1=0x7f05005a;
        public static final int adview=0x7f05001f;
        public static final int albumBut=0x7f050058;
        public static final int backnext=0x7f050052;
        public static final int barmenu=0x7f050025;
        public static final int bitmaplist=0x7f050019;
        public static final int bottom=0x7f050008;
        public static final int cameraBut=0x7f050059;
        public static final int cancelbtn=0x7f050026;
        public static final int center=0x7f05000d;
        public static final int center_horizontal=0x7f05000c;
        public static final int center_vertical=0x7f05000b;
        public static final int close_button=0x7f050047;
        public static final int covers_container=0x7f050050;
        public static final int covers_scroll=0x7f05004f;
        public static final int dashboard=0x7f050001;
        public static final int displaypic=0x7f05004b;
        public static final int empty=0x7f050002;
        public static final int faceview=0x7f05001c;
        public static final int fbBut=0x7f050057;
        public static final int feedback=0x7f050028;
        public static final int filters_container=0x7f05004e;
        public static final int filters_scroll=0x7f05004d;
        public static final int gallery1=0x7f050041;
        public static final int gallery2=0x7f050044;
        public static final int gd_action_bar=0x7f050012;
        public static final int gd_action_bar_content_view=0x7f050014;
        public static final int gd_action_bar_home_item=0x7f05002a;
        public static final int gd_action_bar_host=0x7f050013;
        public static final int gd_action_bar_item=0x7f05002c;
        public static final int gd_action_bar_item_progress_bar=0x7f05002d;
        public static final int gd_action_bar_title=0x7f05002b;
        public static final int gd_description=0x7f05002e;
        public static final int gd_drawable=0x7f05002f;
        public static final int gd_progress_bar=0x7f050031;
        public static final int gd_segmented_bar=0x7f050010;
        public static final int gd_segmented_content_view=0x7f050011;
        public static final int gd_separator_text=0x7f05003a;
        public static final int gd_subtext=0x7f05003b;
        public static final int gd_subtitle=0x7f05003c;
        public static final int gd_text=0x7f050030;
        public static final int gd_thumbnail=0x7f05003d;
        public static final int gdi_arrow_down=0x7f050038;
        public static final int gdi_arrow_up=0x7f050033;
        public static final int gdi_footer=0x7f050037;
        public static final int gdi_grid=0x7f050039;
        public static final int gdi_header=0x7f050032;
        public static final int gdi_quick_action_items=0x7f050036;
        public static final int gdi_rack=0x7f050035;
        public static final int gdi_scroll=0x7f050034;
        public static final int gridView=0x7f050027;
        public static final int gridView1=0x7f050029;
        public static final int hairstyles_row1=0x7f050021;
        public static final int hairstyles_row2=0x7f050022;
        public static final int hairstyles_scroller=0x7f050020;
        public static final int hdpi=0x7f050005;
        public static final int ldpi=0x7f050003;
        public static final int left=0x7f050009;
        public static final int lefttext=0x7f050049;
        public static final int linearLayout1=0x7f050056;
        public static final int linlayout3=0x7f05003e;
        public static final int loadercontainer=0x7f050054;
        public static final int mainbarmenu=0x7f050053;
        public static final int mainbitmap=0x7f05001b;
        public static final int mdpi=0x7f050004;
        public static final int menu_settings=0x7f05005b;
        public static final int modelBut=0x7f050055;
        public static final int multiple=0x7f05000f;
        public static final int normal=0x7f050000;
        public static final int optionsview=0x7f05004c;
        public static final int private_text=0x7f050043;
        public static final int private_text_holder=0x7f050042;
        public static final int public_text=0x7f050040;
        public static final int public_text_holder=0x7f05003f;
        public static final int relativeLayout1=0x7f050045;
        public static final int right=0x7f05000a;
        public static final int righttext=0x7f05004a;
        public static final int seekbar=0x7f05001e;
        public static final int selectBtn=0x7f050048;
        public static final int selectorcontainer=0x7f05001a;
        public static final int sharemenu=0x7f050051;
        public static final int single=0x7f05000e;
        public static final int switcher1=0x7f050046;
        public static final int top=0x7f050007;
        public static final int xhdpi=0x7f050006;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_model_picker=0x7f030001;
        public static final int activity_photo_selector=0x7f030002;
        public static final int fbpicker=0x7f030003;
        public static final int gd_action_bar_dashboard=0x7f030004;
        public static final int gd_action_bar_empty=0x7f030005;
        public static final int gd_action_bar_item_base=0x7f030006;
        public static final int gd_action_bar_item_loader=0x7f030007;
        public static final int gd_action_bar_normal=0x7f030008;
        public static final int gd_content_dashboard=0x7f030009;
        public static final int gd_content_empty=0x7f03000a;
        public static final int gd_content_normal=0x7f03000b;
        public static final int gd_description_item_view=0x7f03000c;
        public static final int gd_drawable_item_view=0x7f03000d;
        public static final int gd_expandable_list_content_dashboard=0x7f03000e;
        public static final int gd_expandable_list_content_empty=0x7f03000f;
        public static final int gd_expandable_list_content_normal=0x7f030010;
        public static final int gd_list_content_dashboard=0x7f030011;
        public static final int gd_list_content_empty=0x7f030012;
        public static final int gd_list_content_normal=0x7f030013;
        public static final int gd_long_text_item_view=0x7f030014;
        public static final int gd_progress_item_view=0x7f030015;
        public static final int gd_quick_action_bar=0x7f030016;
        public static final int gd_quick_action_bar_item=0x7f030017;
        public static final int gd_quick_action_grid=0x7f030018;
        public static final int gd_quick_action_grid_item=0x7f030019;
        public static final int gd_segment=0x7f03001a;
        public static final int gd_separator_item_view=0x7f03001b;
        public static final int gd_subtext_item_view=0x7f03001c;
        public static final int gd_subtitle_item_view=0x7f03001d;
        public static final int gd_tab_content=0x7f03001e;
        public static final int gd_tab_indicator=0x7f03001f;
        public static final int gd_text_item_view=0x7f030020;
        public static final int gd_thumbnail_item_view=0x7f030021;
        public static final int main=0x7f030022;
        public static final int modelpicker=0x7f030023;
        public static final int photo_filter_activity=0x7f030024;
        public static final int photoselect=0x7f030025;
    }
    public static final class menu {
        public static final int activity_main=0x7f0a0000;
    }
    public static final class string {
        public static final int adjust_oval=0x7f080057;
        public static final int adjust_points=0x7f08006a;
        public static final int adjust_points_tip_1=0x7f08005d;
        public static final int adjust_points_tip_2=0x7f08005e;
        public static final int after=0x7f080065;
        public static final int album=0x7f080027;
        public static final int album_fail=0x7f08008c;
        public static final int align_face=0x7f080048;
        public static final int all=0x7f08003d;
        public static final int app_name=0x7f080077;
        public static final int app_title=0x7f080092;
        public static final int apple=0x7f080047;
        public static final int applying_makeup=0x7f080061;
        public static final int before=0x7f080064;
        public static final int blush=0x7f080044;
        public static final int bottom=0x7f08003c;
        public static final int camera=0x7f080028;
        public static final int camera_fail=0x7f08008d;
        public static final int cancel=0x7f080051;
        public static final int change_language=0x7f080074;
        public static final int clear=0x7f08002f;
        public static final int clear_touch_modes=0x7f08007d;
        public static final int compare=0x7f08002d;
        public static final int contact_you=0x7f080021;
        public static final int crease=0x7f080037;
        public static final int default_models=0x7f08002a;
        public static final int definition=0x7f080039;
        public static final int email=0x7f080063;
        public static final int email_msg=0x7f08007a;
        public static final int eyes=0x7f080030;
        public static final int face=0x7f080032;
        public static final int faceFeatureDetection=0x7f080083;
        public static final int facebook_pic_fail=0x7f080085;
        public static final int facebook_upload_fail=0x7f080086;
        public static final int fantasy=0x7f080040;
        public static final int feedback_for=0x7f08001f;
        public static final int feedback_or_suggestions=0x7f080020;
        public static final int finalize=0x7f08006d;
        public static final int finish_adjusting=0x7f08002e;
        public static final int finish_aligning=0x7f08005a;
        public static final int finish_aligning_face=0x7f080056;
        public static final int finish_aligning_points=0x7f08005b;
        public static final int foundation=0x7f080043;
        public static final int gd_add=0x7f08000b;
        public static final int gd_all_friends=0x7f080017;
        public static final int gd_compass=0x7f080010;
        public static final int gd_compose=0x7f080003;
        public static final int gd_edit=0x7f08000a;
        public static final int gd_export=0x7f080004;
        public static final int gd_eye=0x7f080016;
        public static final int gd_gallery=0x7f080019;
        public static final int gd_go_home=0x7f080000;
        public static final int gd_group=0x7f080018;
        public static final int gd_help=0x7f080011;
        public static final int gd_info=0x7f080012;
        public static final int gd_list=0x7f080014;
        public static final int gd_locate=0x7f080009;
        public static final int gd_locate_myself=0x7f08000f;
        public static final int gd_mail=0x7f08001b;
        public static final int gd_pick_photo=0x7f080008;
        public static final int gd_refresh=0x7f080006;
        public static final int gd_search=0x7f080001;
        public static final int gd_settings=0x7f080013;
        public static final int gd_share=0x7f080005;
        public static final int gd_slideshow=0x7f08001a;
        public static final int gd_sort_alpha=0x7f08000e;
        public static final int gd_sort_by_size=0x7f08000d;
        public static final int gd_star=0x7f08000c;
        public static final int gd_take_photo=0x7f080007;
        public static final int gd_talk=0x7f080002;
        public static final int gd_trashcan=0x7f080015;
        public static final int glamour=0x7f08003f;
        public static final int glitter=0x7f080068;
        public static final int gloss=0x7f080067;
        public static final int has_crashed=0x7f080022;
        public static final int hello=0x7f080076;
        public static final int hello_world=0x7f080093;
        public static final int highlight=0x7f080038;
        public static final int image_posted_to_facebook=0x7f080073;
        public static final int image_resized_msg=0x7f08005f;
        public static final int intensity=0x7f080066;
        public static final int internet_error=0x7f080072;
        public static final int lid=0x7f080036;
        public static final int liner=0x7f080034;
        public static final int lip_liner=0x7f080042;
        public static final int lips=0x7f080031;
        public static final int lipstick=0x7f080041;
        public static final int loading=0x7f08001c;
        public static final int logout=0x7f080088;
        public static final int lower_blush=0x7f080046;
        public static final int makeup_error=0x7f080060;
        public static final int mascara=0x7f080035;
        public static final int me=0x7f080089;
        public static final int menu_settings=0x7f080094;
        public static final int model_corrupt=0x7f080090;
        public static final int mouth_closed=0x7f080059;
        public static final int my_new_look=0x7f08007b;
        public static final int natural=0x7f08003e;
        public static final int network_error=0x7f080082;
        public static final int newText=0x7f080062;
        public static final int new_photo=0x7f080069;
        public static final int no=0x7f080052;
        public static final int no_albums=0x7f080071;
        public static final int no_internet=0x7f08001d;
        public static final int no_makeup=0x7f08004b;
        public static final int no_products_selected=0x7f08004e;
        public static final int no_profile_pics=0x7f08006f;
        public static final int ok=0x7f08004c;
        public static final int on_android=0x7f080024;
        public static final int outer=0x7f08003b;
        public static final int pick_a_friend=0x7f080070;
        public static final int pick_a_language=0x7f080075;
        public static final int picture_error=0x7f080055;
        public static final int please_adjust_points=0x7f08005c;
        public static final int please_align_face=0x7f080058;
        public static final int post_facebook=0x7f08007f;
        public static final int post_facebook_msg=0x7f080079;
        public static final int private_models=0x7f08002b;
        public static final int products=0x7f08006c;
        public static final int products_used=0x7f08004d;
        public static final int rotate_90=0x7f080049;
        public static final int rotate_face=0x7f080091;
        public static final int rotate_face_90=0x7f08008b;
        public static final int running_makeup=0x7f080078;
        public static final int save=0x7f080054;
        public static final int save_as_model=0x7f080084;
        public static final int save_image=0x7f08007e;
        public static final int save_priv_model_question=0x7f080053;
        public static final int save_private_model=0x7f08006b;
        public static final int saving=0x7f08008a;
        public static final int select=0x7f08002c;
        public static final int select_new_photo_question=0x7f08004f;
        public static final int select_picture=0x7f08001e;
        public static final int send_feedback=0x7f080029;
        public static final int send_mail=0x7f080025;
        public static final int server_feature_detect=0x7f08008f;
        public static final int server_feature_detect_fail=0x7f080081;
        public static final int server_feature_detect_question=0x7f08008e;
        public static final int server_feature_detecting=0x7f080080;
        public static final int shadow=0x7f080033;
        public static final int share=0x7f080087;
        public static final int take_picture_fail=0x7f08006e;
        public static final int thank_feedback=0x7f080023;
        public static final int title_activity_main=0x7f080095;
        public static final int title_activity_model_picker=0x7f080096;
        public static final int top=0x7f08003a;
        public static final int touch_mode=0x7f08007c;
        public static final int upper_blush=0x7f080045;
        public static final int use_model_photo=0x7f080026;
        public static final int warning=0x7f08004a;
        public static final int yes=0x7f080050;
    }
    public static final class style {
        public static final int AppTheme=0x7f090039;
        public static final int GreenDroid=0x7f090006;
        public static final int GreenDroid_Animation=0x7f09002c;
        public static final int GreenDroid_Animation_PopDown=0x7f09002d;
        public static final int GreenDroid_Animation_PopDown_Center=0x7f090030;
        public static final int GreenDroid_Animation_PopDown_Left=0x7f09002e;
        public static final int GreenDroid_Animation_PopDown_Right=0x7f09002f;
        public static final int GreenDroid_Animation_PopUp=0x7f090031;
        public static final int GreenDroid_Animation_PopUp_Center=0x7f090034;
        public static final int GreenDroid_Animation_PopUp_Left=0x7f090032;
        public static final int GreenDroid_Animation_PopUp_Right=0x7f090033;
        public static final int GreenDroid_Widget=0x7f090007;
        public static final int GreenDroid_Widget_ActionBar=0x7f09001f;
        public static final int GreenDroid_Widget_ActionBar_Dashboard=0x7f090020;
        public static final int GreenDroid_Widget_ActionBar_Empty=0x7f090021;
        public static final int GreenDroid_Widget_ActionBar_Item=0x7f090022;
        public static final int GreenDroid_Widget_ActionBar_Title=0x7f090023;
        public static final int GreenDroid_Widget_ItemView=0x7f090008;
        public static final int GreenDroid_Widget_ItemView_DescriptionItemView=0x7f09000b;
        public static final int GreenDroid_Widget_ItemView_DrawableItemView=0x7f09000d;
        public static final int GreenDroid_Widget_ItemView_DrawableItemView_Drawable=0x7f09000e;
        public static final int GreenDroid_Widget_ItemView_DrawableItemView_Text=0x7f09000f;
        public static final int GreenDroid_Widget_ItemView_LongTextItemView=0x7f09000a;
        public static final int GreenDroid_Widget_ItemView_ProgressItemView=0x7f090010;
        public static final int GreenDroid_Widget_ItemView_ProgressItemView_ProgressBar=0x7f090011;
        public static final int GreenDroid_Widget_ItemView_ProgressItemView_Text=0x7f090012;
        public static final int GreenDroid_Widget_ItemView_SeparatorItemView=0x7f09000c;
        public static final int GreenDroid_Widget_ItemView_SubtextItemView=0x7f090016;
        public static final int GreenDroid_Widget_ItemView_SubtextItemView_Subtext=0x7f090018;
        public static final int GreenDroid_Widget_ItemView_SubtextItemView_Text=0x7f090017;
        public static final int GreenDroid_Widget_ItemView_SubtitleItemView=0x7f090013;
        public static final int GreenDroid_Widget_ItemView_SubtitleItemView_Subtitle=0x7f090015;
        public static final int GreenDroid_Widget_ItemView_SubtitleItemView_Text=0x7f090014;
        public static final int GreenDroid_Widget_ItemView_TextItemView=0x7f090009;
        public static final int GreenDroid_Widget_ItemView_ThumbnailItemView=0x7f090019;
        public static final int GreenDroid_Widget_ItemView_ThumbnailItemView_Subtitle=0x7f09001b;
        public static final int GreenDroid_Widget_ItemView_ThumbnailItemView_Text=0x7f09001a;
        public static final int GreenDroid_Widget_ItemView_ThumbnailItemView_Thumbnail=0x7f09001c;
        public static final int GreenDroid_Widget_PageIndicator=0x7f09002b;
        public static final int GreenDroid_Widget_QuickAction=0x7f090025;
        public static final int GreenDroid_Widget_QuickAction_Bar=0x7f090026;
        public static final int GreenDroid_Widget_QuickAction_Bar_Item=0x7f090029;
        public static final int GreenDroid_Widget_QuickAction_Grid=0x7f090027;
        public static final int GreenDroid_Widget_QuickAction_Grid_Item=0x7f09002a;
        public static final int GreenDroid_Widget_QuickAction_Item=0x7f090028;
        public static final int GreenDroid_Widget_SegmentedBar=0x7f09001d;
        public static final int GreenDroid_Widget_SegmentedHost=0x7f09001e;
        public static final int GreenDroid_Widget_TabIndicator=0x7f090024;
        public static final int MKButton=0x7f09003b;
        public static final int MKButtonToggle=0x7f09003c;
        public static final int TextAppearance=0x7f090000;
        public static final int TextAppearance_Large=0x7f090001;
        public static final int TextAppearance_Medium=0x7f090002;
        public static final int TextAppearance_Separator=0x7f090004;
        public static final int TextAppearance_Small=0x7f090003;
        public static final int TextAppearance_TabIndicator=0x7f090005;
        public static final int ThemeDialogCustom=0x7f09003e;
        public static final int Theme_FBOverlay=0x7f09003a;
        public static final int Theme_GreenDroid=0x7f090035;
        public static final int Theme_GreenDroid_Light=0x7f090037;
        public static final int Theme_GreenDroid_Light_NoTitleBar=0x7f090038;
        public static final int Theme_GreenDroid_NoTitleBar=0x7f090036;
        public static final int Theme_Overlay=0x7f09003d;
    }
    public static final class styleable {
/** Attributes that can be used with a ActionBar.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ActionBar_dividerDrawable com.selverel.hairmixer:dividerDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #ActionBar_dividerWidth com.selverel.hairmixer:dividerWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #ActionBar_title com.selverel.hairmixer:title}</code></td><td></td></tr>
           <tr><td><code>{@link #ActionBar_type com.selverel.hairmixer:type}</code></td><td></td></tr>
           <tr><td><code>{@link #ActionBar_homeDrawable com.selverel.hairmixer:homeDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #ActionBar_maxItems com.selverel.hairmixer:maxItems}</code></td><td></td></tr>
           </table>
           @see #ActionBar_dividerDrawable
           @see #ActionBar_dividerWidth
           @see #ActionBar_title
           @see #ActionBar_type
           @see #ActionBar_homeDrawable
           @see #ActionBar_maxItems
         */
        public static final int[] ActionBar={
            0x7f010048
            ,0x7f010049
            ,0x7f01004c
            ,0x7f01004d
            ,0x7f01004e
            ,0x7f01004f
        };
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#dividerDrawable}
           attribute's value can be found in the {@link #ActionBar} array.
           
           @attr name com.selverel.hairmixer:dividerDrawable
        */
        public static final int ActionBar_dividerDrawable=0;
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#dividerWidth}
           attribute's value can be found in the {@link #ActionBar} array.
           
           @attr name com.selverel.hairmixer:dividerWidth
        */
        public static final int ActionBar_dividerWidth=1;
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#title}
           attribute's value can be found in the {@link #ActionBar} array.
           
           @attr name com.selverel.hairmixer:title
        */
        public static final int ActionBar_title=2;
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#type}
           attribute's value can be found in the {@link #ActionBar} array.
           
           @attr name com.selverel.hairmixer:type
        */
        public static final int ActionBar_type=3;
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#homeDrawable}
           attribute's value can be found in the {@link #ActionBar} array.
           
           @attr name com.selverel.hairmixer:homeDrawable
        */
        public static final int ActionBar_homeDrawable=4;
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#maxItems}
           attribute's value can be found in the {@link #ActionBar} array.
           
           @attr name com.selverel.hairmixer:maxItems
        */
        public static final int ActionBar_maxItems=5;
        /** Attributes that can be used with a AsyncImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AsyncImageView_defaultSrc com.selverel.hairmixer:defaultSrc}</code></td><td></td></tr>
           <tr><td><code>{@link #AsyncImageView_url com.selverel.hairmixer:url}</code></td><td></td></tr>
           <tr><td><code>{@link #AsyncImageView_inDensity com.selverel.hairmixer:inDensity}</code></td><td></td></tr>
           </table>
           @see #AsyncImageView_defaultSrc
           @see #AsyncImageView_url
           @see #AsyncImageView_inDensity
         */
        public static final int[] AsyncImageView={
            0x7f010050
            ,0x7f010051
            ,0x7f010052
        };
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#defaultSrc}
           attribute's value can be found in the {@link #AsyncImageView} array.
           
           @attr name com.selverel.hairmixer:defaultSrc
        */
        public static final int AsyncImageView_defaultSrc=0;
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#url}
           attribute's value can be found in the {@link #AsyncImageView} array.
           
           @attr name com.selverel.hairmixer:url
        */
        public static final int AsyncImageView_url=1;
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#inDensity}
           attribute's value can be found in the {@link #AsyncImageView} array.
           
           @attr name com.selverel.hairmixer:inDensity
        */
        public static final int AsyncImageView_inDensity=2;
        /** Attributes that can be used with a DescriptionItemView.
         */
        public static final int[] DescriptionItem={
        };
        /** Attributes that can be used with a DrawableItemView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #DrawableItem_drawable com.selverel.hairmixer:drawable}</code></td><td></td></tr>
           </table>
           @see #DrawableItem_drawable
         */
        public static final int[] DrawableItem={
            0x7f010043
        };
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#drawable}
           attribute's value can be found in the {@link #DrawableItem} array.
           
           @attr name com.selverel.hairmixer:drawable
        */
        public static final int DrawableItem_drawable=0;
        /** Attributes that can be used with a Gallery1.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #Gallery1_android_galleryItemBackground android:galleryItemBackground}</code></td><td></td></tr>
           </table>
           @see #Gallery1_android_galleryItemBackground
         */
        public static final int[] Gallery1={
            0x0101004c
        };
        /**
           <p>This symbol is the offset where the {@link android.R.attr#galleryItemBackground}
           attribute's value can be found in the {@link #Gallery1} array.
           
           @attr name android:galleryItemBackground
        */
        public static final int Gallery1_android_galleryItemBackground=0;
        /** Attributes that can be used with a Item.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #Item_enabled com.selverel.hairmixer:enabled}</code></td><td></td></tr>
           </table>
           @see #Item_enabled
         */
        public static final int[] Item={
            0x7f010040
        };
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#enabled}
           attribute's value can be found in the {@link #Item} array.
           
           @attr name com.selverel.hairmixer:enabled
        */
        public static final int Item_enabled=0;
        /** Attributes that can be used with a LongTextItemView.
         */
        public static final int[] LongTextItem={
        };
        /** Attributes that can be used with a PageIndicator.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PageIndicator_dotCount com.selverel.hairmixer:dotCount}</code></td><td></td></tr>
           <tr><td><code>{@link #PageIndicator_activeDot com.selverel.hairmixer:activeDot}</code></td><td></td></tr>
           <tr><td><code>{@link #PageIndicator_dotDrawable com.selverel.hairmixer:dotDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #PageIndicator_dotSpacing com.selverel.hairmixer:dotSpacing}</code></td><td></td></tr>
           <tr><td><code>{@link #PageIndicator_gravity com.selverel.hairmixer:gravity}</code></td><td></td></tr>
           <tr><td><code>{@link #PageIndicator_dotType com.selverel.hairmixer:dotType}</code></td><td></td></tr>
           </table>
           @see #PageIndicator_dotCount
           @see #PageIndicator_activeDot
           @see #PageIndicator_dotDrawable
           @see #PageIndicator_dotSpacing
           @see #PageIndicator_gravity
           @see #PageIndicator_dotType
         */
        public static final int[] PageIndicator={
            0x7f010053
            ,0x7f010054
            ,0x7f010055
            ,0x7f010056
            ,0x7f010057
            ,0x7f010058
        };
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#dotCount}
           attribute's value can be found in the {@link #PageIndicator} array.
           
           @attr name com.selverel.hairmixer:dotCount
        */
        public static final int PageIndicator_dotCount=0;
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#activeDot}
           attribute's value can be found in the {@link #PageIndicator} array.
           
           @attr name com.selverel.hairmixer:activeDot
        */
        public static final int PageIndicator_activeDot=1;
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#dotDrawable}
           attribute's value can be found in the {@link #PageIndicator} array.
           
           @attr name com.selverel.hairmixer:dotDrawable
        */
        public static final int PageIndicator_dotDrawable=2;
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#dotSpacing}
           attribute's value can be found in the {@link #PageIndicator} array.
           
           @attr name com.selverel.hairmixer:dotSpacing
        */
        public static final int PageIndicator_dotSpacing=3;
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#gravity}
           attribute's value can be found in the {@link #PageIndicator} array.
           
           @attr name com.selverel.hairmixer:gravity
        */
        public static final int PageIndicator_gravity=4;
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#dotType}
           attribute's value can be found in the {@link #PageIndicator} array.
           
           @attr name com.selverel.hairmixer:dotType
        */
        public static final int PageIndicator_dotType=5;
        /** Attributes that can be used with a ProgressItemView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ProgressItem_isInProgress com.selverel.hairmixer:isInProgress}</code></td><td></td></tr>
           </table>
           @see #ProgressItem_isInProgress
         */
        public static final int[] ProgressItem={
            0x7f010042
        };
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#isInProgress}
           attribute's value can be found in the {@link #ProgressItem} array.
           
           @attr name com.selverel.hairmixer:isInProgress
        */
        public static final int ProgressItem_isInProgress=0;
        /** Attributes that can be used with a SegmentedBar.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SegmentedBar_dividerDrawable com.selverel.hairmixer:dividerDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentedBar_dividerWidth com.selverel.hairmixer:dividerWidth}</code></td><td></td></tr>
           </table>
           @see #SegmentedBar_dividerDrawable
           @see #SegmentedBar_dividerWidth
         */
        public static final int[] SegmentedBar={
            0x7f010048
            ,0x7f010049
        };
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#dividerDrawable}
           attribute's value can be found in the {@link #SegmentedBar} array.
           
           @attr name com.selverel.hairmixer:dividerDrawable
        */
        public static final int SegmentedBar_dividerDrawable=0;
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#dividerWidth}
           attribute's value can be found in the {@link #SegmentedBar} array.
           
           @attr name com.selverel.hairmixer:dividerWidth
        */
        public static final int SegmentedBar_dividerWidth=1;
        /** Attributes that can be used with a SegmentedHost.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SegmentedHost_segmentedBar com.selverel.hairmixer:segmentedBar}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentedHost_segmentedContentView com.selverel.hairmixer:segmentedContentView}</code></td><td></td></tr>
           </table>
           @see #SegmentedHost_segmentedBar
           @see #SegmentedHost_segmentedContentView
         */
        public static final int[] SegmentedHost={
            0x7f01004a
            ,0x7f01004b
        };
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#segmentedBar}
           attribute's value can be found in the {@link #SegmentedHost} array.
           
           @attr name com.selverel.hairmixer:segmentedBar
        */
        public static final int SegmentedHost_segmentedBar=0;
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#segmentedContentView}
           attribute's value can be found in the {@link #SegmentedHost} array.
           
           @attr name com.selverel.hairmixer:segmentedContentView
        */
        public static final int SegmentedHost_segmentedContentView=1;
        /** Attributes that can be used with a SeparatorItemView.
         */
        public static final int[] SeparatorItem={
        };
        /** Attributes that can be used with a SubtextItemView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SubtextItem_subtext com.selverel.hairmixer:subtext}</code></td><td></td></tr>
           </table>
           @see #SubtextItem_subtext
         */
        public static final int[] SubtextItem={
            0x7f010045
        };
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#subtext}
           attribute's value can be found in the {@link #SubtextItem} array.
           
           @attr name com.selverel.hairmixer:subtext
        */
        public static final int SubtextItem_subtext=0;
        /** Attributes that can be used with a SubtitleItemView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SubtitleItem_subtitle com.selverel.hairmixer:subtitle}</code></td><td></td></tr>
           </table>
           @see #SubtitleItem_subtitle
         */
        public static final int[] SubtitleItem={
            0x7f010044
        };
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#subtitle}
           attribute's value can be found in the {@link #SubtitleItem} array.
           
           @attr name com.selverel.hairmixer:subtitle
        */
        public static final int SubtitleItem_subtitle=0;
        /** Attributes that can be used with a TextItemView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #TextItem_text com.selverel.hairmixer:text}</code></td><td></td></tr>
           </table>
           @see #TextItem_text
         */
        public static final int[] TextItem={
            0x7f010041
        };
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#text}
           attribute's value can be found in the {@link #TextItem} array.
           
           @attr name com.selverel.hairmixer:text
        */
        public static final int TextItem_text=0;
        /** Attributes that can be used with a ThumbnailItemView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ThumbnailItem_thumbnail com.selverel.hairmixer:thumbnail}</code></td><td></td></tr>
           <tr><td><code>{@link #ThumbnailItem_thumbnailURL com.selverel.hairmixer:thumbnailURL}</code></td><td></td></tr>
           </table>
           @see #ThumbnailItem_thumbnail
           @see #ThumbnailItem_thumbnailURL
         */
        public static final int[] ThumbnailItem={
            0x7f010046
            ,0x7f010047
        };
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#thumbnail}
           attribute's value can be found in the {@link #ThumbnailItem} array.
           
           @attr name com.selverel.hairmixer:thumbnail
        */
        public static final int ThumbnailItem_thumbnail=0;
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#thumbnailURL}
           attribute's value can be found in the {@link #ThumbnailItem} array.
           
           @attr name com.selverel.hairmixer:thumbnailURL
        */
        public static final int ThumbnailItem_thumbnailURL=1;
        /** Attributes that can be used with a AdView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_google_ads_AdView_adSize com.selverel.hairmixer:adSize}</code></td><td></td></tr>
           <tr><td><code>{@link #com_google_ads_AdView_adUnitId com.selverel.hairmixer:adUnitId}</code></td><td></td></tr>
           </table>
           @see #com_google_ads_AdView_adSize
           @see #com_google_ads_AdView_adUnitId
         */
        public static final int[] com_google_ads_AdView={
            0x7f010059
            ,0x7f01005a
        };
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#adSize}
           attribute's value can be found in the {@link #com_google_ads_AdView} array.
           
           @attr name com.selverel.hairmixer:adSize
        */
        public static final int com_google_ads_AdView_adSize=0;
        /**
           <p>This symbol is the offset where the {@link com.selverel.hairmixer.free.R.attr#adUnitId}
           attribute's value can be found in the {@link #com_google_ads_AdView} array.
           
           @attr name com.selverel.hairmixer:adUnitId
        */
        public static final int com_google_ads_AdView_adUnitId=1;
    };
}
