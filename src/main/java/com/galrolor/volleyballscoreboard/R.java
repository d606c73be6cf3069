package com.galrolor.volleyballscoreboard;

/** Application-specific resources. */
public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int activity_close_exit=0x7f01000c;

    public static final int activity_open_enter=0x7f01000d;
  }

  public static final class color {
    private color() {}

    public static final int a1=0x7f050000;

    public static final int a2=0x7f050001;

    public static final int b1=0x7f05001f;

    public static final int b2=0x7f050020;

    public static final int black=0x7f050025;

    public static final int blue=0x7f050026;

    public static final int cyan=0x7f050042;

    public static final int grass=0x7f050071;

    public static final int green=0x7f050072;

    public static final int grey=0x7f050073;

    public static final int lightBlue=0x7f050076;

    public static final int light_cyan=0x7f050077;

    public static final int pure=0x7f0502f1;

    public static final int purple_200=0x7f0502f2;

    public static final int purple_500=0x7f0502f3;

    public static final int purple_700=0x7f0502f4;

    public static final int red=0x7f0502f5;

    public static final int teal_200=0x7f050302;

    public static final int teal_700=0x7f050303;

    public static final int transparent_cyan=0x7f050306;

    public static final int violet=0x7f050307;

    public static final int white=0x7f050308;

    public static final int white1=0x7f050309;
  }

  public static final class dimen {
    private dimen() {}

    public static final int delay_text_size=0x7f060060;

    public static final int ib_size_22=0x7f06009d;

    public static final int ib_size_32=0x7f06009e;

    public static final int ib_size_48=0x7f06009f;

    public static final int margin_10=0x7f06020d;

    public static final int margin_100=0x7f06020e;

    public static final int margin_20=0x7f06020f;

    public static final int margin_3=0x7f060210;

    public static final int margin_5=0x7f060211;

    public static final int margin_50=0x7f060212;

    public static final int padding_30=0x7f06030b;

    public static final int text_size_10=0x7f06030c;

    public static final int text_size_14=0x7f06030d;

    public static final int text_size_15=0x7f06030e;

    public static final int text_size_16=0x7f06030f;

    public static final int text_size_18=0x7f060310;

    public static final int text_size_20=0x7f060311;

    public static final int text_size_200=0x7f060312;

    public static final int text_size_22=0x7f060313;

    public static final int text_size_25=0x7f060314;

    public static final int text_size_26=0x7f060315;

    public static final int text_size_70=0x7f060316;

    public static final int time_text_size=0x7f060317;
  }

  public static final class drawable {
    private drawable() {}

    public static final int clear=0x7f070083;

    public static final int color_backgroud_selector=0x7f070084;

    public static final int dialog_corner=0x7f07009d;

    public static final int feedback=0x7f07009e;

    public static final int ic_launcher_background=0x7f0700a5;

    public static final int ic_launcher_foreground=0x7f0700a6;

    public static final int img=0x7f0700af;

    public static final int list=0x7f0700b0;

    public static final int logo=0x7f0700b1;

    public static final int logo1=0x7f0700b2;

    public static final int ok=0x7f0700fa;

    public static final int radio_button_backgroud_selector=0x7f0700fb;

    public static final int return_home=0x7f0700fc;

    public static final int setting=0x7f0700fd;

    public static final int star=0x7f0700fe;

    public static final int start=0x7f0700ff;

    public static final int stop=0x7f070100;

    public static final int two_color_background=0x7f070104;

    public static final int undo=0x7f070105;

    public static final int volleyball=0x7f070106;
  }

  public static final class id {
    private id() {}

    public static final int adView=0x7f080043;

    public static final int container=0x7f080074;

    public static final int id_app_name=0x7f0800c6;

    public static final int id_bacasime=0x7f0800c7;

    public static final int id_belanosima=0x7f0800c8;

    public static final int id_blue=0x7f0800c9;

    public static final int id_carbon=0x7f0800ca;

    public static final int id_clear=0x7f0800cb;

    public static final int id_color_select=0x7f0800cc;

    public static final int id_color_select_right=0x7f0800cd;

    public static final int id_cyan=0x7f0800ce;

    public static final int id_digit=0x7f0800cf;

    public static final int id_divider=0x7f0800d0;

    public static final int id_font_select=0x7f0800d1;

    public static final int id_grass=0x7f0800d2;

    public static final int id_green=0x7f0800d3;

    public static final int id_list=0x7f0800d4;

    public static final int id_list_left=0x7f0800d5;

    public static final int id_list_right=0x7f0800d6;

    public static final int id_main=0x7f0800d7;

    public static final int id_mono=0x7f0800d8;

    public static final int id_one=0x7f0800d9;

    public static final int id_player_left_bottom=0x7f0800da;

    public static final int id_player_right_bottom=0x7f0800db;

    public static final int id_pure=0x7f0800dc;

    public static final int id_red=0x7f0800dd;

    public static final int id_return=0x7f0800de;

    public static final int id_sc=0x7f0800df;

    public static final int id_score_left=0x7f0800e0;

    public static final int id_score_right=0x7f0800e1;

    public static final int id_serve_left=0x7f0800e2;

    public static final int id_serve_right=0x7f0800e3;

    public static final int id_sets_left=0x7f0800e4;

    public static final int id_sets_right=0x7f0800e5;

    public static final int id_settings=0x7f0800e6;

    public static final int id_star=0x7f0800e7;

    public static final int id_start=0x7f0800e8;

    public static final int id_team1=0x7f0800e9;

    public static final int id_team2=0x7f0800ea;

    public static final int id_undo=0x7f0800eb;

    public static final int id_violet=0x7f0800ec;

    public static final int rb3=0x7f080164;

    public static final int rb5=0x7f080165;

    public static final int rb_sets=0x7f080166;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_score_list=0x7f0b001c;

    public static final int board=0x7f0b001e;

    public static final int list_item_layout=0x7f0b0031;

    public static final int new_game=0x7f0b0065;

    public static final int settings=0x7f0b006f;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher=0x7f0d0000;

    public static final int ic_launcher_round=0x7f0d0001;
  }

  public static final class string {
    private string() {}

    public static final int accidental=0x7f0f001b;

    public static final int app_name=0x7f0f001d;

    public static final int cad=0x7f0f0025;

    public static final int cancel=0x7f0f0026;

    public static final int change_ends=0x7f0f0027;

    public static final int confirm=0x7f0f003e;

    public static final int content=0x7f0f003f;

    public static final int continueB=0x7f0f0040;

    public static final int continue_last_game=0x7f0f0041;

    public static final int csd=0x7f0f0043;

    public static final int email_optional=0x7f0f0044;

    public static final int end_game=0x7f0f0045;

    public static final int fonts=0x7f0f004e;

    public static final int give_feedback=0x7f0f004f;

    public static final int ng=0x7f0f00b9;

    public static final int no=0x7f0f00ba;

    public static final int no_items=0x7f0f00bb;

    public static final int please_select=0x7f0f00cb;

    public static final int remove_ads=0x7f0f00cc;

    public static final int sets=0x7f0f00d8;

    public static final int team1=0x7f0f00dc;

    public static final int team2=0x7f0f00dd;

    public static final int team_one=0x7f0f00de;

    public static final int team_two=0x7f0f00df;

    public static final int tips=0x7f0f00e0;

    public static final int undo=0x7f0f00e1;

    public static final int wonVS=0x7f0f00e3;

    public static final int wtg=0x7f0f00e4;

    public static final int wtr=0x7f0f00e5;

    public static final int yes=0x7f0f00e6;
  }

  public static final class style {
    private style() {}

    public static final int DialogStyle=0x7f10011c;

    public static final int DialogTheme=0x7f10011d;

    public static final int SplashTheme=0x7f10018c;

    public static final int Theme_VolleyballScore=0x7f10026d;

    public static final int Theme_VolleyballScoreboard=0x7f10026e;

    public static final int list=0x7f100454;

    public static final int translucentDialog=0x7f100455;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules=0x7f120000;

    public static final int data_extraction_rules=0x7f120001;
  }
}
