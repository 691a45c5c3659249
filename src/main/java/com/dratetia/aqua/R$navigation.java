/*
 * Holds int identifiers for navigation resources; each shares the high part 0x7f10, and the low 16
 * bits count up from 0 to 9, one per field in declaration order.
 */
package com.dratetia.aqua;

public final class R$navigation {
  public static final int main_navigation = 0x7f100000;

  public static final int nav_create_post = 0x7f100001;

  public static final int nav_edit_post = 0x7f100002;

  public static final int nav_graph_study = 0x7f100003;

  public static final int nav_image_view = 0x7f100004;

  public static final int nav_post_details = 0x7f100005;

  public static final int nav_posts_filter = 0x7f100006;

  public static final int nav_reply_creation = 0x7f100007;

  public static final int nav_reply_to_reply = 0x7f100008;

  public static final int nav_toc_menu = 0x7f100009;

  /**
   * A private empty constructor keeps other classes from creating instances, so callers only read
   * the static constants.
   */
  private R$navigation() {
  }
}
