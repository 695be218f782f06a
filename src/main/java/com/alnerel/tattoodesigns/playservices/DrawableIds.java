/*
 * Holds int constants named after drawables for sign-in button icons and text in dark, light,
 * focused, normal and disabled variants, plus a few other icons, so code can refer to those
 * drawable ids as plain values. The class is final and has only static fields.
 */
package com.alnerel.tattoodesigns.playservices;

public final class DrawableIds {

  /**
   * Stands alone just below the sign-in block, which starts at 0x7f070065.
   */
  public static final int common_full_open_on_phone = 0x7f070064;

  /**
   * Eighteen consecutive ids from 0x7f070065 to 0x7f070076, nine for icon drawables and nine for
   * text drawables, each set in the same variant order.
   */
  public static final int common_google_signin_btn_icon_dark = 0x7f070065;
  public static final int common_google_signin_btn_icon_dark_focused = 0x7f070066;
  public static final int common_google_signin_btn_icon_dark_normal = 0x7f070067;
  public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f070068;
  public static final int common_google_signin_btn_icon_disabled = 0x7f070069;
  public static final int common_google_signin_btn_icon_light = 0x7f07006a;
  public static final int common_google_signin_btn_icon_light_focused = 0x7f07006b;
  public static final int common_google_signin_btn_icon_light_normal = 0x7f07006c;
  public static final int common_google_signin_btn_icon_light_normal_background = 0x7f07006d;
  public static final int common_google_signin_btn_text_dark = 0x7f07006e;
  public static final int common_google_signin_btn_text_dark_focused = 0x7f07006f;
  public static final int common_google_signin_btn_text_dark_normal = 0x7f070070;
  public static final int common_google_signin_btn_text_dark_normal_background = 0x7f070071;
  public static final int common_google_signin_btn_text_disabled = 0x7f070072;
  public static final int common_google_signin_btn_text_light = 0x7f070073;
  public static final int common_google_signin_btn_text_light_focused = 0x7f070074;
  public static final int common_google_signin_btn_text_light_normal = 0x7f070075;
  public static final int common_google_signin_btn_text_light_normal_background = 0x7f070076;
  /**
   * These two skip 0x7f070077 and 0x7f070078, so they do not continue the block above.
   */
  public static final int googleg_disabled_color_18 = 0x7f070079;
  public static final int googleg_standard_color_18 = 0x7f07007a;

}
